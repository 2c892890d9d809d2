/*
 * Covers three unrelated pieces: the arithmetic of ImageSizeUtils with IoUtils.copyStream, the
 * drag handling of DragView, and the retry dialog that FaceVerifyFragment shows on a failed
 * verification. The drag and dialog tests build a real Activity, feed it touch events or failure
 * callbacks, and then read the view position or search the dialog's views for its texts.
 */
package com.garrizo.cityplatform;

import static app.image.util.ImageSizeUtils.computeImageScale;
import static app.image.util.ImageSizeUtils.computeSampleSize;
import static com.nostra13.universalimageloader.core.assist.ViewScaleType.CROP;
import static com.nostra13.universalimageloader.core.assist.ViewScaleType.FIT_INSIDE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrizo.cityplatform.widget.DragView;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.webank.facelight.ui.fragment.FaceVerifyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Objects;
import java.util.Random;

import app.image.util.IoUtils;

@RunWith(RobolectricTestRunner.class)
public class ImageDragFaceTest {

    @Test
    public void imageSizesFollowTheirCommentsAndCopyStreamCopiesAll() throws Exception {
        ImageSize src = new ImageSize(4000, 3000), target = new ImageSize(1000, 1000);
        // The expected values for 4000x3000 into 1000x1000 fit this arithmetic: FIT_INSIDE without
        // powers of two takes the larger ratio, max(4, 3) = 4, and CROP takes the smaller, min(4,
        // 3) = 3. Both power-of-two forms stop at 2.
        assertEquals(2, computeSampleSize(src, target, FIT_INSIDE, true));
        assertEquals(4, computeSampleSize(src, target, FIT_INSIDE, false));
        assertEquals(2, computeSampleSize(src, target, CROP, true));
        assertEquals(3, computeSampleSize(src, target, CROP, false));
        ImageSize big = new ImageSize(2000, 1000), box = new ImageSize(500, 500), small = new ImageSize(100, 50);
        // For 2000x1000 in a 500x500 box, fitting inside takes the smaller factor 500/2000 = 0.25
        // and cropping takes the larger, 500/1000 = 0.5. The 100x50 image stays at 1 unless the
        // last argument allows upscaling, and then it gets 500/100 = 5.
        assertEquals(0.25f, computeImageScale(big, box, FIT_INSIDE, false), 1e-6);
        assertEquals(0.5f, computeImageScale(big, box, CROP, false), 1e-6);
        assertEquals(1f, computeImageScale(small, box, FIT_INSIDE, false), 1e-6);
        assertEquals(5f, computeImageScale(small, box, FIT_INSIDE, true), 1e-6);

        byte[] data = new byte[3000]; // more than two of its 1195-byte buffers
        // The fixed seed gives the same data on every run, and the third buffer fill holds only
        // 610 bytes.
        new Random(1).nextBytes(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IoUtils.copyStream(new ByteArrayInputStream(data), out);
        assertArrayEquals(data, out.toByteArray());
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void dragMovesTheViewOnlyWhenItStartsOnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        DragView view = new DragView(activity, null);
        root.addView(view, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        // Runs the pending layout so that getLocationOnScreen returns the view's placed position.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationOnScreen(at);

        // Points are given in screen coordinates from the view's corner, so a press at (50, 50)
        // moved to (80, 90) is a drag of 30, 40, which the asserts expect as the new x and y.
        touch(view, MotionEvent.ACTION_DOWN, at[0] + 50, at[1] + 50);
        touch(view, MotionEvent.ACTION_MOVE, at[0] + 80, at[1] + 90);
        touch(view, MotionEvent.ACTION_UP, at[0] + 80, at[1] + 90);
        assertEquals(30f, view.getX(), 0.01);
        assertEquals(40f, view.getY(), 0.01);

        // A press 500 px from the original corner lies outside the 200x200 view, so the move that
        // follows must leave the view where the first drag put it.
        touch(view, MotionEvent.ACTION_DOWN, at[0] + 500, at[1] + 500);
        touch(view, MotionEvent.ACTION_MOVE, at[0] + 600, at[1] + 600);
        assertEquals(30f, view.getX(), 0.01);
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text matches exactly, or
     * null when none does.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static TextView inDialog(Dialog dialog, String text) {
        // The missing text becomes the exception message, so a failed lookup names what the dialog
        // lacked.
        return Objects.requireNonNull(withText(dialog.getWindow().getDecorView(), text), text);
    }

    @Test
    public void retryDialogRetriesOrQuits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaceVerifyFragment fragment = new FaceVerifyFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.onVerifyFailed("41001", "face", "未检测到人脸", "no face within 10 s");
        Dialog first = ShadowDialog.getLatestDialog();
        inDialog(first, "验证未通过");
        inDialog(first, "未检测到人脸");
        inDialog(first, "不再尝试");
        // Retrying must dismiss the dialog and set the fragment's retrying flag.
        inDialog(first, "再试一次").performClick();
        assertFalse(first.isShowing());
        assertTrue(fragment.retrying);

        // the retry left no dialog, so the next failure gets a new one with its own message
        fragment.onVerifyFailed("41002", "light", "光线太暗", "too dark");
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        inDialog(second, "光线太暗");
        inDialog(second, "不再尝试").performClick();
        assertTrue(activity.isFinishing());
    }
}
