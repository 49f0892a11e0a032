/*
 * Stand-in for the material design library's ButtonImage: a button with a word, whose icon
 * a(Drawable) sets.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonImage extends Button {

    public ButtonImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the icon, left of the word. */
    public void a(Drawable icon) {
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }
}
