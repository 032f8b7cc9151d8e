/*
 * Connects the views of the image-editing layout to an EditImageActivity's fields and sends clicks
 * on nine of them to the activity's onClick; unbind undoes both. The constructor looks up each
 * view by id under the given source view and casts it to the field's type. A missing or wrongly
 * typed view fails with an exception that carries the description string naming the field. Views
 * that also take clicks are kept in private fields so unbind can detach their listeners. The
 * constructor must run before the activity uses the fields, and unbind may run only once, since a
 * second call throws.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.scannerandpdfgenerator.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class EditImageActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private EditImageActivity target;

  /**
   * Each click-target view is held here as well as in the activity's field, because unbind nulls
   * the activity fields first and still needs these to remove the listeners.
   */
  private View viewIvCancel;

  private View viewIvYes;

  private View viewIvSave;

  private View viewIvBack;

  private View viewRlBrightness;

  private View viewRlContrast;

  private View viewRlExposure;

  private View viewRlSaturation;

  private View viewRlHue;

  /**
   * Runs on the UI thread. Every id is searched for under source, and fields and listeners are
   * assigned in place on target.
   */
  @UiThread
  public EditImageActivity_ViewBinding(final EditImageActivity target, View source) {
    this.target = target;

    View view;
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", AppCompatImageView.class);
    target.ivBrightness = Utils.findRequiredViewAsType(source, R.id.ivBrightness, "field 'ivBrightness'", AppCompatImageView.class);
    target.ivContrast = Utils.findRequiredViewAsType(source, R.id.ivContrast, "field 'ivContrast'", AppCompatImageView.class);
    target.ivExposure = Utils.findRequiredViewAsType(source, R.id.ivExposure, "field 'ivExposure'", AppCompatImageView.class);
    target.ivSaturation = Utils.findRequiredViewAsType(source, R.id.ivSaturation, "field 'ivSaturation'", AppCompatImageView.class);
    target.ivHue = Utils.findRequiredViewAsType(source, R.id.ivHue, "field 'ivHue'", AppCompatImageView.class);
    target.llAdjustBottom = Utils.findRequiredViewAsType(source, R.id.llAdjustBottom, "field 'llAdjustBottom'", LinearLayout.class);
    // A view that is both a field and a click target is looked up untyped first and then cast for
    // the field, and the same object is saved and given the listener. Its description names both
    // the field and the method, so a failure says which binding broke.
    view = Utils.findRequiredView(source, R.id.ivCancel, "field 'ivCancel' and method 'onClick'");
    target.ivCancel = Utils.castView(view, R.id.ivCancel, "field 'ivCancel'", AppCompatImageView.class);
    viewIvCancel = view;
    // The debouncing listener drops a click that arrives before its posted re-enable has run on
    // the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All nine click targets call the same onClick(View), so the activity must tell them apart
        // by the view passed in, such as by its id.
        target.onClick(v);
      }
    });
    target.sbAdjust = Utils.findRequiredViewAsType(source, R.id.sbAdjust, "field 'sbAdjust'", DiscreteSeekBar.class);
    view = Utils.findRequiredView(source, R.id.ivYes, "field 'ivYes' and method 'onClick'");
    target.ivYes = Utils.castView(view, R.id.ivYes, "field 'ivYes'", AppCompatImageView.class);
    viewIvYes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlStraightenBottom = Utils.findRequiredViewAsType(source, R.id.rlStraightenBottom, "field 'rlStraightenBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivSave, "field 'ivSave' and method 'onClick'");
    target.ivSave = Utils.castView(view, R.id.ivSave, "field 'ivSave'", AppCompatImageView.class);
    viewIvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    // The five adjustment rows are bound the same way as the buttons and share the same handler.
    view = Utils.findRequiredView(source, R.id.rlBrightness, "field 'rlBrightness' and method 'onClick'");
    target.rlBrightness = Utils.castView(view, R.id.rlBrightness, "field 'rlBrightness'", RelativeLayout.class);
    viewRlBrightness = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlContrast, "field 'rlContrast' and method 'onClick'");
    target.rlContrast = Utils.castView(view, R.id.rlContrast, "field 'rlContrast'", RelativeLayout.class);
    viewRlContrast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlExposure, "field 'rlExposure' and method 'onClick'");
    target.rlExposure = Utils.castView(view, R.id.rlExposure, "field 'rlExposure'", RelativeLayout.class);
    viewRlExposure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlSaturation, "field 'rlSaturation' and method 'onClick'");
    target.rlSaturation = Utils.castView(view, R.id.rlSaturation, "field 'rlSaturation'", RelativeLayout.class);
    viewRlSaturation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlHue, "field 'rlHue' and method 'onClick'");
    target.rlHue = Utils.castView(view, R.id.rlHue, "field 'rlHue'", RelativeLayout.class);
    viewRlHue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llImageSettings = Utils.findRequiredViewAsType(source, R.id.llImageSettings, "field 'llImageSettings'", LinearLayout.class);
  }

  /**
   * Because of CallSuper, a subclass that overrides this must call it so these fields and
   * listeners are still cleared. Reading target into a local lets the guard and the clearing work
   * on one reference.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else means any later call to unbind hits the guard above.
    this.target = null;

    // After this the activity's view fields are null, so activity code that runs after unbind and
    // touches them gets null rather than the old views.
    target.ivImage = null;
    target.ivBrightness = null;
    target.ivContrast = null;
    target.ivExposure = null;
    target.ivSaturation = null;
    target.ivHue = null;
    target.llAdjustBottom = null;
    target.ivCancel = null;
    target.sbAdjust = null;
    target.ivYes = null;
    target.rlStraightenBottom = null;
    target.ivSave = null;
    target.rlAds = null;
    target.ivBack = null;
    target.tvToolbarTitle = null;
    target.tbMain = null;
    target.rlBrightness = null;
    target.rlContrast = null;
    target.rlExposure = null;
    target.rlSaturation = null;
    target.rlHue = null;
    target.llImageSettings = null;

    // Each listener holds the activity as its target, so removing it keeps the views from reaching
    // the activity. These fields are never null here, because findRequiredView throws rather than
    // return without a view.
    viewIvCancel.setOnClickListener(null);
    viewIvCancel = null;
    viewIvYes.setOnClickListener(null);
    viewIvYes = null;
    viewIvSave.setOnClickListener(null);
    viewIvSave = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewRlBrightness.setOnClickListener(null);
    viewRlBrightness = null;
    viewRlContrast.setOnClickListener(null);
    viewRlContrast = null;
    viewRlExposure.setOnClickListener(null);
    viewRlExposure = null;
    viewRlSaturation.setOnClickListener(null);
    viewRlSaturation = null;
    viewRlHue.setOnClickListener(null);
    viewRlHue = null;
  }
}
