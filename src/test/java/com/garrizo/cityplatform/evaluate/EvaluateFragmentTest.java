/*
 * Exercises the evaluation tab of MainActivity against the test server. openTab logs in, closes
 * any open mini program, clicks the tab and waits until the first EvaluateFragment shows 11 rows:
 * a statistics header plus ten items. Loading runs off the main thread, so tests poll rows and
 * idle through waitFor. The tests page to the end and refresh, open a detail page in the uni mini
 * program and reload when it closes, survive an offline server, recreate the activity, and check
 * that answers arriving after destruction are dropped.
 */
package com.garrizo.cityplatform.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.ServerTest;
import com.garrizo.cityplatform.main.MainActivity;
import com.garrizo.cityplatform.utils.UniUtils;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

public class EvaluateFragmentTest extends ServerTest {
    /**
     * Set by openTab or the test itself, so later steps can recreate the activity or reach its
     * views.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** The evaluation tab of the main screen, once its statistics and first page are shown. */
    private EvaluateFragment openTab() throws InterruptedException {
        login(PHONE, PASSWORD);
        // Closed first so no mini program window left by an earlier test remains under the content
        // view that screen reads.
        UniUtils.closeUni();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_evaluate).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // tabs[1] holds the evaluation container; its firstFragment is the list being tested.
        EvaluateFragment tab = ((EvaluateActivity) main.tabs[1]).firstFragment;
        waitFor(() -> rows(tab) == 11);
        return tab;
    }

    private static boolean idle(EvaluateFragment tab) {
        // None means no refresh or load-more is running, so a waitFor on it ends only after a pull
        // has finished.
        return tab.refreshLayout.getState() == RefreshState.None;
    }

    private static int rows(EvaluateFragment tab) {
        // listContainer is null until the fragment's view exists, so polling gets 0 instead of a
        // NullPointerException.
        return tab.listContainer == null ? 0 : tab.listContainer.getChildCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown under v, one a line. */
    public static String screen(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s.append(screen(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    @Test
    public void statisticsPagesToTheEndAndRefresh() throws Exception {
        EvaluateFragment tab = openTab();
        LinearLayout list = tab.listContainer;
        assertEquals("list fills the tab", main.findViewById(R.id.main_container).getWidth(), list.getWidth());
        // Child 0 is the statistics header and child 1 the first item, whose texts appear in
        // layout order.
        assertEquals("25\n17\n8\n", screen(list.getChildAt(0)));
        assertEquals("2024-06-25 09:07\n已评价\n西城区 解放路 阳光社区\n可回收物\n样本箱02\n", screen(list.getChildAt(1)));

        assertTrue(tab.refreshLayout.autoLoadMore());
        // Each page adds ten items. The third page adds the last five plus a footer, so 1 header +
        // 25 items + 1 footer = 27 rows, which matches the 25 in the header.
        waitFor(() -> rows(tab) == 21 && idle(tab));
        assertTrue(tab.refreshLayout.autoLoadMore());
        waitFor(() -> rows(tab) == 27 && idle(tab));
        assertEquals("没有更多了\n", screen(list.getChildAt(26)));
        // at the end the layout takes no more load-more pulls: one footer stays
        assertFalse(tab.refreshLayout.autoLoadMore());
        // Half a second passes to show that no late load-more adds rows after autoLoadMore was
        // refused.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(27, rows(tab));

        assertTrue(tab.refreshLayout.autoRefresh());
        // A refresh rebuilds from page 1, so the list drops back to 11 rows and page to 1, and
        // load-more works again afterward.
        waitFor(() -> rows(tab) == 11 && tab.page == 1 && idle(tab));
        assertEquals("25\n17\n8\n", screen(list.getChildAt(0)));
        assertEquals("2024-06-25 09:07", text(list.getChildAt(1), R.id.body_time));
        assertTrue(tab.refreshLayout.autoLoadMore());
        waitFor(() -> rows(tab) == 21);
    }

    @Test
    public void itemOpensDetailPageAndReturnReloads() throws Exception {
        EvaluateFragment tab = openTab();
        tab.refreshLayout.autoLoadMore();
        waitFor(() -> rows(tab) == 21 && idle(tab));

        // Child 1 is the first item; its click opens the detail page with that item's id and state
        // in the query.
        tab.listContainer.getChildAt(1).performClick();
        View content = main.findViewById(android.R.id.content);
        waitFor(() -> screen(content).contains("页面：pages/assessment/details?"));
        String page = screen(content);
        assertTrue(page, page.contains("页面：pages/assessment/details?") && page.contains("id=1001") && page.contains("state=1"));

        // the detail page closes: the tab starts again from page 1
        DCUniMPSDK.getInstance().sendEventFromPage(main.getString(R.string.main_uni_version), "close", null,
                new DCUniMPJSCallback());
        waitFor(() -> rows(tab) == 11);
        assertFalse(screen(content).contains("pages/assessment"));
        assertEquals(1, (int) tab.page);
        assertEquals("25\n17\n8\n", screen(tab.listContainer.getChildAt(0)));
    }

    @Test
    public void failedPullsFinishAndKeepThePage() throws Exception {
        EvaluateFragment tab = openTab();
        // With the server unreachable, both pulls must still end in None rather than stay
        // spinning, page must stay 1, and the failure toast must show.
        offline(true);
        assertTrue(tab.refreshLayout.autoLoadMore());
        waitFor(() -> idle(tab));
        assertTrue(idle(tab));
        assertEquals(1, (int) tab.page);
        assertTrue(tab.refreshLayout.autoRefresh());
        waitFor(() -> idle(tab));
        assertTrue(idle(tab));
        assertEquals("测评数据查询失败", toastText());
    }

    @Test
    public void orderTabLoadsNoMore() throws Exception {
        openTab();
        // A second fragment with type 2 is added directly. Its list is one row, and load-more must
        // leave page at 1.
        EvaluateFragment order = new EvaluateFragment(2, main);
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_container, order).commitNow();
        waitFor(() -> rows(order) == 1);
        order.refreshLayout.autoLoadMore();
        waitFor(() -> idle(order));
        assertTrue(idle(order));
        assertEquals(1, (int) order.page);
    }

    @Test
    public void recreatedTabComesBackWithItsList() throws Exception {
        openTab();
        // Recreation restores EvaluateActivity and its child fragment from the fragment managers,
        // and the restored child must fetch its list again.
        controller.recreate();
        Fragment restored = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof EvaluateActivity) restored = f;
        }
        EvaluateFragment tab = (EvaluateFragment) restored.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> rows(tab) == 11);
        assertEquals("25\n17\n8\n", screen(tab.listContainer.getChildAt(0)));
    }

    @Test
    public void answersAfterLeavingAreDropped() throws Exception {
        login(PHONE, PASSWORD);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The io scheduler is swapped for a TestScheduler, so the request runs only at
        // triggerActions, after the activity is destroyed. The fragment must then add no rows.
        // reset in finally restores the schedulers for later tests.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            controller.get().findViewById(R.id.tab_evaluate).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            EvaluateFragment tab = ((EvaluateActivity) controller.get().tabs[1]).firstFragment;
            controller.pause().stop().destroy();
            io.triggerActions(); // the statistics request answers only now
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, rows(tab));
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
