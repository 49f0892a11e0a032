/*
 * Holds one row's refinery widgets in public fields; each field stays null until binding code
 * assigns it.
 */
package game;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The refinery views of one mine row, bound by Refinery.bindViews.
 */
public final class RefineryViews {
    public TextView oreRate;
    public TextView moneyRate;
    public TextView efficiencyText;
    public ProgressBar efficiencyBar;
    public ImageView repairIcon;
    public LinearLayout panel;
}
