/*
 * Generic BaseAdapter for list views that shows every item with one layout. getView inflates a row
 * only when no recycled view is offered and keeps a ViewHolder in the row's tag. It then hands
 * that holder and the row's item to the subclass's bindView to fill in.
 */
package com.garrizo.cityplatform.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 通用列表适配器：每项用同一个布局，由 bindView 填充
 */
public abstract class MyAdapter<T> extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so changes made to it are seen by the next getCount
     * or getItem call.
     */
    private final ArrayList<T> data;
    private final int layoutRes;

    public MyAdapter(ArrayList<T> data, int layoutRes) {
        this.data = data;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag. attachToRoot is false because the
        // list view adds the returned row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position));
        return convertView;
    }

    public abstract void bindView(ViewHolder holder, T obj);

    /**
     * Its setters look the child up by id on every call and cast it to the expected widget type.
     */
    public static class ViewHolder {
        private final View item;

        ViewHolder(View item) {
            this.item = item;
        }

        public void setImageResource(int id, int resId) {
            ((ImageView) item.findViewById(id)).setImageResource(resId);
        }

        public void setText(int id, CharSequence text) {
            ((TextView) item.findViewById(id)).setText(text);
        }
    }
}
