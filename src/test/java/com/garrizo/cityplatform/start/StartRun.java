package com.garrizo.cityplatform.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrizo.base.Constant;
import com.garrizo.cityplatform.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import stubs.server.StubServer;

/**
 * Host part of the start: the server stand-in on 127.0.0.1 (unless -Dapi.url names a server), the
 * launcher activity and every activity the app starts, the steps of -Dsteps played as taps and typing
 * (a view by its id name, or by the text it shows),
 * and after each step the screen printed and saved as target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shot;
    private CharSequence lastToast;

    @Test
    public void run() throws Exception {
        String api = System.getProperty("api.url");
        if (api == null) api = StubServer.start(0).baseUrl();
        Constant.baseUrl = api;
        System.out.println("server: " + api);
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
        settle();
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] w = step.trim().split("\\s+", 3);
            if (w[0].isEmpty()) continue;
            switch (w[0]) {
                case "type" -> ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
                case "click" -> find(w[1]).performClick();
                case "back" -> stack.peek().get().onBackPressed();
                case "wait" -> { }
                default -> throw new IllegalArgumentException("unknown step: " + step);
            }
            settle();
            show(step.trim());
        }
    }

    /** Lets the main looper, its timers and the requests run, following each activity started. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    stack.push(Robolectric.buildActivity(type, next).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("started outside the app: " + next);
                }
            } else if (next != null) {
                System.out.println("started outside the app: " + next);
            }
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().start().resume();
            }
        }
    }

    /** The view of that id name, else the clickable view that shows that text (a list row, a grid entry). */
    private View find(String idName) {
        Activity a = stack.peek().get();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : a.getWindow().getDecorView();
        View v = id != 0 ? root.findViewById(id) : null;
        if (v == null && id != 0) v = a.findViewById(id);
        if (v == null) v = withText(root, idName);
        while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    private View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private void show(String step) throws Exception {
        Activity a = stack.peek().get();
        StringBuilder out = new StringBuilder("== " + step + " -> " + a.getClass().getSimpleName() + "\n");
        View root = a.getWindow().getDecorView();
        dump(root, out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("  [dialog]\n");
            dump(dialog.getWindow().getDecorView(), out);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) out.append("  [toast] ").append(toast).append('\n');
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
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
