/*
 * Tests the message tab of MainActivity. Its MessageMainFragment shows one tab per visible menu
 * section, each a MessageFragment listing server messages ten per page. openTab closes any mini
 * program, builds the activity and switches tabs; lists load asynchronously, so the tests poll
 * rows with waitFor. A rubbish row opens the mini program and a supervise row opens WebActivity,
 * and each click marks its message read on the server. Other tests hide a section through the
 * InfoApp JSON, go offline, recreate the activity, and check that the mini program shows only
 * after its page answers.
 */
package com.garrizo.cityplatform.message;

import static com.garrizo.cityplatform.evaluate.EvaluateFragmentTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.user.InfoApp;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.ServerTest;
import com.garrizo.cityplatform.main.MainActivity;
import com.garrizo.cityplatform.utils.UniUtils;
import com.garrizo.cityplatform.utils.UrlPathConstant;
import com.garrizo.cityplatform.web.WebActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

public class MessageFragmentTest extends ServerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private MessageMainFragment openTab() {
        UniUtils.closeUni();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_message).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return (MessageMainFragment) main.tabs[2];
    }

    private static int rows(MessageFragment page) {
        // Returns 0 while the fragment's view is not built, so polling does not throw.
        return page.listContainer == null ? 0 : page.listContainer.getChildCount();
    }

    private static String text(MessageFragment page, int row, int id) {
        return ((TextView) page.listContainer.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The first row of page 1 whose message is unread on the server (rows follow the ids prefix1, prefix2, ...). */
    private static int firstUnread(String prefix) {
        // Counts read ids upward from prefix1. If r-1 and r-2 are read and r-3 is not, it returns
        // 2, the row holding r-3.
        int i = 0;
        while (server.isRead(prefix + (i + 1))) i++;
        return i;
    }

    @Test
    public void rubbishTabPagesAndItemOpensUniPage() throws Exception {
        login(PHONE, PASSWORD);
        MessageMainFragment tabs = openTab();
        TabLayout bar = tabs.rootLayout.findViewById(R.id.tab1);
        assertEquals(2, bar.getTabCount());
        assertEquals("垃圾AI识别", bar.getTabAt(0).getText());
        assertEquals("案件督办", bar.getTabAt(1).getText());

        MessageFragment rubbish = tabs.rubbishFragment;
        waitFor(() -> rows(rubbish) == 10);
        assertEquals("list fills the tab", main.findViewById(R.id.main_container).getWidth(), rubbish.listContainer.getWidth());
        assertEquals("西城区-解放路-阳光社区-垃圾落地", text(rubbish, 0, R.id.body_content));
        assertEquals("西城区-文化路-幸福社区-其他事件", text(rubbish, 3, R.id.body_content));
        // Each row's read label must match the server's state for the id r-(i + 1): 已读 when read,
        // 未读 otherwise.
        for (int i = 0; i < 10; i++)
            assertEquals(server.isRead("r-" + (i + 1)) ? "已读" : "未读", text(rubbish, i, R.id.body_is_read_text));

        assertTrue(rubbish.refreshLayout.autoLoadMore());
        // Page 2 adds five messages and a footer, so 10 + 5 + 1 = 16 rows with the footer at index
        // 15.
        waitFor(() -> rows(rubbish) == 16 && rubbish.refreshLayout.getState() == RefreshState.None);
        assertEquals("没有更多了\n", screen(rubbish.listContainer.getChildAt(15)));

        int row = firstUnread("r-");
        // The row must be unread, so waiting for it to become read proves the click marked it. The
        // page query carries id 5001 + row, so ids rise with row order.
        rubbish.listContainer.getChildAt(row).performClick();
        waitFor(() -> server.isRead("r-" + (row + 1)));
        String page = screen(main.findViewById(android.R.id.content));
        assertTrue(page, page.contains("页面：pages/earlyWarning/info?") && page.contains("id=" + (5001 + row))
                && page.contains("type=info"));
    }

    @Test
    public void superviseItemOpensWebPageAndReturnReloads() throws Exception {
        login(PHONE, PASSWORD);
        MessageFragment supervise = openTab().superviseFragment;
        waitFor(() -> rows(supervise) == 10);
        int row = firstUnread("s-");
        assertEquals("未读", text(supervise, row, R.id.body_is_read_text));

        supervise.listContainer.getChildAt(row).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The URL is the supervisor prefix followed by the message id, 5101 + row.
        assertEquals(UrlPathConstant.SUPERVISOR_MESSAGE + (5101 + row), web.getStringExtra("Url"));
        assertEquals("案件督办", web.getStringExtra("title"));
        waitFor(() -> server.isRead("s-" + (row + 1)));

        // back from the web page: the list reloads page 1 with the new read state
        Robolectric.buildActivity(WebActivity.class, web).setup().pause().stop().destroy();
        waitFor(() -> rows(supervise) == 10 && text(supervise, row, R.id.body_is_read_text).equals("已读"));
        assertEquals("已读", text(supervise, row, R.id.body_is_read_text));
    }

    @Test
    public void tabsFollowTheMenus() throws Exception {
        login(PHONE, PASSWORD);
        Gson gson = new Gson();
        // The replace works on Gson's compact output only if id and hidden are written next to
        // each other. Otherwise nothing changes and the tab count check fails.
        String json = gson.toJson(ProfileManager.getInstance().getInfoApp())
                .replace("\"id\":\"supervise-manage\",\"hidden\":false", "\"id\":\"supervise-manage\",\"hidden\":true");
        ProfileManager.getInstance().setInfoApp(gson.fromJson(json, InfoApp.class));

        MessageMainFragment tabs = openTab();
        TabLayout bar = tabs.rootLayout.findViewById(R.id.tab1);
        assertEquals(1, bar.getTabCount());
        assertEquals("垃圾AI识别", bar.getTabAt(0).getText());
        // A hidden section has no tab, so its fragment is never created and stays null.
        assertNull(tabs.superviseFragment);
        waitFor(() -> rows(tabs.rubbishFragment) == 10);
        assertEquals(10, rows(tabs.rubbishFragment));
    }

    @Test
    public void failedPullsFinishAndKeepThePage() throws Exception {
        login(PHONE, PASSWORD);
        MessageFragment rubbish = openTab().rubbishFragment;
        waitFor(() -> rows(rubbish) == 10);
        // With the server unreachable, both pulls must still return to None, and pageIndex must
        // stay 1.
        offline(true);
        assertTrue(rubbish.refreshLayout.autoLoadMore());
        waitFor(() -> rubbish.refreshLayout.getState() == RefreshState.None);
        assertEquals(1, (int) rubbish.pageIndex);
        assertTrue(rubbish.refreshLayout.autoRefresh());
        waitFor(() -> rubbish.refreshLayout.getState() == RefreshState.None);
        assertEquals(RefreshState.None, rubbish.refreshLayout.getState());
    }

    @Test
    public void recreatedTabComesBackWithItsList() throws Exception {
        login(PHONE, PASSWORD);
        MessageFragment before = openTab().rubbishFragment;
        waitFor(() -> rows(before) == 10);
        controller.recreate();
        Fragment restored = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageMainFragment) restored = f;
        }
        // The first child fragment of the restored container is the rubbish list, and it must load
        // its rows again.
        MessageFragment rubbish = (MessageFragment) restored.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> rows(rubbish) == 10);
        assertEquals("西城区-解放路-阳光社区-垃圾落地", text(rubbish, 0, R.id.body_content));
    }

    @Test
    public void rubbishItemShowsTheMiniProgramOnceItsPageIsUp() throws Exception {
        login(PHONE, PASSWORD);
        MessageFragment rubbish = openTab().rubbishFragment;
        waitFor(() -> rows(rubbish) == 10);
        // The mini program is open on another page and hidden, so the row click must switch its
        // page. The window shows only after the page answers on the looper.
        UniUtils.openUniApp(main, "pages/dataCollection/index"); // running on another page, then hidden
        DCUniMPSDK.getInstance().sendEventFromPage(main.getString(R.string.main_uni_version), "hide", null, new DCUniMPJSCallback());
        rubbish.listContainer.getChildAt(0).performClick();
        assertFalse(UniUtils.isIsShow());
        shadowOf(Looper.getMainLooper()).idle(); // the page answers navigator with navigatorOk
        assertTrue(UniUtils.isIsShow());
        UniUtils.closeUni();
    }
}
