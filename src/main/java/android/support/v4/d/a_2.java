package android.support.v4.d;

import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonImage;

/**
 * The views of one mine row, bound by OreMine.bindViews.
 */
public final class a_2 {
    public TextView a_3;
    public ProgressBar b;
    public ButtonImage c;
    public CardView d;
    public ButtonFlat e;
    public ImageView f;
    public ProgressBar indicator;
}
