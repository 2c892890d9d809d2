package com.webank.facelight.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the Webank face-verification SDK's TitleBar (com.webank.facelight.ui.widget): the title line at
 * the top of its pages, its text set in the layout.
 */
public class TitleBar extends TextView {
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
