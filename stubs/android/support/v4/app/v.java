/*
 * Stand-in for the support library's compiled fragment pager adapter (android.support.v4.app.v).
 */
package android.support.v4.app;

/**
 * Holds only the manager: here ViewPager makes and attaches the page fragments, work that the
 * support library's FragmentPagerAdapter does itself.
 */
public abstract class v {
    public final o fragmentManager;

    public v(o fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The fragment of a page. */
    public abstract Fragment a(int position);

    /** The title of a page. */
    public abstract CharSequence b(int position);

    /** The number of pages. */
    public abstract int getCount();
}
