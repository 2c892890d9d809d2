/*
 * Screen for capturing and uploading the user's face photo. On create it fetches the stored face
 * image for the current profile and shows it. Tapping the image or the camera button asks for
 * camera permission and opens the camera through ActivityResultHelper. UCrop then crops the shot
 * to 4:5 into a temporary file, and the crop is previewed. tempFile and tempImageUri carry that
 * result to the commit button, which uploads it as a multipart request. Network calls run on the
 * io scheduler, report on the UI scheduler, and are tracked in the shared CompositeDisposable.
 */
package com.garrizo.cityplatform.carmera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.api.ApiClient;
import app.glide.GlideLoader;
import app.loading.ActivityResultHelper;
import app.util.AppLog;
import app.util.ScreenMetrics;

import com.blankj.utilcode.util.PermissionUtils;
import com.garrizo.base.model.BaseResponse;
import com.garrizo.base.model.face.FaceInfo;
import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseActivity;
import com.yalantis.ucrop.UCrop;

import io.reactivex.disposables.Disposable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FaceEntryActivity extends BaseActivity implements ActivityResultHelper.ResultCallback {

    public ActivityResultHelper imagePicker;
    public File tempFile;
    public ImageView faceImage;
    public Uri tempImageUri;

    private void onFaceImageClick(View view) {
        requestCameraPermission();
    }

    private void onCameraButtonClick(View view) {
        requestCameraPermission();
    }

    /**
     * Upload happens only after a successful crop has set tempImageUri. Otherwise a toast asks for
     * a frontal face photo.
     */
    private void onCommitClick(View view) {

        if (tempImageUri != null) {

            uploadFace();
        } else {

            showToast("请上传人脸正面照片");
        }


    }

    /**
     * Only shows a success or failure toast. tempImageUri is kept, so pressing commit again sends
     * the same file again.
     */
    private void onUploadResponse(BaseResponse<FaceInfo> response) throws Exception {

        if (response.isSuccess()) {

            showToast("人脸图片上传成功！");

        } else {

            showToast("人脸照片上传失败！");
        }
    }

    private void onUploadError(Throwable error) throws Exception {

        showToast(getString(R.string.network_error_tip));
    }

    @SuppressLint("MissingPermission")
    public final void uploadFace() {

        File file = new File(tempImageUri.getPath());
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file",
                tempImageUri.getPath().substring(tempImageUri.getPath().lastIndexOf("/") + 1),
                requestBody);
        Toast toast = Toast.makeText(this, "正在上传人脸图片...", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // observeOn the UI scheduler lets both handlers show toasts on the main thread. The
        // subscription joins compositeDisposable.
        @SuppressLint("CheckResult")
        Disposable disposable = ApiClient.getInstance().getService().setFaceImage(body)
                .observeOn(schedulerProvider.ui())
                .subscribeOn(schedulerProvider.io())
                .subscribe(this::onUploadResponse, this::onUploadError);
        compositeDisposable.add(disposable);
    }

    @Override
    public void onChooseCancelled() {

    }

    @Override
    public void onFileChosen(int requestCode, Uri uri) {
        // A null uri and any request code other than the camera are ignored.
        if (uri == null) {
            return;
        }
        AppLog.i(uri.toString());
        switch (requestCode) {

            case ActivityResultHelper.REQUEST_CAMERA:

                // tempFile is the crop destination that onActivityResult later reads for the
                // preview and upload.
                tempFile = ActivityResultHelper.createTempFile();
                UCrop.of(uri, Uri.fromFile(tempFile))
                        .withAspectRatio(4, 5)
                        .withMaxResultSize((int) (ScreenMetrics.getScreenWidth() * 0.67), ScreenMetrics.getScreenWidth())
                        .start(this);
                break;
        }
    }

    public final void requestCameraPermission() {

        // Before Android M, permissions are granted at install time, so the camera opens directly.
        // From M on, it opens only in onGranted, and a denial does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // 请求权限
            PermissionUtils permissionUtils = PermissionUtils.permission("CAMERA");
            permissionUtils.callback(new PermissionUtils.SimpleCallback() {

                @Override
                public void onGranted() {

                    FaceEntryActivity.this.imagePicker.openCamera();
                }

                @Override
                public void onDenied() {

                }

            });
            permissionUtils.request();

        } else {

            imagePicker.openCamera();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_upload);
        initToolbar();

        imagePicker = new ActivityResultHelper(this, this);
        faceImage = findViewById(R.id.id_face);
        faceImage.setOnClickListener(this::onFaceImageClick);

        View cameraBtn = findViewById(R.id.tv_choose_pic_camera);
        cameraBtn.setOnClickListener(this::onCameraButtonClick);

        View commitBtn = findViewById(R.id.tv_choose_commit);
        commitBtn.setOnClickListener(this::onCommitClick);

        loadFaceInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imagePicker.release();
        // Deletes the cropped image file when the screen is destroyed.
        if (tempFile != null) {
            tempFile.delete();
            tempFile = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The picker gets the first chance at every result. Only a result it does not consume is
        // checked for a successful UCrop crop, and super runs in all cases.
        if (imagePicker.handleActivityResult(requestCode, resultCode, data)) {

        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {

            if (tempFile != null) {
                AppLog.i("tempFile size is " + tempFile.length() + "\n path is " + tempFile.getAbsolutePath());
                // Setting tempImageUri here is what lets commit upload. The preview loads the same
                // file path.
                tempImageUri = Uri.fromFile(tempFile);
                GlideLoader.loadImage(context, faceImage, tempImageUri.getPath());
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that ActivityResultHelper can act on the permission results of its own
        // requests.
        imagePicker.handlePermissionsResult(requestCode, permissions, grantResults);
    }

    private void onFaceInfoLoaded(BaseResponse<String> response) throws Exception {

        if (response.isSuccess()) {

            GlideLoader.loadImage(FaceEntryActivity.this.context, faceImage, response.getData());
        }

    }

    /**
     * Needs the profile's InfoApp and user info to be loaded. On success, the response data is
     * handed to Glide as the image source; a failed request is ignored and leaves the image view
     * unchanged.
     */
    public final void loadFaceInfo() {

        @SuppressLint("CheckResult")
        Disposable disposable = ApiClient.getInstance().getService()
                .getFaceImage(ProfileManager.getInstance().getInfoApp().getUserInfo().getId())
                .observeOn(schedulerProvider.ui())
                .subscribeOn(schedulerProvider.io())
                .subscribe(this::onFaceInfoLoaded, error -> {
                });
        compositeDisposable.add(disposable);
    }

}
