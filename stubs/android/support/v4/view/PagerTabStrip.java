/*
 * Stand-in for the support library's PagerTabStrip: three TextViews with the previous, current
 * and next page titles, in that order; tapping the previous or next one turns the page.
 */
package android.support.v4.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.v;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Draws no indicator line under the current title, unlike the support library's PagerTabStrip.
 */
public class PagerTabStrip extends LinearLayout {

    public PagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setPadding(8, 16, 8, 16);
            title.setTextColor(i == 1 ? Color.WHITE : Color.LTGRAY);
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    void show(final ViewPager pager, v adapter, final int position) {
        for (int i = 0; i < 3; i++) {
            final int page = position + i - 1;
            TextView title = (TextView) getChildAt(i);
            boolean exists = page >= 0 && page < adapter.getCount();
            title.setText(exists ? adapter.b(page) : "");
            title.setOnClickListener(exists && i != 1 ? view -> pager.a(page) : null);
        }
    }
}
