/*
 * Finds the views of a document screen inside a root view, stores each in a field of a
 * DocumentActivity, and wires eight of them so that a click calls the activity's single
 * onViewClicked handler with the clicked view. The constructor does all the binding at once, on
 * the UI thread, and needs a source view whose layout contains every id used here. unbind reverses
 * it: it clears each assigned field and removes the eight click listeners, and it can succeed only
 * once per instance.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.scannerandpdfgenerator.R;

/**
 * Implements ButterKnife's Unbinder so the owner can release these bindings when the view
 * hierarchy goes away.
 */
public class DocumentActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private DocumentActivity target;

  /**
   * Kept apart from the activity's own field so unbind can still remove the listener after the
   * activity's fields are cleared.
   */
  private View viewIvPdf;

  private View viewIvEdit;

  private View viewIvBack;

  private View viewRlCamera;

  private View viewRlGallery;

  private View viewRlOcr;

  private View viewRlShare;

  private View viewRlDelete;

  @UiThread
  public DocumentActivity_ViewBinding(final DocumentActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, holding the raw View before it is cast and given a listener.
    View view;
    target.rlDocView = Utils.findRequiredViewAsType(source, R.id.rlDocView, "field 'rlDocView'", RelativeLayout.class);
    target.pagerImages = Utils.findRequiredViewAsType(source, R.id.pagerImages, "field 'pagerImages'", ViewPager.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    // The camera, gallery, OCR, share and delete icons are bound without listeners; clicks for
    // those actions are taken by the rl containers further down.
    target.ivCamera = Utils.findRequiredViewAsType(source, R.id.ivCamera, "field 'ivCamera'", AppCompatImageView.class);
    target.ivGallery = Utils.findRequiredViewAsType(source, R.id.ivGallery, "field 'ivGallery'", AppCompatImageView.class);
    target.llImageOptions = Utils.findRequiredViewAsType(source, R.id.llImageOptions, "field 'llImageOptions'", LinearLayout.class);
    target.llSliderDots = Utils.findRequiredViewAsType(source, R.id.llSliderDots, "field 'llSliderDots'", LinearLayout.class);
    target.ivOcr = Utils.findRequiredViewAsType(source, R.id.ivOcr, "field 'ivOcr'", AppCompatImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", AppCompatImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
    // Clickable views are fetched as a plain View first so the same reference can be cast into the
    // activity field, saved for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.ivPdf, "field 'ivPdf' and method 'onViewClicked'");
    target.ivPdf = Utils.castView(view, R.id.ivPdf, "field 'ivPdf'", AppCompatImageView.class);
    viewIvPdf = view;
    // The debouncing listener drops a repeated click that arrives before it re-enables itself, so
    // a quick double tap reaches onViewClicked once. All eight listeners pass the clicked view, so
    // the one handler receives every one of these clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEdit, "field 'ivEdit' and method 'onViewClicked'");
    target.ivEdit = Utils.castView(view, R.id.ivEdit, "field 'ivEdit'", AppCompatImageView.class);
    viewIvEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Plain lookups again: these four views only need to be reachable from the activity and get no
    // listener.
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.rlTbView = Utils.findRequiredViewAsType(source, R.id.rlTbView, "field 'rlTbView'", RelativeLayout.class);
    target.hsDots = Utils.findRequiredViewAsType(source, R.id.hsDots, "field 'hsDots'", HorizontalScrollView.class);
    view = Utils.findRequiredView(source, R.id.rlCamera, "field 'rlCamera' and method 'onViewClicked'");
    target.rlCamera = Utils.castView(view, R.id.rlCamera, "field 'rlCamera'", RelativeLayout.class);
    viewRlCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlGallery, "field 'rlGallery' and method 'onViewClicked'");
    target.rlGallery = Utils.castView(view, R.id.rlGallery, "field 'rlGallery'", RelativeLayout.class);
    viewRlGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlOcr, "field 'rlOcr' and method 'onViewClicked'");
    target.rlOcr = Utils.castView(view, R.id.rlOcr, "field 'rlOcr'", RelativeLayout.class);
    viewRlOcr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlShare, "field 'rlShare' and method 'onViewClicked'");
    target.rlShare = Utils.castView(view, R.id.rlShare, "field 'rlShare'", RelativeLayout.class);
    viewRlShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlDelete, "field 'rlDelete' and method 'onViewClicked'");
    target.rlDelete = Utils.castView(view, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
    viewRlDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Because of CallSuper, a subclass overriding unbind has to call this one so these fields and
   * listeners are still released.
   */
  @Override
  @CallSuper
  public void unbind() {
    DocumentActivity target = this.target;
    // A second call throws because the first call set target to null; for example, unbind followed
    // by unbind raises "Bindings already cleared."
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all 22 view fields so the activity no longer points at views of a discarded layout;
    // code that reads these fields after unbind gets null.
    target.rlDocView = null;
    target.pagerImages = null;
    target.tvToolbarTitle = null;
    target.ivCamera = null;
    target.ivGallery = null;
    target.llImageOptions = null;
    target.llSliderDots = null;
    target.ivOcr = null;
    target.ivShare = null;
    target.ivDelete = null;
    target.ivPdf = null;
    target.ivEdit = null;
    target.ivBack = null;
    target.rlAds = null;
    target.tbMain = null;
    target.rlTbView = null;
    target.hsDots = null;
    target.rlCamera = null;
    target.rlGallery = null;
    target.rlOcr = null;
    target.rlShare = null;
    target.rlDelete = null;

    // Each listener captures the activity, so removing it stops the views from referencing the
    // activity; the saved View fields are then dropped as well.
    viewIvPdf.setOnClickListener(null);
    viewIvPdf = null;
    viewIvEdit.setOnClickListener(null);
    viewIvEdit = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewRlCamera.setOnClickListener(null);
    viewRlCamera = null;
    viewRlGallery.setOnClickListener(null);
    viewRlGallery = null;
    viewRlOcr.setOnClickListener(null);
    viewRlOcr = null;
    viewRlShare.setOnClickListener(null);
    viewRlShare = null;
    viewRlDelete.setOnClickListener(null);
    viewRlDelete = null;
  }
}
