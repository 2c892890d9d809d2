/*
 * Builds a two-button confirm dialog in code: a vertical white panel holding the title, the
 * message and a row with the negative button on the left and the positive one on the right.
 * Callers set the texts and the listener before showing it. The listener must handle dismissal,
 * since the buttons do not close the dialog.
 */
package app.face.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 两个按钮的提示框：标题、内容、确认和取消
 */
public class TipDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;
    private OnButtonClickListener listener;

    public TipDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close it, so the two buttons are the way out.
        setCancelable(false);
        // 16dp converted to pixels, e.g. 32 at density 2.0.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(activity);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        messageView = new TextView(activity);
        messageView.setPadding(0, pad, 0, pad);
        messageView.setGravity(Gravity.CENTER);

        LinearLayout buttons = new LinearLayout(activity);
        negativeButton = new Button(activity);
        positiveButton = new Button(activity);
        // The listener field is read at click time, so a click before setOnButtonClickListener
        // throws NullPointerException.
        negativeButton.setOnClickListener(v -> listener.onNegativeClick());
        positiveButton.setOnClickListener(v -> listener.onPositiveClick());
        // Zero width with weight 1 gives each button half the row.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
