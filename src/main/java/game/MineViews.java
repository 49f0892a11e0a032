/*
 * Holds one mine row's widgets in public fields that anyone may reassign; every field stays null
 * until binding code assigns it.
 */
package game;

import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonImage;

/**
 * The views of one mine row, bound by OreMine.bindViews.
 */
public final class MineViews {
    public TextView totalOre;
    public ProgressBar progressBar;
    public ButtonImage mineButton;
    public CardView card;
    public ButtonFlat buyButton;
    public ImageView pickaxe;
    public ProgressBar indicator;
}
