/*
 * Robolectric tests of ContactActivity, the screen for picking people to call: browsing
 * organisation levels, keyword search, the selected-people bar and dialog, and the call that
 * follows. open logs in, logs in the IM layer, builds the activity and waits for the top level to
 * load; every test except the profile-less one starts there. The organisation lists, the search
 * list and the dialog share one selection, so a change made in one is checked in the others. Each
 * call is checked twice and matched by invite ID: once through the invitations the signalling
 * manager kept, and once through the room records the test server received.
 */
package com.garrizo.cityplatform.workspace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.login.User;
import com.garrizo.base.model.user.UserInfo;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.ServerTest;
import com.garrizo.cityplatform.trtc.model.impl.base.CallModel;
import com.garrizo.cityplatform.utils.TUIUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSignalingInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.contact.dialog.SearchUserResultDialog;
import app.contact.ui.ContactUserAdapter;
import app.contact.ui.UserBean;

/**
 * A tall screen lets each list lay out all its rows at once; row only sees laid-out children, so a
 * row below the fold would not be found.
 */
@Config(qualifiers = "h1200dp")
public class ContactActivityTest extends ServerTest {
    private ContactActivity activity;

    private void open() throws InterruptedException {
        User user = login(PHONE, PASSWORD);
        TUIUtils.login("1", user.getUserSig(), null); // as SplashActivity does before the app's screens
        activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // The top organisation level loads asynchronously, so the test waits for its first item.
        waitFor(() -> level().orgAdapter.getItemCount() > 0);
    }

    private OrganizationUserFragment level() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Each deeper organisation level is added on top, so the last fragment is the one showing,
        // and back pops it.
        return (OrganizationUserFragment) fragments.get(fragments.size() - 1);
    }

    private static View row(RecyclerView list, String name) {
        // Idling first lets pending adapter updates reach the layout before the children are
        // scanned.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void search(String keyword) throws InterruptedException {
        activity.searchInput.setText(keyword);
        // A non-empty keyword is expected to search on the text change alone. An empty one is also
        // sent through the search action, after which the full list of contacts appears.
        if (keyword.isEmpty()) activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> activity.selectAdapter.getItemCount() > 0);
    }

    private void selectAllOthers() throws InterruptedException {
        search("");
        // The seven other people in the test data, which is also the selection limit.
        for (String name : Arrays.asList("李娜", "王强", "刘洋", "陈静", "杨帆", "赵磊", "孙丽")) {
            row(activity.recyclerView, name).performClick();
        }
        assertEquals("已选择7人", text(R.id.tv_select_count));
    }

    private V2TIMSignalingInfo callAndWait() throws InterruptedException {
        // The count is taken before the click, so the wait ends on the record this call adds, not
        // an older one.
        int records = server.imRecords().size();
        activity.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> server.imRecords().size() > records);
        List<V2TIMSignalingInfo> sent = V2TIMManager.getSignalingManager().getSentInvitations();
        V2TIMSignalingInfo invitation = sent.get(sent.size() - 1);
        // The invite ID doubles as the room ID the server recorded.
        assertEquals(invitation.getInviteID(), lastRoom().get("roomId").getAsString());
        return invitation;
    }

    private static JsonObject lastRoom() {
        List<JsonObject> rooms = server.imRecords();
        return rooms.get(rooms.size() - 1);
    }

    private static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.check)).isChecked();
    }

    @Test
    public void browsesIntoChildOrganisationAndBackPops() throws Exception {
        open();
        OrganizationUserFragment top = level();
        // The top level holds three organisations.
        assertEquals(3, top.orgAdapter.getItemCount());
        View self = row(top.userRecyclerView, "张伟");
        // The row named 张伟 and its check box are disabled, so that person cannot be picked.
        assertFalse(self.isEnabled());
        assertFalse(self.findViewById(R.id.check).isEnabled());

        // The subordinate arrow opens the child level; the wait checks both its companyId and that
        // its people have loaded.
        row(top.orgRecyclerView, "环卫科").findViewById(R.id.subordinate).performClick();
        waitFor(() -> level().companyId == 101 && level().userAdapter.getItemCount() > 0);
        row(level().orgRecyclerView, "第一环卫所");
        row(level().userRecyclerView, "李娜");

        // The first back pops the child level and leaves the same top fragment instance. The
        // second back, with only the top level left, finishes the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(top, level());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchSelectDeselectClearAndNoMatch() throws Exception {
        open();
        search("李");
        assertEquals(1, activity.selectAdapter.getItemCount());
        // While search results show, the organisation levels are hidden.
        assertEquals(View.GONE, activity.fragmentContainer.getVisibility());
        View row = row(activity.recyclerView, "李娜");
        row.performClick();
        assertTrue(checked(row));
        assertEquals("已选择1人", text(R.id.tv_select_count));
        assertEquals("李娜", text(R.id.tv_select_desc));
        // Tapping the check box itself undoes the row tap and empties the selection.
        row.findViewById(R.id.check).performClick();
        assertEquals("未选择人员", text(R.id.tv_select_count));
        // With nobody selected, the bar shows the limit of seven instead of names, and the confirm
        // button is off.
        assertEquals("最多可选择7人", text(R.id.tv_select_desc));
        assertFalse(activity.confirmButton.isEnabled());

        activity.clearButton.performClick();
        // The clear button hides the search results.
        assertEquals(View.GONE, activity.searchContainer.getVisibility());

        activity.searchInput.setText("无此人");
        // A keyword without matches is answered with a toast rather than an empty list.
        waitFor(() -> toastText() != null);
        assertEquals("未找到“无此人”相关联系人", toastText());
    }

    @Test
    public void noMatchAfterMatchesShowsTheOrganisationsAgain() throws Exception {
        open();
        search("李");
        activity.searchInput.setText("无此人");
        waitFor(() -> toastText() != null);
        // After a no-match search, the results are hidden and the organisation levels shown again,
        // even though the previous keyword had matches.
        assertEquals(View.GONE, activity.searchContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.fragmentContainer.getVisibility());
    }

    @Test
    public void searchWithoutProfileSaysItFailed() {
        login(PHONE, PASSWORD);
        // With no stored profile the search cannot run and reports failure. The text change alone
        // starts it, so the main looper is only idled here.
        ProfileManager.getInstance().setInfoApp(null);
        activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        activity.searchInput.setText("李");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("搜索失败", toastText());
    }

    @Test
    public void dialogRemovesAndConfirmSyncsBothLists() throws Exception {
        open();
        // Tapping the row itself, not its subordinate arrow, also opens the child level.
        row(level().orgRecyclerView, "环卫科").performClick();
        waitFor(() -> level().companyId == 101 && level().userAdapter.getItemCount() > 0);
        OrganizationUserFragment org = level();
        row(org.userRecyclerView, "李娜").performClick();
        search("王");
        row(activity.recyclerView, "王强").performClick();
        // Picks from the organisation list and the search list merge into one selection, named in
        // picking order.
        assertEquals("李娜,王强", text(R.id.tv_select_desc));

        activity.findViewById(R.id.rl_select_result).performClick();
        SearchUserResultDialog dialog = activity.selectDialog;
        row(dialog.recyclerView, "李娜").findViewById(R.id.remove).performClick();
        // Removing someone in the dialog changes only the dialog's count; the screen still shows
        // two until confirm.
        assertEquals("已选择1人", dialog.title.getText().toString());
        assertEquals("已选择2人", text(R.id.tv_select_count));

        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirm applies the removal to the screen and to its search list.
        assertEquals("王强", text(R.id.tv_select_desc));
        assertTrue(checked(row(activity.recyclerView, "王强")));
        activity.clearButton.performClick();
        // After the clear button is pressed, the organisation row for 李娜 is unchecked too, so the
        // removal reached that list.
        assertFalse(checked(row(org.userRecyclerView, "李娜")));
    }

    @Test
    public void rowWithoutCheckListenerStillTogglesOnTap() throws Exception {
        open();
        // Without a check listener, a row tap must still toggle, both in the view and in the bound
        // UserInfo.
        ContactUserAdapter adapter = new ContactUserAdapter(); // no check listener set
        adapter.users.add(new Gson().fromJson("{\"id\":2,\"name\":\"李娜\"}", UserInfo.class));
        ContactUserAdapter.UserViewHolder row = adapter.createViewHolder(activity.recyclerView, 0);
        adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        assertTrue(row.checkBox.isChecked());
        row.checkBox.performClick();
        // The tap on the check box clears the model's select flag, not only the box.
        assertFalse(adapter.users.get(0).isSelect());
    }

    @Test
    public void onePersonCallInvitesWithTheCallModelAndRecordsTheRoom() throws Exception {
        open();
        search("李");
        row(activity.recyclerView, "李娜").performClick();
        V2TIMSignalingInfo invitation = callAndWait();
        // A one-person call has no group and invites only user 2.
        assertNull(invitation.getGroupID());
        assertEquals(Arrays.asList("2"), invitation.getInviteeList());
        // The invitation's data is a CallModel in JSON: sender 1, a timeout of 30 and a timestamp
        // from this run.
        CallModel model = new Gson().fromJson(invitation.getData(), CallModel.class);
        assertEquals("1", model.sender);
        assertEquals(30, model.timeout);
        assertTrue(System.currentTimeMillis() - model.timestamp < 60_000);
        // The server's room record for a one-person call holds a JSON null groupId.
        assertTrue(lastRoom().get("groupId").isJsonNull());
    }

    @Test
    public void groupCallCreatesTheGroupFirstAndMoreThanSevenIsRefused() throws Exception {
        open();
        selectAllOthers();
        UserBean eighth = new UserBean("99", "外部人员", ""); // the data file has only seven others
        // An eighth person pushes the selection over the limit.
        activity.selectedUsers.add(eighth);
        int sent = V2TIMManager.getSignalingManager().getSentInvitations().size();
        // startCall is called directly, so the limit is checked there, not only in the button.
        activity.startCall();
        waitFor(() -> toastText() != null);
        assertEquals("最多只能选择7人", toastText());
        // A refused call sends no invitation.
        assertEquals(sent, V2TIMManager.getSignalingManager().getSentInvitations().size());

        activity.selectedUsers.remove(eighth);
        V2TIMSignalingInfo invitation = callAndWait();
        // the stand-in only invites into a group it created
        assertTrue(invitation.getGroupID().startsWith("@TGS#"));
        // All seven others are invited in one group call, as user IDs 2 to 8.
        assertEquals(Arrays.asList("2", "3", "4", "5", "6", "7", "8"), invitation.getInviteeList());
        // The group ID appears in the invitation, in its CallModel data and in the server's room
        // record.
        assertEquals(invitation.getGroupID(), new Gson().fromJson(invitation.getData(), CallModel.class).groupId);
        assertEquals(invitation.getGroupID(), lastRoom().get("groupId").getAsString());
    }
}
