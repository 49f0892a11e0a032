/*
 * Stand-in for the material design library's compiled base button (com.gc.materialdesign.views.b):
 * a button whose text view c() gives.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

public class b extends Button {

    public b(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text view of the button. */
    public TextView c() {
        return this;
    }
}
