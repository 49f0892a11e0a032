/*
 * Stand-in for the material dialogs library's compiled dialog builder (com.a.a.f), over the
 * framework AlertDialog.
 */
package com.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class f {
    private final AlertDialog.Builder builder;
    private g callback;

    public f(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /** Title. */
    public f a(String title) {
        builder.setTitle(title);
        return this;
    }

    /** Message from a string resource. */
    public f a(int message) {
        builder.setMessage(message);
        return this;
    }

    /** Message. */
    public f b(String message) {
        builder.setMessage(message);
        return this;
    }

    /** Custom view. */
    public f a(View view, boolean wrapInScrollView) {
        // wrapInScrollView is ignored here, while the material dialogs library puts the view in a
        // scroll view when it is true.
        builder.setView(view);
        return this;
    }

    /** Positive button: runs the callback. */
    public f c(String text) {
        builder.setPositiveButton(text, (dialog, which) -> {
            if (callback != null) {
                callback.a();
            }
        });
        return this;
    }

    /** Neutral button. */
    public f d(String text) {
        // Neutral and negative presses reach no callback, unlike the library's button callback,
        // which has handlers for them.
        builder.setNeutralButton(text, null);
        return this;
    }

    /** Negative button. */
    public f e(String text) {
        builder.setNegativeButton(text, null);
        return this;
    }

    public f a(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public f a(g callback) {
        this.callback = callback;
        return this;
    }

    /** Shows the dialog. */
    public AlertDialog a() {
        return builder.show();
    }
}
