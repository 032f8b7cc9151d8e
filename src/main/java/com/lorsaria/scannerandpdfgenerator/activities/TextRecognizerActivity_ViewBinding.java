/*
 * Wires TextRecognizerActivity's ivBack, tvToolbarTitle and tvText to views in
 * activity_text_recognizer, and forwards back-icon clicks to onViewClicked. Binding happens in
 * BaseActivity.onCreate before the recognizer task starts. unbind runs in onDestroy and nulls
 * tvText, which is why the task's onPostExecute returns early once the screen is finishing.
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

/**
 * Binds TextRecognizerActivity's views and sends back clicks to onViewClicked.
 */
public class TextRecognizerActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the check in unbind makes a second call throw IllegalStateException.
     */
    private TextRecognizerActivity target;

    // Kept so unbind() can remove the listener it set.
    private View viewIvBack;

    @UiThread
    public TextRecognizerActivity_ViewBinding(final TextRecognizerActivity target, View source) {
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
        // tvText only shows results, so it gets no listener and needs no view kept for unbind.
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TextRecognizerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvToolbarTitle = null;
        target.tvText = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
