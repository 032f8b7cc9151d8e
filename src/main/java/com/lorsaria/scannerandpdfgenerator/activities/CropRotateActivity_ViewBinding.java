/*
 * Binds a CropRotateActivity's view fields to views found by id under a source view, and sends
 * clicks from eight of those views to the activity's one onViewClicked(View) handler. The
 * constructor does every lookup and installs the listeners. It also keeps its own references to
 * the clickable views so that unbind can detach them. unbind nulls the activity's fields, removes
 * the listeners and clears the target; calling it a second time throws.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.utils.view.PolygonView;

public class CropRotateActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind, so a null value means the bindings are already
     * cleared.
     */
    private CropRotateActivity target;

    /**
     * Kept apart from the activity's fields so unbind can still reach each clickable view to
     * remove its listener after those fields are nulled.
     */
    private View viewIvSave;
    private View viewIvBack;
    private View viewTvCrop;
    private View viewRlRotateLeft;
    private View viewRlRotateRight;
    private View viewTvSkip;
    private View viewRlHorizontal;
    private View viewRlVertical;

    /**
     * Each findRequired call throws if the id is missing from source or the view has the wrong
     * type. The quoted string only names the field and method in that error message.
     */
    @UiThread
    public CropRotateActivity_ViewBinding(final CropRotateActivity target, View source) {
        this.target = target;

        // Reused for each clickable view, holding it long enough to set the field, the saved
        // reference and the listener on the same object.
        View view;
        target.ivRotateLeft = Utils.findRequiredViewAsType(source, R.id.ivRotateLeft, "field 'ivRotateLeft'", AppCompatImageView.class);
        target.ivRotateRight = Utils.findRequiredViewAsType(source, R.id.ivRotateRight, "field 'ivRotateRight'", AppCompatImageView.class);
        // Clickable views are first looked up as plain Views and then cast, so one lookup serves
        // the typed field, the saved reference and the listener.
        view = Utils.findRequiredView(source, R.id.ivSave, "field 'ivSave' and method 'onViewClicked'");
        target.ivSave = Utils.castView(view, R.id.ivSave, "field 'ivSave'", AppCompatImageView.class);
        viewIvSave = view;
        // Butterknife's debouncing listener keeps rapid repeated taps from firing the handler more
        // than once in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All eight listeners call the same handler with the clicked view, so the activity
                // has to tell them apart by the view's id.
                target.onViewClicked(clickedView);
            }
        });
        // These views take no clicks, so they only need a typed lookup and nothing is saved for
        // unbind.
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", AppCompatImageView.class);
        target.rlRotateCrop = Utils.findRequiredViewAsType(source, R.id.rlRotateCrop, "field 'rlRotateCrop'", LinearLayout.class);
        target.polygonView = Utils.findRequiredViewAsType(source, R.id.polygonView, "field 'polygonView'", PolygonView.class);
        target.sourceFrame = Utils.findRequiredViewAsType(source, R.id.sourceFrame, "field 'sourceFrame'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.tvCrop, "field 'tvCrop' and method 'onViewClicked'");
        target.tvCrop = Utils.castView(view, R.id.tvCrop, "field 'tvCrop'", AppCompatTextView.class);
        viewTvCrop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The two rotate rows are clickable, and the same handler receives them too.
        view = Utils.findRequiredView(source, R.id.rlRotateLeft, "field 'rlRotateLeft' and method 'onViewClicked'");
        target.rlRotateLeft = Utils.castView(view, R.id.rlRotateLeft, "field 'rlRotateLeft'", RelativeLayout.class);
        viewRlRotateLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlRotateRight, "field 'rlRotateRight' and method 'onViewClicked'");
        target.rlRotateRight = Utils.castView(view, R.id.rlRotateRight, "field 'rlRotateRight'", RelativeLayout.class);
        viewRlRotateRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSkip, "field 'tvSkip' and method 'onViewClicked'");
        target.tvSkip = Utils.castView(view, R.id.tvSkip, "field 'tvSkip'", AppCompatTextView.class);
        viewTvSkip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The horizontal and vertical rows follow the same lookup, save and listener pattern as
        // the other clickable views.
        view = Utils.findRequiredView(source, R.id.rlHorizontal, "field 'rlHorizontal' and method 'onViewClicked'");
        target.rlHorizontal = Utils.castView(view, R.id.rlHorizontal, "field 'rlHorizontal'", RelativeLayout.class);
        viewRlHorizontal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlVertical, "field 'rlVertical' and method 'onViewClicked'");
        target.rlVertical = Utils.castView(view, R.id.rlVertical, "field 'rlVertical'", RelativeLayout.class);
        viewRlVertical = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    /**
     * Runs at most once per binding, and it must run on a live binding.
     */
    @Override
    @CallSuper
    public void unbind() {
        CropRotateActivity target = this.target;
        // A repeat call is refused here before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so even a call made during this reset fails the
        // null check.
        this.target = null;

        // Nulling these fields drops the activity's references to the views, including the
        // clickable ones.
        target.ivRotateLeft = null;
        target.ivRotateRight = null;
        target.ivSave = null;
        target.ivImage = null;
        target.rlRotateCrop = null;
        target.polygonView = null;
        target.sourceFrame = null;
        target.ivBack = null;
        target.tvToolbarTitle = null;
        target.tbMain = null;
        target.tvCrop = null;
        target.rlRotateLeft = null;
        target.rlRotateRight = null;
        target.tvSkip = null;
        target.rlHorizontal = null;
        target.rlVertical = null;

        // Each listener captures the activity, so it is detached here. That way the views no
        // longer reach the activity through it.
        viewIvSave.setOnClickListener(null);
        viewIvSave = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvCrop.setOnClickListener(null);
        viewTvCrop = null;
        viewRlRotateLeft.setOnClickListener(null);
        viewRlRotateLeft = null;
        viewRlRotateRight.setOnClickListener(null);
        viewRlRotateRight = null;
        viewTvSkip.setOnClickListener(null);
        viewTvSkip = null;
        viewRlHorizontal.setOnClickListener(null);
        viewRlHorizontal = null;
        viewRlVertical.setOnClickListener(null);
        viewRlVertical = null;
    }
}
