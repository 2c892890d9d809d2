/*
 * Exercises LoginActivity against the test server: password and SMS-code login into MainActivity,
 * the local validation tips, the server's error answers and the lock after repeated wrong
 * passwords. Each test gets a fresh activity, fills its fields directly and reads the outcome from
 * toasts, the next started activity and ProfileManager.
 */
package com.garrizo.cityplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.cityplatform.login.LoginActivity;
import com.garrizo.cityplatform.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginActivityTest extends ServerTest {
    private LoginActivity screen;

    @Before
    public void open() {
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void fill(String phone, String password) {
        screen.phoneEdit.setText(phone);
        screen.passwordEdit.setText(password);
        // The privacy box is checked on every fill, so a test that wants it unchecked must clear
        // it afterwards.
        screen.privacyCheckBox.setChecked(true);
    }

    /** ContinuousUtil takes one tap a second (static, on the wall clock, across tests): wait the second out. */
    private void tapLogin() throws InterruptedException {
        Thread.sleep(1000);
        screen.loginButton.performClick();
    }

    private String tip(int before) throws InterruptedException {
        // Only a toast beyond the count taken before the action counts, so an earlier toast is
        // never taken for the answer.
        waitFor(() -> ShadowToast.shownToastCount() > before);
        // blankj's toast carries its text in its own view
        return toastText();
    }

    private void assertOpensMain() throws InterruptedException {
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The stored token must be one the server issued, and the stored app info must belong to
        // the same phone.
        assertTrue(server.tokens().contains(ProfileManager.getInstance().getUser().getToken()));
        assertEquals(PHONE, ProfileManager.getInstance().getInfoApp().getUserInfo().getPhone());
    }

    @Test
    public void toolbarIsTheActionBarWithUpAndNoTitle() {
        assertNotNull(screen.toolbar.getNavigationIcon());
        assertEquals("", screen.toolbar.getTitle().toString());
    }

    /** A finger's tap, which a disabled view does not take. */
    private static void tap(View v) {
        // Real touch events go through the enabled check, unlike performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passwordLoginOpensMain() throws Exception {
        fill(PHONE, PASSWORD);
        tapLogin();
        assertOpensMain();
        String pushToken = screen.getSharedPreferences("tpns_config", 0).getString("token", null);
        // The push token saved in the app's push preferences must match what the server recorded
        // for this phone.
        assertEquals(pushToken, server.pushToken(PHONE));
    }

    @Test
    public void smsLoginWithIssuedCode() throws Exception {
        screen.switchLoginText.performClick();
        fill(PHONE, "");
        screen.smsCodeText.performClick();
        assertEquals("60秒后重新获取", screen.smsCodeText.getText().toString());
        tap(screen.smsCodeText); // a second tap while counting down sends and counts nothing more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The countdown reads 59 after one second, and the code-sent toast is this test's first
        // toast, hence count 0.
        assertEquals("59秒后重新获取", screen.smsCodeText.getText().toString());
        assertEquals("验证码已发送", tip(0));
        // Sixty more seconds end the countdown and restore the label, and then the code the server
        // issued for this phone is entered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", screen.smsCodeText.getText().toString());
        screen.smsCodeEdit.setText(server.smsCode(PHONE));
        tapLogin();
        assertOpensMain();
    }

    @Test
    public void smsLoginErrorCodes() throws Exception {
        screen.switchLoginText.performClick();
        fill(PHONE, "");
        // Picks a six-digit code that is sure to differ from the one the server holds.
        String wrong = "000000".equals(server.smsCode(PHONE)) ? "111111" : "000000";
        screen.smsCodeEdit.setText(wrong);
        int count = ShadowToast.shownToastCount();
        tapLogin();
        assertEquals("验证码错误", tip(count));
        // An unregistered number gets the user-not-found tip, and neither failure stores a user.
        fill("13900000000", "");
        screen.smsCodeEdit.setText(wrong);
        count = ShadowToast.shownToastCount();
        tapLogin();
        assertEquals("用户不存在", tip(count));
        assertNull(ProfileManager.getInstance().getUser());
    }

    private void assertTip(String expected) throws InterruptedException {
        int count = ShadowToast.shownToastCount();
        screen.loginButton.performClick();
        assertEquals(expected, tip(count));
    }

    @Test
    public void validationTips() throws Exception {
        fill(PHONE, PASSWORD);
        screen.privacyCheckBox.setChecked(false);
        // These clicks come without the one-second wait, so the expected tips require the field
        // checks to answer before the click limit does.
        assertTip("请先阅读并同意用户协议和隐私政策");
        fill("1380000", PASSWORD);
        assertTip("请输入正确的手机号");
        // Seven characters with the spaces and five without: the too-short tip expects the spaces
        // not to count.
        fill(PHONE, " 12345 ");
        assertTip("密码不能少于6位");
        screen.switchLoginText.performClick();
        screen.smsCodeEdit.setText("12345");
        assertTip("请输入6位验证码");
        assertTrue(screen.loginButton.isEnabled());
    }

    @Test
    public void wrongPasswordThenLockedAfterFive() throws Exception {
        String phone = "13800000005"; // left locked: no other test logs in with it
        fill(phone, "000000");
        for (int i = 1; i <= 5; i++) {
            tapLogin();
            assertEquals("密码错误", tip(ShadowToast.shownToastCount()));
            if (i == 1) { // a second tap within 1 s is refused and sends nothing (else the 5th would answer locked)
                assertTip("请勿频繁点击");
                assertTrue(screen.loginButton.isEnabled());
            }
        }
        fill(phone, "444444");
        // The sixth try uses another password and still gets the locked tip, so the lock does not
        // depend on the password sent.
        tapLogin();
        assertEquals("账号已被锁定，请稍后再试", tip(ShadowToast.shownToastCount()));
        assertNull(ProfileManager.getInstance().getUser());
    }
}
