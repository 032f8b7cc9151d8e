/*
 * Wires MainActivity's annotated fields to views in the inflated layout. Clicks on ivBack,
 * rlDocuments and rlPdfFiles are forwarded to onViewClicked, which tells them apart by id. The
 * constructor runs during ButterKnife.bind in BaseActivity.onCreate, and unbind runs from
 * BaseActivity.onDestroy and reverses every step. Each lookup is required, so a layout lacking one
 * of these ids fails at bind time with an exception naming the field.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.scannerandpdfgenerator.R;

/**
 * Binds MainActivity's views and sends clicks on back and both rows to onViewClicked.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind. unbind sets it to null, so a second call throws.
     */
    private MainActivity target;

    // Kept so unbind() can remove the listeners it set.
    private View viewIvBack;
    private View viewRlDocuments;
    private View viewRlPdfFiles;

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // The description string appears only in the exception thrown when the id is missing or
        // the view has another type.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        viewIvBack = view;
        // DebouncingOnClickListener ignores further clicks until the current one is handled and
        // clicks are re-enabled on the next main-thread pass. A quick double tap therefore starts
        // one activity, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The title has no listener, so only the view is stored on the target.
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.rlDocuments, "field 'rlDocuments' and method 'onViewClicked'");
        target.rlDocuments = Utils.castView(view, R.id.rlDocuments, "field 'rlDocuments'", RelativeLayout.class);
        viewRlDocuments = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlPdfFiles, "field 'rlPdfFiles' and method 'onViewClicked'");
        target.rlPdfFiles = Utils.castView(view, R.id.rlPdfFiles, "field 'rlPdfFiles'", RelativeLayout.class);
        viewRlPdfFiles = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvToolbarTitle = null;
        target.rlDocuments = null;
        target.rlPdfFiles = null;

        // The listeners hold the target, so they are removed to keep detached views from calling
        // into a destroyed activity.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewRlDocuments.setOnClickListener(null);
        viewRlDocuments = null;
        viewRlPdfFiles.setOnClickListener(null);
        viewRlPdfFiles = null;
    }
}
