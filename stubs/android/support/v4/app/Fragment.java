/*
 * Stand-in for the support library's compiled Fragment (android.support.v4.app.Fragment), written
 * over the framework Fragment: its callbacks reach the compiled names the game overrides.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Extends the framework Fragment, which the support library's Fragment does not, so the framework
 * FragmentManager and lifecycle drive these callbacks.
 */
public class Fragment extends android.app.Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof android.support.v7.app.d) {
            ((android.support.v7.app.d) context).a(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        o();
    }

    @Override
    public void onPause() {
        super.onPause();
        p();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        q();
    }

    /** Makes the fragment's view. */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** Create. */
    public void c(Bundle savedInstanceState) {
    }

    /** Activity created. */
    public void d(Bundle savedInstanceState) {
    }

    /** Save state. */
    public void e(Bundle outState) {
    }

    /** Resume. */
    public void o() {
    }

    /** Pause. */
    public void p() {
    }

    /** View destroyed. */
    public void q() {
    }

    /** The host activity. */
    public final Activity c() {
        return getActivity();
    }

    public final Resources d() {
        return getResources();
    }

    public final Bundle b() {
        return getArguments();
    }

    public final void b(Bundle args) {
        setArguments(args);
    }

    public final String a(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public final boolean f() {
        return isVisible();
    }
}
