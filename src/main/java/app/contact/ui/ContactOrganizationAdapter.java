/*
 * Lists organizations by name and reports taps by row position. setOrganizations copies the given
 * entries into the adapter's own list and redraws every row. Each bound row sends taps on its
 * subordinate view and on the whole item to the same OnItemClickListener. While no listener is
 * set, taps do nothing.
 */
package app.contact.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrizo.base.model.organization.Organization;
import com.garrizo.cityplatform.R;

import java.util.ArrayList;

/**
 * 通讯录组织标签列表适配器
 */
public class ContactOrganizationAdapter extends RecyclerView.Adapter<ContactOrganizationAdapter.OrganizationViewHolder> {
    // 通讯录组织标签列表
    public ArrayList<Organization> organizations = new ArrayList<>();

    /**
     * Read when a row is bound, so a listener set later reaches only rows bound after that.
     */
    public OnItemClickListener listener;

    @NonNull
    @Override
    public OrganizationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_organization_item, parent, false);
        return new OrganizationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrganizationViewHolder holder, int position) {
        Organization organization = organizations.get(position);
        holder.bind(organization,listener);
    }

    @Override
    public int getItemCount() {
        return organizations.size();
    }

    /**
     * 设置通讯录组织标签列表
     * @param organizations 通讯录组织标签列表
     */
    public void setOrganizations(ArrayList<Organization> organizations) {
        // The adapter keeps its own list, so later changes to the caller's list don't appear until
        // this is called again.
        this.organizations.clear();
        this.organizations.addAll(organizations);
        notifyDataSetChanged();

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class  OrganizationViewHolder extends RecyclerView.ViewHolder {
        public TextView subordinate;
        public TextView name;

        public OrganizationViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        public void bind(Organization organization, OnItemClickListener listener) {
            // The subordinate view and the whole row both send the same onItemClick(position), so
            // the listener cannot tell which one was tapped.
            subordinate.setOnClickListener(v -> dispatchClick(listener, v));
            name.setText(organization.getOrganizationName());
            itemView.setOnClickListener(v -> dispatchItemClick(listener, v));
        }

        private void dispatchClick(OnItemClickListener listener, View v) {
            if (listener != null) {
                // The position is read at tap time, so a recycled holder reports the row it
                // currently shows.
                listener.onItemClick(getLayoutPosition());
            }
        }

        private void dispatchItemClick(OnItemClickListener listener, View v) {
            if (listener != null) {
                listener.onItemClick(getLayoutPosition());
            }
        }

        public final void bindViews(View view){
            subordinate = view.findViewById(R.id.subordinate);
            name = view.findViewById(R.id.name);
        }
    }



    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
