/*
 * Shows the chosen contacts in a bottom sheet: a title with the count, a list with a remove button
 * on each row, and a confirm button. setSelectedUsers loads copies of the caller's beans, and
 * updateUser adds or removes one bean and refreshes both the list and the title. A row's remove
 * button goes through OnUserRemoveListener back into updateUser. Confirm posts an empty
 * ConfirmEvent on the default EventBus and closes the sheet, leaving the selection readable
 * through getSelectedUsers.
 */
package app.contact.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contact.event.ConfirmEvent;
import app.contact.ui.UserBean;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garrizo.cityplatform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联人列表弹框
 */
public class SearchUserResultDialog extends BottomSheetDialog {

    /**
     * The list the adapter shows. updateUser changes it in place, while setSelectedUsers replaces
     * it with a new list and hands that list to the adapter as well.
     */
    public ArrayList<UserBean> selectedUsers = new ArrayList<>();
    public Context context;

    public TextView title;
    public RecyclerView recyclerView;
    public SelectedUserAdapter adapter;

    public SearchUserResultDialog(@NonNull Context context) {
        super(context, R.style.LoginBottomDialog);
        this.context =context;
        setContentView(R.layout.search_user_result_dialog);

        title = findViewById(R.id.title);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        // Rows are separated by the divider drawable, drawn along the layout manager's
        // orientation, which is vertical by default.
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter starts out holding this same list object, so edits made in place only need a
        // refresh through setUsers.
        adapter = new SelectedUserAdapter(context, selectedUsers, new OnUserRemoveListener() {
            @Override
            public void onRemove(int position) {
                // The position is read when the button is clicked and can be
                // RecyclerView.NO_POSITION (-1). Out-of-range values are ignored rather than
                // throwing.
                if(position < selectedUsers.size() && position >= 0){
                    UserBean remove = selectedUsers.get(position);
                    // Removing through updateUser keeps the title count in step with the list.
                    updateUser(remove, false);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event has no fields, so subscribers read the chosen users from the dialog
                // itself.
                ConfirmEvent confirmEvent = new ConfirmEvent();
                org.greenrobot.eventbus.EventBus.getDefault().post(confirmEvent);
                dismiss();
            }
        });
    }

    /**
     * Returns the live list, not a copy. Changing it directly skips the list refresh and title
     * update that updateUser performs.
     */
    public ArrayList<UserBean> getSelectedUsers(){
        return selectedUsers;
    }

    public void setSelectedUsers(ArrayList<UserBean> selectedUsers){
        try {
            // Each bean is cloned, so later edits to the caller's beans or list don't show here.
            // Copying finishes before the old list is cleared, so passing back the list from
            // getSelectedUsers still works.
            ArrayList<UserBean> tmpSelectedUsers= new ArrayList<>();
            for(UserBean userBean: selectedUsers){
                tmpSelectedUsers.add(userBean.clone());
            }
            // The old list is emptied before it is swapped out, so anyone still holding it from
            // getSelectedUsers sees an empty list.
            this.selectedUsers.clear();
            this.selectedUsers = tmpSelectedUsers;
            adapter.setUsers(tmpSelectedUsers);
            title.setText(String.format(context.getString(R.string.contact_select_user_title), this.selectedUsers.size()));
        } catch (CloneNotSupportedException e) {
        }
    }

    /**
     * 更新选中人数
     */
    public final void updateUser(UserBean userBean, boolean isAdd){
        // Duplicates are not checked, so a bean added twice is listed and counted twice.
        if(isAdd){
            selectedUsers.add(userBean);
        }else {
            // ArrayList.remove(Object) matches through UserBean.equals and drops only the first
            // match. For a bean that isn't in the list, nothing is removed, but the title is still
            // rewritten.
            selectedUsers.remove(userBean);
        }
        // Passing the same list again only triggers notifyDataSetChanged, which redraws every row.
        adapter.setUsers(selectedUsers);
        title.setText(String.format(context.getString(R.string.contact_select_user_count), selectedUsers.size()));
    }

    public interface OnUserRemoveListener{
        void onRemove(int position);
    }

    /**
     * 选中的人员列表适配器
     */
    public static class SelectedUserAdapter extends RecyclerView.Adapter<SelectedUserAdapter.SelectedUserViewHolder> {
        /**
         * Holds the list object it is given and never copies it.
         */
        public List<UserBean> users;

        public OnUserRemoveListener removeListener;

        public SelectedUserAdapter(Context context, List<UserBean> users, OnUserRemoveListener removeListener) {
            this.users =users;
            this.removeListener = removeListener;
        }

        @NonNull
        @Override
        public SelectedUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_user_select_item, parent, false);
            return new SelectedUserViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SelectedUserViewHolder holder, int position) {
            UserBean userBean = users.get(position);
            holder.bind(userBean,removeListener);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        public void setUsers(List<UserBean> users){
            this.users = users;
            notifyDataSetChanged();
        }

        public class SelectedUserViewHolder extends RecyclerView.ViewHolder{
            public Button removeButton;
            public TextView name;

            public SelectedUserViewHolder(@NonNull View itemView) {
                super(itemView);
                bindViews(itemView);
            }

            /**
             * A new click listener is set on each bind and reads the position at click time, so a
             * recycled holder reports the row it currently shows.
             */
            public void bind(UserBean userBean,OnUserRemoveListener removeListener){
                name.setText(userBean.getName());
                removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeListener.onRemove(getLayoutPosition());
                    }
                });
            }

            public final void bindViews(View view){
                removeButton = view.findViewById(R.id.remove);
                name = view.findViewById(R.id.name);
            }
        }
    }
}
