/*
 * Lists users, each with a checkbox, and keeps each UserInfo's select flag in step with its box.
 * Ticking the box or tapping the row flips the flag and calls OnUserCheckListener with the row
 * position and the new state. A row is rebound with its checkbox listener detached, so restoring
 * the box's state fires no callback. When the profile reports a positive id, the signed-in user's
 * own row is disabled.
 */
package app.contact.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.user.UserInfo;
import com.garrizo.cityplatform.R;

import java.util.ArrayList;

/**
 * 通讯录人员列表适配器
 */
public class ContactUserAdapter extends RecyclerView.Adapter<ContactUserAdapter.UserViewHolder> {
    // 通讯录人员列表
    public ArrayList<UserInfo> users = new ArrayList<>();

    /**
     * May be null; each place that calls it checks first.
     */
    public OnUserCheckListener listener;

    /**
     * 人员checkbox被勾选listener
     */
    public interface OnUserCheckListener{
        /**
         * isChecked is the new selection state of the user at that position.
         */
        void onUserChecked(int position,boolean isChecked);
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_user_item, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        UserInfo user = users.get(position);
        holder.bind(user,listener);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * 设置人员列表
     * @param users 人员列表
     */
    public void setUsers(ArrayList<UserInfo> users) {
        // The entries are copied into the adapter's own list, but the UserInfo objects are shared,
        // so rows change their select flags in place.
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();

    }

    public void setOnUserCheckListener(OnUserCheckListener listener) {
        this.listener = listener;
    }

    /**
     * 人员列表ViewHolder
     */
    public static class  UserViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView name;

        public UserViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        public void bind(UserInfo user, OnUserCheckListener listener){
            CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    user.setSelect(isChecked);
                    if (listener != null) listener.onUserChecked(getLayoutPosition(),isChecked);
                }
            };
            // Detaching first stops setChecked from firing the listener left over from this
            // holder's previous user. That listener would overwrite the previous user's flag and
            // send a false callback.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(user.isSelect());
            checkBox.setOnCheckedChangeListener(checkedListener);
            name.setText(user.getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters here. The listener gets the new state first. The box is then
                    // set without firing checkedListener, which would otherwise flip the flag and
                    // notify a second time. Only then does the flag flip. Example: for an
                    // unselected user, the listener gets true, the box shows ticked, and the flag
                    // becomes true.
                    if (listener != null) listener.onUserChecked(getLayoutPosition(),!user.isSelect());
                    setCheckedSilently(!user.isSelect(),checkedListener);
                    user.setSelect(!user.isSelect());
                }
            });
            // The user's own row is disabled so it can't be toggled. If the id is zero or less,
            // the enabled state is left alone, so a recycled holder keeps its earlier state.
            long selfId = ProfileManager.getInstance().getInfoApp().getUserInfo().getId();
            if (selfId > 0) {
                checkBox.setEnabled(user.getId() != selfId);
                itemView.setEnabled(user.getId() != selfId);
            }
        }

        public final void bindViews(View view){
            checkBox = view.findViewById(R.id.check);
            name = view.findViewById(R.id.name);
        }

        /**
         * Sets the box without firing any callback, then reattaches the given listener.
         */
        public void setCheckedSilently(boolean isChecked, CompoundButton.OnCheckedChangeListener checkedListener){
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(isChecked);
            checkBox.setOnCheckedChangeListener(checkedListener);
        }
    }
}
