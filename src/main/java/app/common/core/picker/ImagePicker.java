/*
 * Opens the system picker for one image and routes the activity result to OnImagePickListener; the
 * host activity must pass its onActivityResult on to handleActivityResult.
 */
package app.common.core.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import app.loading.ActivityResultHelper;

/**
 * 从相册选择一张图片，结果经 OnImagePickListener 返回
 */
public class ImagePicker {
    /**
     * Request code used by openChooser, kept apart from the 10003 that ActivityResultHelper uses.
     */
    public static final int TYPE_IMAGE = 10004;

    private final Activity activity;
    private final OnImagePickListener listener;

    public ImagePicker(Activity activity, OnImagePickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void openChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), TYPE_IMAGE);
    }

    /**
     * True when the result belongs to openChooser.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TYPE_IMAGE) {
            return false;
        }
        // A result that is not OK, or that carries no uri, e.g. after the back key, is reported as
        // cancelled.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            listener.onImageChosen(TYPE_IMAGE, data.getData());
        } else {
            listener.onChooseCancelled();
        }
        return true;
    }

    /**
     * A new empty file in the app cache, e.g. for the crop output.
     */
    public static File createTempFile() {
        return ActivityResultHelper.createTempFile();
    }

    public interface OnImagePickListener {
        void onImageChosen(int type, Uri uri);

        void onChooseCancelled();
    }
}
