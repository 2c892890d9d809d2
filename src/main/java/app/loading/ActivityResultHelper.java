/*
 * Takes a photo, or offers the camera beside gallery apps, and reports the outcome through
 * ResultCallback. start asks for the camera permission first when it is missing. The activity must
 * forward onRequestPermissionsResult to handlePermissionsResult, which reruns start, and
 * onActivityResult to handleActivityResult. The photo goes to a cache file shared through
 * FileProvider, and its uri is kept until the result returns; release deletes that file.
 */
package app.loading;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * 拍照，或在拍照与相册之间选择；结果经 ResultCallback 返回（请求码 10003）
 */
public class ActivityResultHelper {
    public static final int REQUEST_CAMERA = 10003;

    private final Activity activity;
    private final ResultCallback callback;
    /**
     * Remembered so that start, when rerun after a permission grant, opens the same mode.
     */
    private boolean withGallery;
    private File photoFile;
    /**
     * Returned for a camera result, which carries no data uri.
     */
    private Uri photoUri;

    public ActivityResultHelper(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void openCamera() {
        withGallery = false;
        start();
    }

    public void showChooser() {
        withGallery = true;
        start();
    }

    private void start() {
        // Without the camera permission the request is asked first; handlePermissionsResult resumes.
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        photoFile = createTempFile();
        // The authority is the package name plus .fileprovider and must match the provider
        // declared in the manifest.
        photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Lets the camera app write the photo to photoUri.
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!withGallery) {
            activity.startActivityForResult(camera, REQUEST_CAMERA);
            return;
        }
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "选择图片");
        // The camera shows up as an extra choice beside gallery apps; either answer comes back on
        // 10003.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, REQUEST_CAMERA);
    }

    /**
     * True when the result is this helper's: a gallery pick gives its uri, a photo the temp file's uri.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onChooseCancelled();
        } else if (data != null && data.getData() != null) {
            callback.onFileChosen(REQUEST_CAMERA, data.getData());
        } else {
            callback.onFileChosen(REQUEST_CAMERA, photoUri);
        }
        return true;
    }

    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // Only the first result is checked; an empty array, as after an interrupted request,
        // counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
        } else {
            callback.onChooseCancelled();
        }
    }

    /**
     * Deletes the photo taken for this screen.
     */
    public void release() {
        if (photoFile != null) {
            photoFile.delete();
            photoFile = null;
        }
    }

    /**
     * A new empty file in the app cache (the FileProvider shares this folder).
     */
    public static File createTempFile() {
        try {
            // Unique names of the form img_ plus a random part plus .jpg in the cache folder; an
            // IOException is rethrown as UncheckedIOException.
            return File.createTempFile("img_", ".jpg", Utils.getApp().getCacheDir());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public interface ResultCallback {
        void onChooseCancelled();

        void onFileChosen(int requestCode, Uri uri);
    }
}
