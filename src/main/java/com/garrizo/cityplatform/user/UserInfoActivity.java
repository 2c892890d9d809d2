/*
 * Shows the signed-in user's profile read from ProfileManager and lets the user replace the
 * avatar. Tapping the head image asks for storage permission on Android M and later, then opens
 * ImagePicker. A chosen image is cropped square by UCrop into a temp file, and tempImageFile keeps
 * that file until the crop result arrives. When the crop returns OK, the file is shown at once and
 * uploaded as a multipart part named "file". On a successful response, the returned data is saved
 * as the user's head image in the stored InfoApp.
 */
package com.garrizo.cityplatform.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import app.glide.GlideLoader;
import app.common.core.picker.ImagePicker;

import com.blankj.utilcode.util.PermissionUtils;
import com.garrizo.base.model.BaseResponse;
import com.garrizo.base.model.login.ProfileManager;
import com.garrizo.base.model.user.InfoApp;
import com.garrizo.base.model.user.RoleInfo;
import com.garrizo.base.model.user.UserInfo;
import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseActivity;
import com.yalantis.ucrop.UCrop;

import io.reactivex.disposables.Disposable;

import app.api.ApiClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoActivity extends BaseActivity implements ImagePicker.OnImagePickListener {

    public ImagePicker imagePicker;
    public Uri imageUri;
    public ImageView headImage;
    /**
     * Links onImageChosen to onActivityResult: it is set just before a crop starts and read when
     * the crop result comes back.
     */
    public File tempImageFile;
    /**
     * Starts empty and is only ever appended to by showRoleNames.
     */
    public String roleNames = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initToolbar();

        // userInfo may be null. In that case the text views keep their layout text and no avatar
        // is loaded, but the picker and the click handler are still set up.
        UserInfo userInfo = ProfileManager.getInstance().getInfoApp().getUserInfo();

        TextView tvCompany = findViewById(R.id.tv_company);
        TextView tvOrganization = findViewById(R.id.tv_organization);
        TextView tvUserName = findViewById(R.id.tv_user_name);
        TextView tvRoleName = findViewById(R.id.tv_role_name);
        TextView tvUserPhone = findViewById(R.id.tv_user_phone);
        TextView tvEmail = findViewById(R.id.tv_email);
        TextView tvDepartment = findViewById(R.id.tv_department);
        headImage = findViewById(R.id.head_image);


        String headImg = userInfo != null ? userInfo.getHeadImg() : null;

        if (userInfo != null) {
            // 角色名字特殊处理下
            showRoleNames(userInfo, tvRoleName);

            tvCompany.setText(userInfo.getCompanyName());
            tvOrganization.setText(userInfo.getPositionName());
            tvUserName.setText(userInfo.getUserName());
            tvUserPhone.setText(userInfo.getPhone());
            tvEmail.setText(userInfo.getEmail());
            tvDepartment.setText(userInfo.getOrganizationName());
            GlideLoader.loadImage(context, headImage, headImg);

        }

        // This activity acts as both the host and the listener, so picked images arrive in
        // onImageChosen.
        imagePicker = new ImagePicker(this, this);
        findViewById(R.id.head_image).setOnClickListener(view -> onHeadImageClick(view));
    }

    public final void showRoleNames(UserInfo userInfo, TextView tvRoleName) {
        // Shows at most ten roles; for example, 13 roles display only the first 10. A comma
        // follows every name except the one at index count-1, so roles A, B, C give "A,B,C". Roles
        // whose name is null add nothing.
        int count = userInfo.getRoleList().size();
        if(count>10){
            count = 10;
        }
        for(int i = 0; i<count;i++){
            RoleInfo role = userInfo.getRoleList().get(i);
            if((count-1)==i){
                if(role.getRoleName()!=null){
                    roleNames += role.getRoleName();
                }
            }else{
                if(role.getRoleName()!=null){
                    roleNames += role.getRoleName()+",";
                }
            }

        }
        tvRoleName.setText(roleNames);
    }

    private void onHeadImageClick(View view) {
        openImageChooser();
    }

    public final void openImageChooser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The chooser opens only from onGranted, and a denial does nothing. Below Android M,
            // storage permission is granted at install time, so the else branch opens the chooser
            // directly.
            PermissionUtils utils = PermissionUtils.permission("STORAGE");
            utils.callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    imagePicker.openChooser();
                }

                @Override
                public void onDenied() {

                }
            });
            utils.request();
        } else {
            imagePicker.openChooser();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ImagePicker gets the first chance at every result. Only results it does not handle are
        // checked as a UCrop crop, and super is called in every case.
        boolean handled = imagePicker.handleActivityResult(requestCode, resultCode, data);
        if (!handled) {
            if (resultCode == RESULT_OK) {
                // 裁剪图片结果
                if (requestCode == UCrop.REQUEST_CROP && tempImageFile != null) {
                    LogUtils.d("tempFile size is " + tempImageFile.length() + "\n path is " + tempImageFile.getAbsolutePath());
                    imageUri = Uri.fromFile(tempImageFile);
                    // Shows the local cropped file before the upload finishes, so the avatar on
                    // screen changes even if the upload later fails.
                    GlideLoader.loadImage(context, headImage, imageUri.getPath());
                    uploadHeadImage();

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("MissingPermission")
    public final void uploadHeadImage() {
        File file = new File(imageUri.getPath());
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The part's filename is the text after the last "/" of the temp file path; for example,
        // "/cache/img_1.jpg" gives "img_1.jpg".
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", imageUri.getPath().substring(imageUri.getPath().lastIndexOf("/") + 1), fileBody);
        // The long, centered toast is shown before the request starts and is not cancelled when
        // the result arrives.
        Toast uploadToast = Toast.makeText(this, "正在上传头像图片...", Toast.LENGTH_LONG);
        uploadToast.setGravity(Gravity.CENTER, 0, 0);
        uploadToast.show();
        Disposable disposable = ApiClient.getInstance()
                .getService()
                .uploadHeadImage(part)
                .observeOn(schedulerProvider.ui())
                .subscribeOn(schedulerProvider.io())
                .subscribe(r -> {
                    onUploadResult(r);
                }, t -> {
                    onUploadError(t);
                });
        compositeDisposable.add(disposable);
    }

    private void onUploadResult(BaseResponse response) throws Exception {
        if (response.isSuccess()) {
            showToast("头像图片上传成功！");
            UserInfo info = ProfileManager.getInstance().getInfoApp().getUserInfo();
            // The response data is cast to String and stored as headImg. The updated InfoApp is
            // then written back through setInfoApp, so later reads from ProfileManager return the
            // new value.
            info.setHeadImg((String) response.getData());

            InfoApp app = ProfileManager.getInstance().getInfoApp();
            app.setUserInfo(info);
            ProfileManager.getInstance().setInfoApp(app);
        } else {
            showToast("头像照片上传失败！");
        }
    }

    private void onUploadError(Throwable error) throws Exception {
        // Transport errors show the network error tip, whereas a failed response shows the
        // upload-failure message.
        showToast(getString(R.string.network_error_tip));
    }

    @Override
    public void onImageChosen(int type, Uri uri) {
        if (uri == null) {
            return;
        }
        LogUtils.d(uri.toString());
        // Only TYPE_IMAGE starts a crop; any other type is logged and ignored.
        if (type == ImagePicker.TYPE_IMAGE) {
            // Each pick gets a new temp file as the crop destination. UCrop.start(this) then
            // returns its result to onActivityResult with REQUEST_CROP.
            File tempFile = ImagePicker.createTempFile();
            tempImageFile = tempFile;
            // The crop is square, and both sides are limited by ScreenUtils.getScreenWidth().
            UCrop.of(uri, Uri.fromFile(tempFile))
                    .withAspectRatio(4, 4)
                    .withMaxResultSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth())
                    .start(this);
        }
    }

    @Override
    public void onChooseCancelled() {

    }
}
