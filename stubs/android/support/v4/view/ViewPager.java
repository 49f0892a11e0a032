/*
 * Stand-in for the support library's ViewPager: shows one page fragment at a time inside itself,
 * below its other children (the title strip). A page's fragment is made once by the adapter and
 * re-attached when the page is shown again.
 */
package android.support.v4.view;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.v;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ViewPager extends LinearLayout {
    private v adapter;
    private com.b.a.a_2 listener;
    private int current = -1;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void a(v adapter) {
        // Shows no page yet, unlike the support library's ViewPager, which shows page 0 once an
        // adapter is set.
        this.adapter = adapter;
    }

    public void a(com.b.a.a_2 listener) {
        this.listener = listener;
    }

    /** The current page. */
    public int b() {
        return current;
    }

    /** Shows a page. */
    public void a(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount() || position == current) {
            return;
        }
        FragmentManager manager = adapter.fragmentManager.manager;
        android.app.FragmentTransaction transaction = manager.beginTransaction();
        // Only the shown page stays attached and there is no swiping, unlike the support library's
        // ViewPager, which keeps neighbouring pages created offscreen.
        if (current >= 0) {
            transaction.detach(manager.findFragmentByTag(tag(current)));
        }
        android.app.Fragment page = manager.findFragmentByTag(tag(position));
        if (page != null) {
            transaction.attach(page);
        } else {
            Fragment made = adapter.a(position);
            transaction.add(getId(), made, tag(position));
        }
        transaction.commitNowAllowingStateLoss();
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PagerTabStrip) {
                ((PagerTabStrip) getChildAt(i)).show(this, adapter, position);
            }
        }
        if (listener != null) {
            listener.a(position);
        }
    }

    private String tag(int position) {
        return "page:" + getId() + ":" + position;
    }
}
