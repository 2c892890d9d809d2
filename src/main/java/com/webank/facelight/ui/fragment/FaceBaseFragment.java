/*
 * Base class for fragments built inside a shared frame that has a title bar and a LinearLayout
 * container, to which each subclass adds its own layout. onCreateView inflates the frame, finds
 * the container and the title bar, and then calls the subclass's initViews. The safe getters
 * return fallback values when the fragment is detached instead of reading resources.
 */
package com.webank.facelight.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.face.util.log.Logger;

import com.webank.facelight.R;
import com.webank.facelight.ui.widget.TitleBar;

/**
 * Fragment基类，把每个独立的fragment的布局作为content添加到容器中
 */
public abstract class FaceBaseFragment extends Fragment implements View.OnClickListener {
    public LinearLayout container;
    public LayoutInflater layoutInflater;
    public TitleBar titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;

        final View contentView = inflater.inflate(R.layout.wbcf_base_fragment_layout, container, false);
        this.container = contentView.findViewById(R.id.wbcf_contain);
        // The title bar is looked up inside the container, not across the whole content view.
        titleBar = findView(R.id.wbcf_title_bar);
        // Runs after container and titleBar are set, so subclasses can use both here.
        initViews();
        return contentView;
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException at the caller.
     */
    public <T> T findView(int id) {
        return (T) this.container.findViewById(id);
    }

    public <T extends View> T findViewAndBindClick(int id) {
        T view = findView(id);
        view.setOnClickListener(this);
        return view;
    }

    public View addLayout(int layoutID) {
        // Inflated with no parent, so the root's own layout params are discarded and replaced with
        // MATCH_PARENT on both axes. The method returns the container, not the inflated view.
        View contentView = layoutInflater.inflate(layoutID, null);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.addView(contentView);
        return container;
    }

    public abstract void initViews();

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns 0 when detached, because getResources throws IllegalStateException on a fragment
     * that is not attached.
     */
    public int getColorSafe(int id) {
        if (isAdded()) {
            return getResources().getColor(id);
        } else {
            Logger.warn("BaseFragment", "the faceRecordFragment is not attached to Activity");
            return 0;
        }
    }
    /**
     * Returns an empty string when detached, for the same reason as getColorSafe.
     */
    public String getStringSafe(int resId){
        if (isAdded()) {
            return getString(resId);
        }else{
            Logger.warn("BaseFragment", "the faceRecordFragment is not attached to Activity");
            return "";
        }
    }
}
