package com.google.android.gms.ads.a;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The refinery views of one mine row, bound by Refinery.bindViews.
 */
public final class a_2 {
    public TextView a_3;
    public TextView b;
    public TextView c;
    public ProgressBar d;
    public ImageView e;
    public LinearLayout f_2;
}
