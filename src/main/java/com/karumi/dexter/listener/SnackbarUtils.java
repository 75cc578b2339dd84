/*
 * Builds and shows a Snackbar from a single static call, keeping no state between calls. It climbs
 * from the given view to a host ViewGroup, and every later step uses that host's context, so the
 * search must succeed first. It then inflates one of two content layouts depending on two theme
 * attributes and sets the message, duration, optional action and optional callback. Finally it
 * registers the Snackbar directly with the object returned by p.b().
 */
package com.karumi.dexter.listener;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.karumi.dexter.R;

import d.d.b.c.x.o;
import d.d.b.c.x.p;

import java.util.ArrayList;

public class SnackbarUtils {
    /**
     * A null view, or a view with no CoordinatorLayout or FrameLayout above it, ends in
     * IllegalArgumentException. actionText and actionListener must both be non-null for the action
     * view to be touched, while callback may be null.
     */
    public static void show(View view, String text, int duration, String actionText, View.OnClickListener actionListener, BaseTransientBottomBar.f_2<Snackbar> callback) {

        int[] styleAttrs = Snackbar.s;
        ViewGroup viewGroup = null;

        // Walk up the hierarchy to a CoordinatorLayout or the content view,
        // otherwise fall back to the outermost FrameLayout found
        while (true) {
            // A CoordinatorLayout ends the search at once, replacing any FrameLayout recorded
            // below it.
            if (view instanceof CoordinatorLayout) {
                viewGroup = (ViewGroup)view;
                break;
            }
            if (view instanceof FrameLayout) {
                // A FrameLayout with this id also ends the search; any other FrameLayout is only
                // recorded, and the climb continues so that a higher one overwrites it.
                if (view.getId() == 16908290) {
                    viewGroup = (ViewGroup)view;
                    break;
                }
                viewGroup = (ViewGroup)view;
            }
            if (view != null) {
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof View) {
                    view = (View)viewParent;
                } else {
                    view = null;
                }
            }
            // Example: a button inside FrameLayout A inside FrameLayout B, whose parent is not a
            // View, records A, then B replaces it, then view becomes null and B is used.
            if (view == null) {
                if (viewGroup != null) {
                    break;
                }
                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            }
        }

        Context context = viewGroup.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Both styled attributes must resolve to real resource ids (not -1) for the mtrl layout to
        // be chosen; if either is missing, the design layout is used.
        TypedArray typedArray = context.obtainStyledAttributes(Snackbar.s);
        int firstResourceId = typedArray.getResourceId(0, -1);
        int secondResourceId = typedArray.getResourceId(1, -1);
        // Both ids are read before the TypedArray is recycled, since it must not be read
        // afterwards.
        typedArray.recycle();
        boolean useMaterialLayout = false;
        if (firstResourceId != -1 && secondResourceId != -1)
            useMaterialLayout = true;
        // The layout is inflated with the host as parent but not attached, so it gets the host's
        // layout params while the Snackbar does the attaching.
        SnackbarContentLayout contentLayout = (SnackbarContentLayout)layoutInflater.inflate((useMaterialLayout) ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, viewGroup, false);
        Snackbar snackbar = new Snackbar(context, viewGroup, contentLayout, contentLayout);
        ((SnackbarContentLayout)snackbar.g.getChildAt(0)).getMessageView().setText(text);
        snackbar.i = duration;
        // If either argument is null, the action view stays as inflated; an empty actionText with
        // a listener takes the else branch, which clears the click listener.
        if (actionText != null && actionListener != null) {
            TextView actionView = ((SnackbarContentLayout)snackbar.g.getChildAt(0)).getActionView();
            if (!TextUtils.isEmpty(actionText)) {
                snackbar.u = true;
                actionView.setVisibility(0);
                actionView.setText(actionText);
                actionView.setOnClickListener(new o(snackbar, actionListener));
            } else {
                actionView.setVisibility(8);
                actionView.setOnClickListener(null);
                snackbar.u = false;
            }

        }

        if (callback != null) {
            // The list is created on first use, and adding the same callback twice registers it
            // twice.
            if (snackbar.p_2 == null)
                snackbar.p_2 = new ArrayList<>();
            snackbar.p_2.add(callback);
        }

        // Hand the snackbar over to the manager for display
        duration = snackbar.i();
        p.b_2 managerCallback = snackbar.r;
        p manager = p.b();
        // Every read and write of the manager's fields below happens while holding manager.b, so
        // concurrent calls do not interleave on its records.
        synchronized (manager.b) {
            // When manager.c accepts managerCallback, record d takes the new duration, queued
            // handler messages tokened with it are removed, and it goes to manager.g; no new
            // record is made.
            if (manager.c(managerCallback)) {
                p.c_2 record = manager.d;
                record.b = duration;
                manager.c.removeCallbacksAndMessages(record);
                manager.g(manager.d);
            } else {
                // When manager.d accepts it, only record e's duration changes; otherwise a new
                // p.c_2 is stored in e. Either way, if manager.a returns true for the current
                // record with 4, the method returns with d kept, else d is cleared and manager.h
                // runs.
                if (manager.d(managerCallback)) {
                    manager.e.b = duration;
                    p.c_2 currentRecord = manager.d;
                    if (currentRecord != null && manager.a(currentRecord, 4))
                        return;
                    manager.d = null;
                    manager.h();
                    return;
                }

                manager.e = new p.c_2(duration, managerCallback);
                p.c_2 currentRecord = manager.d;
                if (currentRecord != null && manager.a(currentRecord, 4))
                    return;
                manager.d = null;
                manager.h();
            }

        }
    }
}
