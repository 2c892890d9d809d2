package com.garrizo.cityplatform.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrizo.base.Constant;
import com.garrizo.cityplatform.ServerTest;
import com.garrizo.cityplatform.SplashActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.Objects;
import java.util.function.Predicate;

import stubs.server.StubServer;

/**
 * Host part of the start: the server stand-in on 127.0.0.1 (unless -Dapi.url names a server), a phone of the
 * maker -Dbrand names (the application is made after it is set), the launcher activity and every activity the
 * app starts (results go back to the one that asked, the user allows each permission asked for, the camera
 * and the gallery answer with a plain generated photo), the steps of -Dsteps played as a finger and keys
 * would, and after each step the screen printed and saved as target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartRun {
    /** An activity on the stack, the one that started it, and the intent when that one waits for its result. */
    private record Screen(ActivityController<? extends Activity> controller, Activity starter, Intent forResult) {
        Activity get() {
            return controller.get();
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    private ShadowActivity.PermissionsRequest answered;
    private Toast lastToast;
    private int shot;

    @Test
    public void run() throws Exception {
        String api = System.getProperty("api.url");
        if (api == null) api = StubServer.start(0).baseUrl();
        Constant.baseUrl = api;
        System.out.println("server: " + api);
        if (System.getProperty("brand") != null) ShadowBuild.setManufacturer(System.getProperty("brand"));
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        launch(null);
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] w = step.trim().split("\\s+", 2);
            String rest = w.length > 1 ? w[1] : "";
            if (w[0].isEmpty()) continue;
            switch (w[0]) {
                case "type" -> {
                    String[] t = rest.split("\\s+", 2);
                    ((EditText) Objects.requireNonNull(view(t[0]), "no view " + t[0])).setText(t.length > 1 ? t[1] : "");
                }
                case "click" -> click(rest);
                case "back" -> back();
                case "menu" -> shadowOf(top()).clickMenuItem(id(rest));
                case "refresh" -> refreshLayout(rest).autoRefresh();
                case "more" -> refreshLayout(rest).autoLoadMore();
                case "restart" -> {
                    for (Screen s : stack) (s == stack.peek() ? s.controller.pause().stop() : s.controller).destroy();
                    stack.clear();
                    launch(rest.isEmpty() ? null : rest);
                }
                case "wait" -> { }
                default -> throw new IllegalArgumentException("unknown step: " + step);
            }
            settle();
            show(step.trim());
        }
    }

    /** Opens the app from its launcher; ext is the payload of the offline push tapped to open it. */
    private void launch(String ext) throws Exception {
        Intent intent = Intent.makeMainActivity(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class));
        if (ext != null) intent.putExtra("ext", ext);
        stack.push(new Screen(Robolectric.buildActivity(SplashActivity.class, intent).setup(), null, null));
        settle();
    }

    private Activity top() {
        return stack.peek().get();
    }

    /** Lets the main looper, its timers and the requests run, playing the phone's part for what the app starts. */
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ShadowActivity.IntentForResult asked = shadowOf(top()).peekNextStartedActivityForResult();
            Intent forResult = asked != null && next != null && asked.intent.filterEquals(next) ? shadowOf(top()).getNextStartedActivityForResult().intent : null;
            if (next != null) start(next, forResult);
            ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("allowed: " + Arrays.toString(request.requestedPermissions));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            dropFinished();
        }
    }

    /** Follows an activity of the app; the camera and the gallery answer with a photo. */
    private void start(Intent next, Intent forResult) throws Exception {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            return; // the permission dialog: the user's answer is played in settle
        }
        Intent inner = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
        if (next.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Screen starter = stack.peek();
                starter.controller.pause();
                stack.push(new Screen(Robolectric.buildActivity(type, next).setup(), starter.get(), forResult));
                starter.controller.stop();
                return;
            } catch (ClassNotFoundException e) {
                // outside the app
            }
        } else if (forResult != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
            Uri output = next.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = top().getContentResolver().openOutputStream(output)) {
                photo(out);
            }
            System.out.println("camera: photo into " + output);
            shadowOf(top()).receiveResult(next, Activity.RESULT_OK, null);
            return;
        } else if (forResult != null && inner != null && Intent.ACTION_GET_CONTENT.equals(inner.getAction())) {
            File picked = new File(top().getExternalCacheDir(), "gallery.jpg");
            try (OutputStream out = new FileOutputStream(picked)) {
                photo(out);
            }
            System.out.println("gallery: picked " + Uri.fromFile(picked));
            shadowOf(top()).receiveResult(next, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            return;
        }
        System.out.println("started outside the app: " + next);
    }

    /** A plain generated photo: a face-coloured disc on blue. */
    private static void photo(OutputStream out) {
        Bitmap bitmap = Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF3B6EA5);
        Paint paint = new Paint();
        paint.setColor(0xFFF1C9A5);
        canvas.drawCircle(240, 280, 150, paint);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** Finished activities leave the stack, handing their result to the one that asked for it; the new top resumes. */
    private void dropFinished() {
        Screen top = stack.peek();
        for (Iterator<Screen> it = stack.iterator(); it.hasNext() && stack.size() > 1; ) {
            Screen s = it.next();
            if (!s.get().isFinishing()) continue;
            it.remove();
            (s == top ? s.controller.pause().stop() : s.controller).destroy();
            if (s.forResult != null) {
                shadowOf(s.starter).receiveResult(s.forResult, shadowOf(s.get()).getResultCode(), shadowOf(s.get()).getResultIntent());
            }
        }
        if (stack.peek() != top) stack.peek().controller.restart().start().resume();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Back closes a dialog that shows, else goes back from the activity. */
    private void back() {
        if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            top().onBackPressed();
        }
    }

    private int id(String name) {
        return top().getResources().getIdentifier(name, "id", top().getPackageName());
    }

    /** The view of that id name, else the one that shows that whole text; in a dialog that shows first. */
    private View view(String what) {
        View v = id(what) != 0 ? root().findViewById(id(what)) : null;
        if (v == null && id(what) != 0) v = top().findViewById(id(what));
        return v != null ? v : first(root(), showing(what));
    }

    private View root() {
        return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private static Predicate<View> showing(String text) {
        return v -> v instanceof TextView shown && text.contentEquals(shown.getText());
    }

    /** A tap: a row of a list or grid is its item click, a link inside a text its span. */
    private void click(String what) {
        View v = view(what);
        View linked = v != null ? null : first(root(), shown -> link(shown, what) != null);
        if (linked != null) {
            link(linked, what).onClick(linked);
            return;
        }
        if (v == null) throw new IllegalArgumentException("no view " + what + " on " + top().getClass().getSimpleName());
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                if (v.isEnabled()) v.performClick(); // a disabled view takes no tap
                return;
            }
            if (v.getParent() instanceof AdapterView<?> list) {
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private static ClickableSpan link(View v, String text) {
        if (!(v instanceof TextView && ((TextView) v).getText() instanceof Spanned shown) || !shown.toString().contains(text)) return null;
        int at = shown.toString().indexOf(text);
        ClickableSpan[] links = shown.getSpans(at, at + text.length(), ClickableSpan.class);
        return links.length > 0 ? links[0] : null;
    }

    /** The refreshable list on screen, the one that holds the text when one is given. */
    private SmartRefreshLayout refreshLayout(String text) {
        View list = first(top().getWindow().getDecorView(), v -> v instanceof SmartRefreshLayout && v.getGlobalVisibleRect(new Rect())
                && (text.isEmpty() || first(v, showing(text)) != null));
        if (list == null) throw new IllegalArgumentException("no list " + text + " on " + top().getClass().getSimpleName());
        return (SmartRefreshLayout) list;
    }

    /** The first visible view at or under v that passes the test, depth first. */
    private static View first(View v, Predicate<View> test) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (test.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    private void show(String step) throws Exception {
        Activity a = top();
        StringBuilder out = new StringBuilder("== " + step + " -> " + a.getClass().getSimpleName() + "\n");
        View root = a.getWindow().getDecorView();
        dump(root, out);
        if (dialog() != null) {
            out.append("  [dialog]\n");
            dump(dialog().getWindow().getDecorView(), out);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) out.append("  [toast] ").append(ServerTest.toastText()).append('\n');
        lastToast = toast;
        System.out.print(out);
        File dir = new File("target/screens");
        dir.mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(dir, String.format("%02d.png", shot++)))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
    }

    private void dump(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() != View.NO_ID && v.getId() > 0x7f000000) {
            String name = v.getResources().getResourceEntryName(v.getId());
            out.append("  ").append(name);
            if (v instanceof TextView) out.append(": ").append(((TextView) v).getText());
            out.append('\n');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  \"").append(((TextView) v).getText()).append("\"\n");
        }
        if (v instanceof WebView) out.append("  [web] ").append(((WebView) v).getUrl()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
