/*
 * Wires PdfPreviewActivity's ivBack, tvToolbarTitle and llPages to views in activity_pdf_preview,
 * and forwards back-icon clicks to onViewClicked. The constructor runs during bind in
 * BaseActivity.onCreate. unbind runs from onDestroy and leaves the three fields null.
 * RenderPagesTask avoids touching llPages after that by testing isFinishing.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.scannerandpdfgenerator.R;

/**
 * Binds PdfPreviewActivity's views and sends back clicks to onViewClicked.
 */
public class PdfPreviewActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a second unbind finds null and throws.
     */
    private PdfPreviewActivity target;

    // Kept so unbind() can remove the listener it set.
    private View viewIvBack;

    @UiThread
    public PdfPreviewActivity_ViewBinding(final PdfPreviewActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        // llPages gets no listener; it only receives the page views that the render task adds.
        target.llPages = Utils.findRequiredViewAsType(source, R.id.llPages, "field 'llPages'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PdfPreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvToolbarTitle = null;
        target.llPages = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
