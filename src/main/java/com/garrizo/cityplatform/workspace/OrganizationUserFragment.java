/*
 * Shows a company's organizations and users as two lists inside ContactActivity, and keeps each
 * user's check mark in step with the activity's shared selection list. onCreateView builds both
 * lists and then calls loadOrganizationUsers, which requests the children of companyId on the io
 * scheduler. handleChildUsers runs on the ui scheduler, replaces both lists and calls
 * refreshSelection. Checking a user adds or removes a UserBean in the activity's list, and
 * clicking an organization posts a UserIdEvent with its id. The selection is synced again on
 * resume and whenever a ConfirmEvent arrives between onStart and onStop.
 */
package com.garrizo.cityplatform.workspace;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;

import app.api.ApiClient;
import app.contact.event.ConfirmEvent;
import app.contact.event.UserIdEvent;
import app.contact.ui.ContactOrganizationAdapter;
import app.contact.ui.ContactUserAdapter;
import app.contact.ui.UserBean;

import com.garrizo.base.model.BaseResponse;
import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.organization.Organization;
import com.garrizo.base.model.organization.OrganizationChildUser;
import com.garrizo.base.model.user.UserInfo;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseFragment;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

public class OrganizationUserFragment extends BaseFragment {
    /**
     * Set in onAttach and cleared in onDetach; the check listener and refreshSelection dereference
     * it, so they depend on the fragment being attached.
     */
    public ContactActivity contactActivity;
    //1.组织列表
    public RecyclerView orgRecyclerView;
    public ContactOrganizationAdapter orgAdapter;
    /**
     * handleChildUsers replaces this list rather than refilling it, and the same list object is
     * passed to the adapter, so click positions index the list on screen.
     */
    public ArrayList<Organization> organizations = new ArrayList<>();

    //2.个人列表
    public RecyclerView userRecyclerView;
    public ContactUserAdapter userAdapter;
    public ArrayList<UserInfo> users = new ArrayList<>();

    /**
     * Sent to the child-users request as a decimal string; it is -1 when the no-arg constructor
     * finds no profile or user info.
     */
    public final long companyId;

    public OrganizationUserFragment(long companyId) {
        this.companyId = companyId;
    }

    /**
     * Reads the company id from the logged-in profile, so this constructor needs no arguments.
     */
    public OrganizationUserFragment(){
        UserInfo userInfo = ProfileManager.getInstance().getInfoApp() != null?
                ProfileManager.getInstance().getInfoApp().getUserInfo() : null;
        companyId = userInfo != null ? userInfo.getCompanyId() : -1;
    }

    /**
     * position comes from the organization adapter; a null entry posts nothing.
     */
    private void onOrganizationClicked(int position) {
        Organization organization = organizations.get(position);
        if (organization != null) {
            EventBus.getDefault().post(new UserIdEvent(organization.getId()));
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity.
        contactActivity = (ContactActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        //1.组织列表
        orgRecyclerView = view.findViewById(R.id.recycler_view_org);
        LinearLayoutManager orgLinearLayoutManager = new LinearLayoutManager(context);
        orgRecyclerView.setLayoutManager(orgLinearLayoutManager);
        orgRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration decoration = new DividerItemDecoration(context, orgLinearLayoutManager.getOrientation());
        decoration.setDrawable(context.getResources().getDrawable(R.drawable.divider));
        orgRecyclerView.addItemDecoration(decoration);

        // Tells RecyclerView that adapter changes never resize the view itself, so it can skip a
        // full relayout.
        orgRecyclerView.setHasFixedSize(true);
        orgAdapter = new ContactOrganizationAdapter();
        orgAdapter.setOnItemClickListener(position -> onOrganizationClicked(position));
        orgRecyclerView.setAdapter(orgAdapter);

        //2.个人列表
        userRecyclerView = view.findViewById(R.id.recycler_view_user);
        LinearLayoutManager userLinearLayoutManager = new LinearLayoutManager(context);
        userRecyclerView.setLayoutManager(userLinearLayoutManager);
        userRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration userDecoration = new DividerItemDecoration(context, userLinearLayoutManager.getOrientation());
        userDecoration.setDrawable(context.getResources().getDrawable(R.drawable.divider));
        userRecyclerView.addItemDecoration(userDecoration);

        userRecyclerView.setHasFixedSize(true);
        userAdapter = new ContactUserAdapter();
        userAdapter.setOnUserCheckListener(new ContactUserAdapter.OnUserCheckListener() {
            @Override
            public void onUserChecked(int position, boolean isChecked) {
                UserInfo userInfo = users.get(position);
                // A new UserBean is built on each toggle, so remove finds the earlier entry only
                // through UserBean's equals.
                UserBean user = new UserBean(Long.toString(userInfo.getId()), userInfo.getName(), userInfo.getHeadImg());
                if (isChecked){
                    contactActivity.getSelectedUsers().add(user);
                }else {
                    contactActivity.getSelectedUsers().remove(user);
                }
                // Lets the activity redraw its summary after every change to the shared selection.
                contactActivity.updateSelectSummary();
            }
        });
        userRecyclerView.setAdapter(userAdapter);

        //3.获取数据
        loadOrganizationUsers();
        return view;
    }

    public final void loadOrganizationUsers(){
        // Results arrive on the ui scheduler. Errors go to an empty handler, so on failure both
        // lists keep their previous content.
        Disposable disposable = ApiClient.getInstance().getService().getChildUsers(Long.toString(companyId))
                .observeOn(schedulerProvider.ui()).subscribeOn(schedulerProvider.io()).subscribe(this::handleChildUsers, throwable -> {
                });
        // Holding the subscription in compositeDisposable lets it be disposed together with the
        // fragment's other subscriptions.
        compositeDisposable.add(disposable);
    }

    private void handleChildUsers(BaseResponse data) throws Exception{
        // A response that is not a success changes nothing.
        if (data.isSuccess()){
            organizations.clear();
            // The fields now point at the response's own lists, which the adapters and click
            // callbacks then share.
            organizations = ((OrganizationChildUser)data.getData()).getOrganizationList();
            orgAdapter.setOrganizations(organizations);

            users.clear();
            users = ((OrganizationChildUser)data.getData()).getUserList();
            userAdapter.setUsers(users);
            // Fresh server data carries no check marks, so they are restored from the activity's
            // selection.
            refreshSelection();
        }
    }



    //根据已选用户同步列表的选中状态
    public final void refreshSelection(){
        // Matches each user's decimal id against the selected ids with equalsIgnoreCase, at a cost
        // of users × selected. Example: with selected ids {"7"} and users 7 and 9, user 7 is
        // checked and user 9 is unchecked.
        if (contactActivity.getSelectedUsers().size() > 0){
            int userSize = users.size();
            for (int i=0; i<userSize; i++){
                UserInfo userInfo = users.get(i);
                boolean isSelected = false;
                int selectedSize = contactActivity.getSelectedUsers().size();
                for (int j=0; j<selectedSize; j++){
                    UserBean selected = contactActivity.getSelectedUsers().get(j);
                    String userId = Long.toString(userInfo.getId());

                    if (userId.equalsIgnoreCase(selected.getId())){
                        isSelected = true;
                        break;
                    }
                }
                users.get(i).setSelect(isSelected);
            }
        }else{
            // With nothing selected, every user is unchecked without running the inner loop.
            int userSize = users.size();
            for (int i=0; i<userSize; i++){
                users.get(i).setSelect(false);
            }
        }
        // Passing the same list to the adapter again is how the new flags reach the screen.
        userAdapter.setUsers(users);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the host activity is not held after detachment.
        contactActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips syncing until the first load has filled users.
        if (users.size() > 0)
        refreshSelection();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregister(this) in onStop, so events arrive only between start
        // and stop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so refreshSelection can update the adapter directly.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserListEvent(ConfirmEvent event) {
        LogUtils.e("event is "+event.toString());
        if (event != null) {
            if (users.size() > 0)
            refreshSelection();
        }
    }
}
