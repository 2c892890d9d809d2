/*
 * Tests for the profile, password, face-photo and loading-dialog screens, each built with
 * Robolectric against the server that ServerTest provides, after a login through ServerTest. The
 * gallery, the camera and UCrop are played by hand: the test answers each intent the activity
 * started for a result with receiveResult, writing real JPEG bytes where the app expects a file.
 * Upload tests then fetch the stored URL and compare its bytes with the bytes written. Checks on
 * toasts count the toasts shown before a click and wait for the expected number after it. Tests
 * that change server state restore it or use their own account.
 */
package com.garrizo.cityplatform.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.user.PassWordInfo;
import com.garrizo.base.model.user.RoleInfo;
import com.garrizo.base.model.user.UserInfo;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.ServerTest;
import com.garrizo.cityplatform.carmera.FaceEntryActivity;
import com.google.gson.Gson;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Objects;

import app.api.ApiClient;
import app.loading.LoadingDialog;

/** Profile, password and face photo screens of the Me tab. Uploads and the password change use a non-demo user. */
public class ProfileScreensTest extends ServerTest {
    /**
     * PHONE and PASSWORD come from ServerTest; USER is the account whose avatar, password and face
     * photo these tests change on the server.
     */
    private static final String USER = "13800000006", USER_PASSWORD = "555555";

    /** Writes a real JPEG, as the gallery or UCrop would, and answers its bytes. */
    private static byte[] writeJpeg(File file, int width, int height) throws Exception {
        // Encodes a blank bitmap at quality 90 and writes that same array to the file, so a caller
        // can compare it byte for byte with what the server serves back.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        Files.write(file.toPath(), out.toByteArray());
        return out.toByteArray();
    }

    /** Waits for the toasts after a click (the upload screens show an "uploading" one first). */
    private static String clickForToast(Activity a, int id, int toasts) throws Exception {
        // The count is taken before the click so that toasts from earlier steps cannot satisfy the
        // wait; with toasts = 2 the wait needs both the upload notice and the result.
        int count = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() >= count + toasts);
        return toastText();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static byte[] served(String url) throws Exception {
        // Reads the whole body at the URL, which is how the tests check that the uploaded file,
        // not just its URL, reached the server.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Plays the crop as UCrop would: writes the output file and answers its uri. */
    private static byte[] crop(Activity a, IntentForResult crop, Uri input, float x, float y) throws Exception {
        // Checks the crop request exactly (a float delta of 0) before answering it: the request
        // code, the input URI, and an aspect ratio such as 4:4 or 4:5.
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(input, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(x, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(y, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The output URI is a file URI, so its path is where the app will look for the cropped
        // image; 40 by 50 keeps it distinct from the picked 60 by 40 image.
        byte[] bytes = writeJpeg(new File(output.getPath()), 40, 50);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        return bytes;
    }

    @Test
    public void showsProfileFieldsAndAtMostTenRoles() {
        // Adding r1 to r10 after the logged-in user's two roles gives twelve roles; the screen
        // joins only the first ten, so r1 to r8 appear and r9 and r10 are dropped.
        login(PHONE, PASSWORD);
        UserInfo info = ProfileManager.getInstance().getInfoApp().getUserInfo();
        for (int i = 1; i <= 10; i++) {
            info.getRoleList().add(new Gson().fromJson("{roleName:'r" + i + "'}", RoleInfo.class));
        }
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("张伟", text(a, R.id.tv_user_name));
        assertEquals("示范市城市管理局", text(a, R.id.tv_company));
        assertEquals("示范市城市管理局", text(a, R.id.tv_department));
        assertEquals("局长", text(a, R.id.tv_organization));
        assertEquals(PHONE, text(a, R.id.tv_user_phone));
        assertEquals("user1@city.example", text(a, R.id.tv_email));
        assertEquals("管理员,考勤用户,r1,r2,r3,r4,r5,r6,r7,r8", text(a, R.id.tv_role_name));
    }

    @Test
    public void profileWithoutUserInfoKeepsItsLayout() {
        login(PHONE, PASSWORD);
        // With no user info the screen must still build, and its name field is left as an empty
        // string.
        ProfileManager.getInstance().getInfoApp().setUserInfo(null);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("", text(a, R.id.tv_user_name));
    }

    @Test
    public void pickedAndCroppedAvatarIsUploadedAndStored() throws Exception {
        login(USER, USER_PASSWORD);
        // Storage permissions are granted before the screen is built, so the activity finds them
        // already held when the head image is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        String oldHead = ProfileManager.getInstance().getInfoApp().getUserInfo().getHeadImg();

        a.findViewById(R.id.head_image).performClick();
        IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        File picked = File.createTempFile("gallery", ".jpg", a.getCacheDir());
        writeJpeg(picked, 60, 40);
        // The gallery's answer is a file URI in the data; the app then starts UCrop with it, which
        // crop checks and answers with a square 4:4 ratio.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        byte[] cropped = crop(a, shadowOf(a).getNextStartedActivityForResult(), Uri.fromFile(picked), 4, 4);

        // The upload runs asynchronously; the stored head image changing is the sign it has
        // finished.
        waitFor(() -> !oldHead.equals(ProfileManager.getInstance().getInfoApp().getUserInfo().getHeadImg()));
        String head = ProfileManager.getInstance().getInfoApp().getUserInfo().getHeadImg();
        assertEquals(server.user(USER).get("headImg").getAsString(), head);
        // Equal bytes show that the cropped file was uploaded, not the picked one.
        assertArrayEquals(cropped, served(head));
        assertEquals("头像图片上传成功！", toastText());
    }

    @Test
    public void passwordTipsForShortOrDifferentPasswords() throws Exception {
        login(PHONE, PASSWORD);
        SettingPasswordActivity a = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        // With both fields empty, the confirm button starts disabled.
        assertFalse(a.btnOk.isEnabled());
        // lengths count after trim, and the length tip comes before the mismatch tip
        String[][] cases = {{" 12345 ", "123456", "密码不能少于6位"}, {"1234567", "12345", "密码不能少于6位"},
                {"1234567", "7654321", "两次输入的密码不一致"}};
        // Each case expects exactly one toast: " 12345 " trims to five characters and gets the
        // length tip even though the confirm has six, "1234567" against "12345" gets the length
        // tip for the short confirm, and two seven-character values that differ get the mismatch
        // tip.
        for (String[] c : cases) {
            a.etPassword.setText(c[0]);
            a.etPasswordConfirm.setText(c[1]);
            assertEquals(c[2], clickForToast(a, R.id.btn_ok, 1));
        }
        // No rejected attempt closes the screen or reaches the server.
        assertFalse(a.isFinishing());
        assertEquals(PASSWORD, server.user(PHONE).get("password").getAsString());
    }

    @Test
    public void newPasswordIsSavedAndScreenCloses() throws Exception {
        login(USER, USER_PASSWORD);
        try {
            SettingPasswordActivity a = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
            a.etPassword.setText(" abc1234 ");
            a.etPasswordConfirm.setText("abc1234");
            assertEquals("密码修改成功", clickForToast(a, R.id.btn_ok, 1));
            assertTrue(a.isFinishing());
            assertEquals("abc1234", server.user(USER).get("password").getAsString());
        } finally {
            // Runs even when an assertion fails, setting the password back through the API with
            // the URL-safe Base64 of USER_PASSWORD; blockingFirst waits for the reply, so later
            // logins as USER still work.
            PassWordInfo restore = new PassWordInfo();
            restore.setMm(Base64.getUrlEncoder().encodeToString(USER_PASSWORD.getBytes()));
            ApiClient.getInstance().getService().modifyPassword(restore).blockingFirst();
        }
        assertEquals(USER_PASSWORD, server.user(USER).get("password").getAsString());
    }

    @Test
    public void faceCommitWithoutCroppedPhotoAsksForOne() throws Exception {
        login(PHONE, PASSWORD);
        FaceEntryActivity a = Robolectric.buildActivity(FaceEntryActivity.class).setup().get();
        assertEquals("请上传人脸正面照片", clickForToast(a, R.id.tv_choose_commit, 1));
        // A commit with no photo starts no activity.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // a photo taken, then the crop left with back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.tv_choose_pic_camera).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("请上传人脸正面照片", clickForToast(a, R.id.tv_choose_commit, 1));
    }

    @Test
    public void cameraPhotoCroppedFourByFiveIsUploaded() throws Exception {
        login(USER, USER_PASSWORD);
        long uid = ProfileManager.getInstance().getInfoApp().getUserInfo().getId();
        String oldFace = server.faceUrl(uid);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FaceEntryActivity a = Robolectric.buildActivity(FaceEntryActivity.class).setup().get();

        a.findViewById(R.id.tv_choose_pic_camera).performClick();
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera answers no data: its photo is in the shared file
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The camera's photo is the file named in EXTRA_OUTPUT, so that URI must come back as the
        // crop's input, at a 4:5 ratio.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] cropped = crop(a, shadowOf(a).getNextStartedActivityForResult(), photo, 4, 5);

        // Two toasts: the uploading notice comes first, then the result.
        assertEquals("人脸图片上传成功！", clickForToast(a, R.id.tv_choose_commit, 2));
        assertFalse(Objects.equals(oldFace, server.faceUrl(uid)));
        assertArrayEquals(cropped, served(server.faceUrl(uid)));
    }

    @Test
    public void loadingDialogShowsTipAndClosesHalfASecondAfterDismiss() {
        login(PHONE, PASSWORD);
        SettingPasswordActivity a = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        a.showLoading("正在提交...");
        LoadingDialog dialog = a.loadingDialog;
        assertTrue(dialog.isShowing());
        assertEquals("正在提交...", ((TextView) dialog.findViewById(R.id.tvTip)).getText().toString());
        assertTrue(dialog.rotateAnimator.isRunning());
        // Robolectric plays an endless animator to its end at the next idle, moving the clock by seconds
        dialog.rotateAnimator.cancel();
        dialog.dismiss();
        // After 400 ms the dialog still shows and after 500 ms it is gone, so dismiss closes it
        // after a delay that ends between those two times.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(dialog.isShowing());
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogDismissedJustBeforeItsScreenClosesGoesWithIt() {
        login(PHONE, PASSWORD);
        ActivityController<SettingPasswordActivity> screen = Robolectric.buildActivity(SettingPasswordActivity.class).setup();
        SettingPasswordActivity a = screen.get();
        // showLoading also accepts a null tip.
        a.showLoading(null);
        LoadingDialog dialog = a.loadingDialog;
        dialog.rotateAnimator.cancel();
        // The dismiss is asked for just before the activity finishes and is destroyed, so its
        // delayed close runs after the screen is gone.
        a.dismissLoading();
        a.finish();
        screen.pause().stop().destroy();
        // as ActivityThread does after onDestroy: a window still open is reported leaked and removed
        WindowManagerGlobal.getInstance().closeAll(dialog.getWindow().getAttributes().token, "SettingPasswordActivity", "Activity");
        // Idling 500 ms runs the delayed close against a window that has already been removed; the
        // test needs that to leave the dialog not showing, and any exception thrown there would
        // fail it.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
    }
}
