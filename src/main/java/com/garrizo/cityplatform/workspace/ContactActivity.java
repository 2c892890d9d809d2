/*
 * Lets the user pick contacts and start a video call. A stack of OrganizationUserFragment pages
 * browses organizations, with a new page pushed for each UserIdEvent. Typing in the search box
 * queries the server and swaps the fragment area for a result list. Checked users gather in
 * selectedUsers: updateSelectSummary shows their count and names and enables confirm, and
 * syncSelectState copies their check marks onto result rows. A dialog shows the selection and
 * reports back through ConfirmEvent. Confirm calls a single user directly or, for two to seven
 * users, creates a work group and calls it.
 */
package com.garrizo.cityplatform.workspace;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.LogUtils;
import app.api.ApiClient;
import app.contact.ui.ContactUserAdapter;
import app.contact.ui.UserBean;
import app.contact.dialog.SearchUserResultDialog;
import app.contact.event.UserIdEvent;
import app.contact.event.ConfirmEvent;

import com.garrizo.base.model.BaseResponse;
import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.organization.SearchUser;
import com.garrizo.base.model.user.UserInfo;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseActivity;
import com.garrizo.cityplatform.trtc.model.TUICalling;
import com.garrizo.cityplatform.trtc.model.impl.TUICallingManager;
import com.tencent.imsdk.v2.V2TIMCreateGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactActivity extends BaseActivity {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public ImageView clearButton;
    public EditText searchInput;
    public RelativeLayout searchContainer;
    /**
     * Holds the stacked organization pages; back and toolbar navigation pop one page while more
     * than one fragment is present.
     */
    public FragmentManager fragmentManager;
    public FragmentContainerView fragmentContainer;
    public TextView selectCountView, confirmButton, selectDescView;

    public SearchUserResultDialog selectDialog;
    public ContactUserAdapter selectAdapter;
    /**
     * Current choice as UserBean copies; cleared in onResume and replaced from the dialog on
     * ConfirmEvent.
     */
    public ArrayList<UserBean> selectedUsers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        fragmentManager = getSupportFragmentManager();
        initViews();
    }

    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root organization page counts as one fragment, so from it the activity
                // finishes instead of popping.
                if (fragmentManager.getFragments().size() > 1) {
                    fragmentManager.popBackStack();
                } else {
                    finish();
                }
            }
        });

        selectCountView = findViewById(R.id.tv_select_count);
        confirmButton = findViewById(R.id.btn_ok);
        // Single debouncing drops rapid repeat taps, so one press starts one call.
        ClickUtils.applySingleDebouncing(confirmButton, view -> onConfirmClick(view));
        selectDescView = findViewById(R.id.tv_select_desc);
        selectDialog = new SearchUserResultDialog(this);
        findViewById(R.id.rl_select_result).setOnClickListener(view -> onSelectResultClick(view));

        searchInput = findViewById(R.id.et_search_user);
        clearButton = findViewById(R.id.iv_clear_search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled here; other editor actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit fires a new search. Empty text clears the results, which brings the
                // organization pages back.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    users.clear();
                    updateLayout();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    startSearch(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also runs onTextChanged with empty text, which clears users too; the
                // explicit clear does the same thing again.
                searchInput.setText("");
                users.clear();
                updateLayout();
            }
        });
        searchContainer = findViewById(R.id.above_search_container);
        recyclerView = findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration decoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        decoration.setDrawable(context.getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setHasFixedSize(true);
        selectAdapter = new ContactUserAdapter();
        selectAdapter.setOnUserCheckListener(new ContactUserAdapter.OnUserCheckListener() {
            @Override
            public void onUserChecked(int position, boolean isChecked) {
                // position indexes users, the same list handed to the adapter. The id is stored as
                // a decimal string, and unchecking removes through UserBean's equals.
                UserInfo user = users.get(position);
                UserBean bean = new UserBean(Long.toString(user.getId()), user.getName(), user.getHeadImg());
                if (isChecked) {
                    selectedUsers.add(bean);
                } else {
                    selectedUsers.remove(bean);
                }
                updateSelectSummary();
            }
        });
        recyclerView.setAdapter(selectAdapter);
        fragmentContainer = findViewById(R.id.container_layout);
        UserInfo user = null;
        // The root page opens only when profile info has a user; that user's company id is the
        // starting organization.
        if (ProfileManager.getInstance().getInfoApp() != null) {
            user = ProfileManager.getInstance().getInfoApp().getUserInfo();
        }
        if (user != null) {
            showOrganizationFragment(user.getCompanyId());
        }
        updateSelectSummary();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The selection is reset each time the screen returns to the foreground, and the summary
        // and row checks are redrawn to match.
        selectedUsers.clear();
        updateLayout();
        updateSelectSummary();
        syncSelectState();
    }

    @Override
    public void onBackPressed() {
        if (fragmentManager.getFragments().size() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Current search results, also shown by the adapter; an empty list means the organization
     * pages are visible instead.
     */
    public ArrayList<UserInfo> users = new ArrayList<>();
    public final void startSearch(String keyword) {
        // Without profile user info there is no organization to search in, so the search fails at
        // once with a toast.
        if (ProfileManager.getInstance().getInfoApp() == null || ProfileManager.getInstance().getInfoApp().getUserInfo() == null) {
            showToast(getString(R.string.search_fail));
            return;
        }
        long organizationId = ProfileManager.getInstance().getInfoApp().getUserInfo().getOrganizationId();
        // The request runs on the io scheduler and the result is delivered on the UI thread; the
        // subscription is kept in compositeDisposable.
        Disposable dis = ApiClient.getInstance().getService().searchUsers(keyword, organizationId)
                .observeOn(schedulerProvider.ui())
                .subscribeOn(schedulerProvider.io())
                .subscribe(response -> onSearchResult(keyword, response),
                        error -> onSearchError(error));
        compositeDisposable.add(dis);
    }

    private void onSearchError(Throwable error) throws Exception {
        showToast(getString(R.string.search_fail));
    }

    private void onSearchResult(String keyword, BaseResponse<SearchUser> response) throws Exception {
        // An answer for an older keyword comes too late.
        if (!keyword.equals(searchInput.getText().toString())) {
            return;
        }
        // Example: typing "a" then "ab" fires two searches; if the answer for "a" arrives while
        // the box shows "ab", it is dropped here.
        if (!response.isSuccess()) {
            showToast(getString(R.string.search_fail));
            return;
        }

        // No match shows a toast with the keyword and empties users; the adapter keeps its old
        // rows, but updateLayout hides their container.
        if (response.getData() == null || response.getData().getList() == null || response.getData().getList().size() == 0) {
            showToast(String.format(getString(R.string.not_found_contact), keyword));
            users.clear();
        } else {
            users = response.getData().getList();
            selectAdapter.setUsers(users);
        }
        updateLayout();
    }

    /**
     * Exactly one of the two areas is visible: results when users is non-empty, organization pages
     * otherwise.
     */
    public final void updateLayout() {
        if (users.size() > 0) {
            searchContainer.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
        } else {
            searchContainer.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
        }
    }

    public ArrayList<UserBean> getSelectedUsers() {
        return selectedUsers;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrganizationEvent(UserIdEvent event) {
        LogUtils.d("event is " + event.toString());
        if (event != null) {
            showOrganizationFragment(event.organizationId);
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUserListEvent(ConfirmEvent event) {
        LogUtils.d("event is " + event.toString());
        if (event != null) {
            try {
                ArrayList<UserBean> users = new ArrayList<>();
                for (UserBean bean : selectDialog.getSelectedUsers()) {
                    users.add(bean.clone());
                }
                selectedUsers.clear();
                selectedUsers = users;
                updateSelectSummary();
                // Row checks are redrawn only while a search result list exists.
                if (this.users.size() > 0) {
                    syncSelectState();
                }
            } catch (CloneNotSupportedException e) {
            }
        }
    }

    /**
     * Each call adds a new page on top of the earlier ones and records a back-stack entry, so
     * popBackStack returns to the previous organization.
     */
    public final void showOrganizationFragment(long organizationId) {
        OrganizationUserFragment fragment = new OrganizationUserFragment(organizationId);
        fragmentManager.beginTransaction()
                .add(R.id.container_layout, fragment)
                .setReorderingAllowed(true)
                .addToBackStack(null)
                .commit();
    }

    private void onConfirmClick(View view) {
        startCall();
    }

    /**
     * At most 7 users: 8 or more only shows the limit toast. One user gets a direct video call,
     * two to seven go through a new group, and zero does nothing.
     */
    public final void startCall() {
        if (selectedUsers.size() > 7) {
            showToast(String.format(getString(R.string.dt_contact_select_user_desc), 7));
            return;
        }
        if (selectedUsers.size() > 0) {
            String receivers[] = new String[selectedUsers.size()];
            for (int i = 0; i < receivers.length; ++i) {
                receivers[i] = selectedUsers.get(i).getId();
            }
            if (receivers.length == 1) {
                TUICallingManager.sharedInstance().call(receivers, TUICalling.Type.VIDEO);
            } else {
                createGroupAndCall(receivers);
            }
        }
    }

    /**
     * A null group ID leaves the ID to the IM service. The group is named after the app and lists
     * the chosen users as members; the returned groupId identifies the group call. On failure the
     * code is logged and a toast is shown.
     */
    public final void createGroupAndCall(String[] userIds) {
        V2TIMGroupInfo groupInfo = new V2TIMGroupInfo();
        groupInfo.setGroupID(null);
        groupInfo.setGroupName(getString(R.string.app_name));
        groupInfo.setGroupType(V2TIMManager.GROUP_TYPE_WORK);

        ArrayList<V2TIMCreateGroupMemberInfo> memberList = new ArrayList<>();
        V2TIMCreateGroupMemberInfo memberInfo = null;
        for (int i = 0; i < userIds.length; ++i) {
            memberInfo = new V2TIMCreateGroupMemberInfo();
            memberInfo.setUserID(userIds[i]);
            memberList.add(memberInfo);
        }

        V2TIMManager.getGroupManager().createGroup(groupInfo, memberList, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String groupId) {
                TUICallingManager.sharedInstance().internalCall(userIds, groupId, TUICalling.Type.VIDEO, TUICalling.Role.CALL);
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.d("code is " + code + ", desc is " + desc);
                showToast(getString(R.string.contact_call_fail));
            }
        });
    }

    /**
     * Example: with two users named A and B selected, the count text is formatted with 2 and the
     * description reads "A,B". With none, confirm is disabled and the description shows the limit
     * of 7.
     */
    public void updateSelectSummary() {
        if (selectedUsers.size() > 0) {
            confirmButton.setEnabled(true);
            int count = selectedUsers.size();
            selectCountView.setText(String.format(getString(R.string.contact_select_user_count), count));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; ++i) {
                sb.append(selectedUsers.get(i).getName());
                if (i < count - 1) {
                    sb.append(",");
                }
            }
            selectDescView.setText(sb.toString());
        } else {
            confirmButton.setEnabled(false);
            selectCountView.setText(R.string.contact_select_no_user);
            selectDescView.setText(String.format(getString(R.string.contact_select_user_desc), 7));
        }
    }

    /**
     * A result row is checked when its id, as a decimal string, equals any selected bean's id; for
     * example, row id 42 matches bean "42". The cost is rows × selected comparisons. The updated
     * list is then handed back to the adapter.
     */
    public final void syncSelectState() {
        if (selectedUsers.size() > 0) {
            int userCount = users.size();
            for (int i = 0; i < userCount; i++) {
                UserInfo user = users.get(i);
                boolean selected = false;
                int selectCount = selectedUsers.size();
                for (int j = 0; j < selectCount; ++j) {
                    UserBean selectedUser = selectedUsers.get(j);
                    if (Long.toString(user.getId()).equals(selectedUser.getId())) {
                        selected = true;
                        break;
                    }
                }
                users.get(i).setSelect(selected);
            }
        } else {
            // Nothing is selected, so every row is unchecked.
            int userCount = users.size();
            for (int i = 0; i < userCount; i++) {
                users.get(i).setSelect(false);
            }
        }
        selectAdapter.setUsers(users);
    }

    private void onSelectResultClick(View view) {
        showSelectDialog();
    }

    /**
     * Opens the dialog seeded with the current selection; its confirmed result comes back through
     * onUserListEvent.
     */
    public final void showSelectDialog() {
        selectDialog.setSelectedUsers(selectedUsers);
        selectDialog.show();
    }
}
