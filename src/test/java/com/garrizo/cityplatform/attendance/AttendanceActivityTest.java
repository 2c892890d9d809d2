/*
 * Drives the attendance screen under Robolectric against the shared test server. open logs in,
 * launches AttendanceActivity with a title extra, and blocks until its rule field is filled from
 * the server. The tests then check the rule shown, press the sign button twice and compare each
 * result with the record the server stored, force a sign against a rule id the server lacks, and
 * follow the two links to WebActivity, checking the title and URL each one carries.
 */
package com.garrizo.cityplatform.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garrizo.base.model.attendance.AttendanceRule;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.ServerTest;
import com.garrizo.cityplatform.utils.UrlPathConstant;
import com.garrizo.cityplatform.web.WebActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class AttendanceActivityTest extends ServerTest {
    // sign records are kept per user and day for the whole run: this user signs only here
    private static final String SIGNER = "13800000007";

    /**
     * The rule loads asynchronously, and every test reads views or presses the sign button that
     * depends on it, so returning before it is set would race the request.
     */
    private AttendanceActivity open(String phone, String password) throws InterruptedException {
        login(phone, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class).putExtra("TITLE", "考勤打卡");
        AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class, intent).setup().get();
        waitFor(() -> activity.rule != null);
        return activity;
    }

    private static String text(AttendanceActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity pops the oldest queued start, so this assumes nothing else was
     * started since the last pop. Otherwise a stale intent fails the class-name check.
     */
    private static Intent clickOpens(AttendanceActivity a, int id, String title) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("title"));
        return next;
    }

    @Test
    public void showsRuleThenSignsInAndOut() throws Exception {
        AttendanceActivity a = open(SIGNER, "666666");
        assertEquals("考勤打卡", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        assertEquals("机关考勤规则", text(a, R.id.tv_rule_name));
        assertEquals("上班 09:00　下班 18:00", text(a, R.id.tv_rule_time));

        long uid = server.user(SIGNER).get("id").getAsLong();
        String[] labels = {"已签到：", "已签退："};
        // Press n must produce record type n: the first press signs in (type 1), the second signs
        // out (type 2), and labels[n - 1] is the matching prefix.
        for (int n = 1; n <= 2; n++) {
            a.findViewById(R.id.btn_sign).performClick();
            String label = labels[n - 1];
            waitFor(() -> text(a, R.id.tv_sign_result).startsWith(label));
            List<JsonObject> mine = server.signRecords();
            // Records from every user stay on the server for the whole run, so only this user's
            // are kept. Because SIGNER signs nowhere else, the count is exactly n.
            mine.removeIf(r -> r.get("userId").getAsLong() != uid);
            assertEquals(n, mine.size());
            JsonObject last = mine.get(n - 1);
            assertEquals(n, last.get("type").getAsInt());
            // The server's epoch millis are formatted in the device zone down to minutes, so
            // seconds are dropped and the screen must use the same zone and pattern.
            assertEquals(label + DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.ofEpochMilli(
                    last.get("signTime").getAsLong()).atZone(ZoneId.systemDefault())), text(a, R.id.tv_sign_result));
        }
    }

    @Test
    public void failedSignShowsServerMessage() throws Exception {
        AttendanceActivity a = open(PHONE, PASSWORD);
        int before = server.signRecords().size();
        // the rule has gone from the server since the screen loaded it
        a.rule = new Gson().fromJson("{\"id\":99}", AttendanceRule.class);
        a.findViewById(R.id.btn_sign).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("考勤规则不存在", toastText());
        assertEquals("", text(a, R.id.tv_sign_result));
        assertEquals(before, server.signRecords().size());
    }

    @Test
    public void rulePageAndThisMonthsRecordPage() throws Exception {
        AttendanceActivity a = open(PHONE, PASSWORD);
        Intent rule = clickOpens(a, R.id.tv_rule_page, "考勤制度");
        // The rule page URL has one %s, filled with the rule id, 1 here.
        assertEquals(UrlPathConstant.ATTENDANCE_RULE_URL.replace("%s", "1"), rule.getStringExtra("Url"));
        Intent record = clickOpens(a, R.id.tv_record_page, "考勤记录");
        YearMonth month = YearMonth.now();
        // The record URL's three placeholders are filled in order with the rule id and the first
        // and last day of the current month, as YearMonth prints them (yyyy-MM-dd).
        assertEquals(UrlPathConstant.ATTENDANCE_RECORD_URL.replaceFirst("%s", "1").replaceFirst("%s", "" + month.atDay(1))
                .replaceFirst("%s", "" + month.atEndOfMonth()), record.getStringExtra("Url"));
    }
}
