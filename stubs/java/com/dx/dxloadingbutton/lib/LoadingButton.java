package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for DxLoadingButton (com.dx.dxloadingbutton.lib.LoadingButton): a Button that, while loading, takes
 * no clicks and shows a loading text instead of its own.
 */
public class LoadingButton extends Button {
    private CharSequence idleText;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        if (idleText == null) {
            idleText = getText();
            setText("加载中…");
        }
        setEnabled(false);
    }

    public void reset() {
        if (idleText != null) {
            setText(idleText);
            idleText = null;
        }
        setEnabled(true);
    }
}
