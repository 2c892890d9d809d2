/*
 * Attendance screen that loads the user's rule once at creation, then lets the user sign and open
 * two web pages. Both network calls run on the io scheduler and deliver their results on the UI
 * thread, and their disposables go into BaseActivity's compositeDisposable. rule stays null until
 * a successful load returns data, and both signing and the rule page stop with a toast while it is
 * null.
 */
package com.garrizo.cityplatform.attendance;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;

import com.garrizo.base.model.BaseResponse;
import com.garrizo.base.model.attendance.AttendanceRule;
import com.garrizo.base.model.attendance.SignInOut;
import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.response.SignInOrOutRep;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseActivity;
import com.garrizo.cityplatform.utils.DateUtils;
import com.garrizo.cityplatform.utils.UrlPathConstant;
import com.garrizo.cityplatform.web.WebActivity;

import io.reactivex.disposables.Disposable;

import java.time.LocalDate;
import java.util.Date;

/**
 * 考勤打卡: the user's rule, a sign button (sign in or out, as the server decides) and links to the
 * rule and this month's record pages.
 */
public class AttendanceActivity extends BaseActivity {

    public TextView ruleNameView, ruleTimeView, signResultView;
    public Button signButton;
    /**
     * Null until handleRuleResponse stores a non-null result.
     */
    public AttendanceRule rule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, since those read from this layout.
        setContentView(R.layout.activity_attendance);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // A missing TITLE extra leaves the toolbar without a title.
        toolbar.setTitle(getIntent().getStringExtra("TITLE"));
        toolbar.setNavigationOnClickListener(v -> finish());

        ruleNameView = findViewById(R.id.tv_rule_name);
        ruleTimeView = findViewById(R.id.tv_rule_time);
        signResultView = findViewById(R.id.tv_sign_result);
        signButton = findViewById(R.id.btn_sign);
        signButton.setOnClickListener(v -> signInOrOut());
        findViewById(R.id.tv_rule_page).setOnClickListener(v -> openRulePage());
        findViewById(R.id.tv_record_page).setOnClickListener(v -> openRecordPage());

        loadRule();
    }

    public final void loadRule() {
        // subscribeOn moves the request to io wherever it sits in the chain; observeOn sends both
        // callbacks to the UI thread.
        Disposable disposable = ApiClient.getInstance().getService().getAttendanceRule()
                .observeOn(schedulerProvider.ui())
                .subscribeOn(schedulerProvider.io())
                .subscribe(response -> handleRuleResponse(response), error -> handleRuleError(error));
        // Added to compositeDisposable so that the composite can dispose a call still in progress.
        compositeDisposable.add(disposable);
    }

    /**
     * Declared to throw Exception to fit the RxJava Consumer whose accept calls it.
     */
    private void handleRuleResponse(BaseResponse<AttendanceRule> response) throws Exception {
        if (!response.isSuccess()) {
            // A failed reply shows the server's msg and leaves rule unchanged.
            showToast(response.getMsg());
            return;
        }
        rule = response.getData();
        // A success with null data leaves the labels and rule as they were.
        if (rule != null) {
            ruleNameView.setText(rule.getRuleName());
            // The format receives the sign-in time and then the sign-out time, e.g. 09:00 and
            // 18:00, in that order.
            ruleTimeView.setText(String.format(getString(R.string.attendance_rule_time),
                    rule.getSignInTime(), rule.getSignOutTime()));
        }
    }

    private void handleRuleError(Throwable error) throws Exception {
        // Every load error gets the same toast; the throwable itself is not shown.
        showToast(getString(R.string.attendance_network_error));
    }

    public final void signInOrOut() {
        if (rule == null) {
            showToast(getString(R.string.attendance_no_rule));
            return;
        }
        SignInOrOutRep request = new SignInOrOutRep();
        // Only the rule id is sent; the reply's type tells whether the server counted it as a
        // sign-in or a sign-out.
        request.setRuleId(rule.getId());
        Disposable disposable = ApiClient.getInstance().getService().signInOrOut(request)
                .observeOn(schedulerProvider.ui())
                .subscribeOn(schedulerProvider.io())
                .subscribe(response -> handleSignResponse(response), error -> handleSignError(error));
        compositeDisposable.add(disposable);
    }

    private void handleSignResponse(BaseResponse<SignInOut> response) throws Exception {
        if (!response.isSuccess()) {
            showToast(response.getMsg());
            return;
        }
        // Reads type from data on every success; any type other than 1 takes the sign-out text.
        SignInOut record = response.getData();
        // type 1 is a sign-in, 2 a sign-out
        int format = record.getType() == 1 ? R.string.attendance_signed_in : R.string.attendance_signed_out;
        // signTime is in epoch milliseconds, so it converts straight to a Date for DateUtils to
        // format.
        signResultView.setText(String.format(getString(format), DateUtils.getStringByDate(new Date(record.getSignTime()))));
    }

    private void handleSignError(Throwable error) throws Exception {
        showToast(getString(R.string.attendance_network_error));
    }

    public final void openRulePage() {
        if (rule == null) {
            showToast(getString(R.string.attendance_no_rule));
            return;
        }
        // The rule id fills the placeholder of the rule page URL pattern.
        WebActivity.jumpWeb(this, String.format(UrlPathConstant.ATTENDANCE_RULE_URL, rule.getId()),
                getString(R.string.attendance_rule_page));
    }

    // This month's records, from its first to its last day (yyyy-MM-dd).
    public final void openRecordPage() {
        // Needs a loaded profile: getInfoApp and getUserInfo must both be non-null.
        long userId = ProfileManager.getInstance().getInfoApp().getUserInfo().getId();
        LocalDate today = LocalDate.now();
        // LocalDate prints as yyyy-MM-dd through toString; lengthOfMonth gives 28 to 31, e.g. 29
        // for a leap-year February, so the range ends on the month's last day.
        String url = String.format(UrlPathConstant.ATTENDANCE_RECORD_URL, userId,
                today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth()));
        WebActivity.jumpWeb(this, url, getString(R.string.attendance_record_page));
    }
}
