/*
 * Stand-in for the ads library's compiled ad listener (com.google.android.gms.ads.a_2).
 */
package com.google.android.gms.ads;

public abstract class a_2 {

    /** The ad was closed. */
    public void a() {
    }

    /** The ad failed to load. */
    public void b() {
    }

    /** The ad made the user leave the app. */
    public void c() {
    }

    /** The ad was loaded. */
    public void d() {
    }
}
