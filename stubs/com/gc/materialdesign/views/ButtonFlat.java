/*
 * Stand-in for the material design library's ButtonFlat: a button whose label a(String) sets.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonFlat extends Button {

    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the label. */
    public void a(String text) {
        setText(text);
    }
}
