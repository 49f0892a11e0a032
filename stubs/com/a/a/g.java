/*
 * Stand-in for the material dialogs library's compiled button callback (com.a.a.g).
 */
package com.a.a;

public abstract class g {

    /** The positive button was pressed. */
    public void a() {
    }
}
