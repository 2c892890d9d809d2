/*
 * Checks the home tab of MainActivity, where five sections each show a grid of entries built from
 * the workbench menu tree held in ProfileManager's InfoApp. Several tests edit that tree as Gson
 * JSON after login and store it back before home() builds the activity, so the edit must come
 * between those two calls. Other tests click grid entries and read the next started intent, drive
 * the uni mini program window through UniUtils and SDK events, and check the notification tip that
 * shows once a day.
 */
package com.garrizo.cityplatform.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.user.InfoApp;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.ServerTest;
import com.garrizo.cityplatform.attendance.AttendanceActivity;
import com.garrizo.cityplatform.utils.UniUtils;
import com.garrizo.cityplatform.utils.UrlPathConstant;
import com.garrizo.cityplatform.web.WebActivity;
import com.garrizo.cityplatform.workspace.ContactActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

public class MainFragmentTest extends ServerTest {

    /**
     * The looper is idled so posted work has run before the fragment is read. tabs[0] is the home
     * fragment.
     */
    private MainFragment home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return (MainFragment) main.tabs[0];
    }

    /**
     * Reads the grid's attached child views in order, so it lists what has been laid out rather
     * than the adapter's data.
     */
    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Idles after the click so a posted start has been recorded. Returns null when the click
     * started nothing.
     */
    private static Intent click(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Matches only direct children by id. It throws AssertionError with the id, so a changed tree
     * fails with the missing id named.
     */
    private static JsonObject node(JsonArray nodes, String id) {
        for (JsonElement n : nodes) if (n.getAsJsonObject().get("id").getAsString().equals(id)) return n.getAsJsonObject();
        throw new AssertionError(id);
    }

    @Test
    public void sectionsListTheStandInMenus() {
        login(PHONE, PASSWORD);
        MainFragment home = home();
        // Titles follow the order of each section's children in the tree.
        assertEquals(Arrays.asList("数据采集", "历史任务", "发起问卷", "历史问卷", "数据图表"), titles(home.evaluateRecycler));
        assertEquals(Arrays.asList("视频监控", "事件告警", "设备管理"), titles(home.rubbishRecycler));
        // sponsor-history is hidden in the stand-in's tree
        assertEquals(Arrays.asList("我的发起", "我的监督", "案件管理", "人员巡检"), titles(home.dubanRecycler));
        assertEquals(Arrays.asList("车辆监控", "车辆告警", "里程统计"), titles(home.carRecycler));
        assertEquals(Arrays.asList("视频通话", "考勤打卡", "考勤统计"), titles(home.oaRecycler));
        for (View menu : new View[]{home.evaluateMenu, home.rubbishMenu, home.dubanMenu, home.carMenu, home.oaMenu}) {
            assertEquals(View.VISIBLE, menu.getVisibility());
        }
    }

    @Test
    public void hiddenEntriesAndEmptySectionsAreLeftOut() {
        login(PHONE, PASSWORD);
        // A JSON round trip lets the tree be edited without its model classes. menus[0] is the
        // workbench, whose children are the sections.
        JsonObject info = new Gson().toJsonTree(ProfileManager.getInstance().getInfoApp()).getAsJsonObject();
        JsonArray sections = info.getAsJsonArray("menus").get(0).getAsJsonObject().getAsJsonArray("children");
        // The four edits cover a hidden entry, a hidden section, a section with an empty children
        // array, and a removed section. The asserts below show that the entry is dropped and each
        // of the three sections is GONE.
        node(node(sections, "evaluation-order").getAsJsonArray("children"), "historical-task").addProperty("hidden", true);
        node(sections, "garbage-ai-recognition").addProperty("hidden", true);
        node(sections, "vehicle-safety-manage").add("children", new JsonArray());
        sections.remove(node(sections, "oa-manage"));
        ProfileManager.getInstance().setInfoApp(new Gson().fromJson(info, InfoApp.class));

        MainFragment home = home();
        assertEquals(Arrays.asList("数据采集", "发起问卷", "历史问卷", "数据图表"), titles(home.evaluateRecycler));
        assertEquals(View.GONE, home.rubbishMenu.getVisibility());
        assertEquals(View.GONE, home.carMenu.getVisibility());
        assertEquals(View.GONE, home.oaMenu.getVisibility());
        // The removed section leaves its adapter empty as well as its menu hidden.
        assertEquals(0, home.oaAdapter.getItemCount());
    }

    @Test
    public void workbenchWithoutChildrenShowsNoSectionsOrMessageTabs() {
        login(PHONE, PASSWORD);
        JsonObject info = new Gson().toJsonTree(ProfileManager.getInstance().getInfoApp()).getAsJsonObject();
        // Removing children entirely, rather than emptying the array, must hide every section and
        // leave the message tab with no child fragments.
        info.getAsJsonArray("menus").get(0).getAsJsonObject().remove("children");
        ProfileManager.getInstance().setInfoApp(new Gson().fromJson(info, InfoApp.class));

        MainFragment home = home();
        for (View menu : new View[]{home.evaluateMenu, home.rubbishMenu, home.dubanMenu, home.carMenu, home.oaMenu}) {
            assertEquals(View.GONE, menu.getVisibility());
        }
        home.getActivity().findViewById(R.id.tab_message).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((MainActivity) home.getActivity()).tabs[2].getChildFragmentManager().getFragments().size());
    }

    @Test
    public void entriesOpenWebPagesContactsAndAttendance() {
        login(PHONE, PASSWORD);
        MainFragment home = home();
        // Position 2 of the duban grid is 案件管理. It opens WebActivity with the case-management URL
        // and that title as extras.
        Intent web = click(home.dubanRecycler, 2);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(UrlPathConstant.CASE_MANAGEMENT, web.getStringExtra("Url"));
        assertEquals("案件管理", web.getStringExtra("title"));
        assertEquals(ContactActivity.class.getName(), click(home.oaRecycler, 0).getComponent().getClassName());
        // The attendance entry starts AttendanceActivity with TITLE and TYPE 2, the extras the
        // attendance screen reads.
        Intent attendance = click(home.oaRecycler, 1);
        assertEquals(AttendanceActivity.class.getName(), attendance.getComponent().getClassName());
        assertEquals("考勤打卡", attendance.getStringExtra("TITLE"));
        assertEquals(2, attendance.getIntExtra("TYPE", 0));
    }

    @Test
    public void routeEntriesOpenAndSwitchTheUniPage() {
        UniUtils.closeUni();
        login(PHONE, PASSWORD);
        MainFragment home = home();
        // The click opens the mini program window as the last child of the content view, with the
        // page text as its first child. The loading view stays until the looper runs.
        home.evaluateRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        ViewGroup content = home.getActivity().findViewById(android.R.id.content);
        ViewGroup window = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        TextView page = (TextView) window.getChildAt(0);
        assertNotNull(window.findViewById(R.id.ivLoading));
        shadowOf(getMainLooper()).idle();
        assertNull(window.findViewById(R.id.ivLoading)); // the splash leaves once the page is up
        assertTrue(page.getText().toString().endsWith("页面：pages/dataCollection/index"));

        // Once the window is hidden, clicking a car entry sets the page at once but shows the
        // window only after the page answers on the looper. isIsShow is therefore false until the
        // idle.
        DCUniMPSDK.getInstance().sendEventFromPage("__UNI__0000000", "hide", null, new DCUniMPJSCallback());
        assertEquals(View.GONE, window.getVisibility());
        home.carRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("pages/cars/alarm", UniUtils.getNowPage());
        assertFalse(UniUtils.isIsShow());
        shadowOf(getMainLooper()).idle(); // the page answers navigator with navigatorOk
        assertTrue(UniUtils.isIsShow());
        assertEquals(View.VISIBLE, window.getVisibility());
        assertTrue(page.getText().toString().endsWith("页面：pages/cars/alarm"));
        // Closed so the window does not stay in the content view for later tests.
        UniUtils.closeUni();
    }

    @Test
    public void notificationTipShowsOnceADay() {
        login(PHONE, PASSWORD);
        // With notifications disabled and the stored day cleared, the first home shows the tip and
        // stores today in RFC 3339 form. A second home the same day sees the stored day and keeps
        // the tip GONE.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        ProfileManager.getInstance().setToday("");
        MainFragment first = home();
        assertEquals(View.VISIBLE, first.notificationTip.getVisibility());
        Time now = new Time(); // the app's clock (Robolectric's)
        now.setToNow();
        assertEquals(now.format3339(true), ProfileManager.getInstance().getToday());
        assertEquals(View.GONE, home().notificationTip.getVisibility());
        // Any grid click counts as the click here; the contact screen it starts does not matter to
        // the check.
        first.lastTipTime -= 11_000; // a click more than 10 s after it showed hides it
        click(first.oaRecycler, 0);
        assertEquals(View.GONE, first.notificationTip.getVisibility());
    }
}
