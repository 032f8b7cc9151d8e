/*
 * Binds DemoActivity's logo, name, description and navigate views by id under a source view, and
 * hooks the navigate view's clicks to onViewClicked(). unbind undoes this by nulling those fields
 * and detaching the listener. It throws if called again.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.scannerandpdfgenerator.R;

public class DemoActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a null value marks the bindings as already released.
     */
    private DemoActivity target;

    /**
     * Saved so unbind can remove the listener after the activity's tvNavigate field is nulled.
     */
    private View viewTvNavigate;

    @UiThread
    public DemoActivity_ViewBinding(final DemoActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view is not of the requested
        // type.
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", AppCompatImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", AppCompatTextView.class);
        // Looked up as a plain View and then cast, so the field and the listener end up on the
        // same object.
        View view = Utils.findRequiredView(source, R.id.tvNavigate, "field 'tvNavigate' and method 'onViewClicked'");
        target.tvNavigate = Utils.castView(view, R.id.tvNavigate, "field 'tvNavigate'", AppCompatTextView.class);
        viewTvNavigate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The handler takes no arguments, so the clicked view is not passed on.
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DemoActivity target = this.target;
        // A second unbind stops here with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivLogo = null;
        target.tvName = null;
        target.tvDescription = null;
        target.tvNavigate = null;

        // The listener captures the activity, so removing it keeps the view from holding the
        // activity.
        viewTvNavigate.setOnClickListener(null);
        viewTvNavigate = null;
    }
}
