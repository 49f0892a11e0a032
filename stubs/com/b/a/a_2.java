/*
 * Stand-in for the compiled page change listener (com.b.a.a_2) that the pager calls.
 */
package com.b.a;

public abstract class a_2 {

    /** A new page is selected. */
    public void a(int position) {
    }
}
