/*
 * Connects AllPdfViewActivity's annotated view fields to views found by id under a given root
 * view. It also routes clicks on the back, share, delete and rename views to the screen's
 * onViewClicked. The constructor fills every field and fails on any missing id or wrong view type.
 * unbind reverses this by nulling the fields and detaching the four click listeners, and it may
 * run only once per binding.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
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
import com.lorsaria.scannerandpdfgenerator.utils.view.CustomRecyclerView;

public class AllPdfViewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private AllPdfViewActivity target;

  /**
   * Keeps the four clickable views so unbind can still remove their listeners after the screen's
   * fields have been nulled.
   */
  private View ivBackView;
  private View rlShareView;
  private View rlDeleteView;
  private View rlRenameView;

  /**
   * Must run on the UI thread. source is the root searched for every id, and each lookup throws if
   * its view is absent.
   */
  @UiThread
  public AllPdfViewActivity_ViewBinding(final AllPdfViewActivity target, View source) {
    this.target = target;

    View view;
    target.rvPdf = Utils.findRequiredViewAsType(source, R.id.rvPdf, "field 'rvPdf'", CustomRecyclerView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", AppCompatImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
    target.ivRename = Utils.findRequiredViewAsType(source, R.id.ivRename, "field 'ivRename'", AppCompatImageView.class);
    target.llBottomOptions = Utils.findRequiredViewAsType(source, R.id.llBottomOptions, "field 'llBottomOptions'", LinearLayout.class);
    // The view is looked up and cast in two steps, because the same untyped view also receives a
    // click listener. The description string names both the field and the method so a lookup
    // failure can report which one needed it.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    // The debouncing listener drops a rapid repeat click before it reaches onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cbSelectAll, "field 'cbSelectAll'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.rlShare, "field 'rlShare' and method 'onViewClicked'");
    target.rlShare = Utils.castView(view, R.id.rlShare, "field 'rlShare'", RelativeLayout.class);
    rlShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlDelete, "field 'rlDelete' and method 'onViewClicked'");
    target.rlDelete = Utils.castView(view, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
    rlDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlRename, "field 'rlRename' and method 'onViewClicked'");
    target.rlRename = Utils.castView(view, R.id.rlRename, "field 'rlRename'", RelativeLayout.class);
    rlRenameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.ivEmpty, "field 'ivEmpty'", AppCompatImageView.class);
  }

  /**
   * Subclasses overriding this must call through, as CallSuper marks.
   */
  @Override
  @CallSuper
  public void unbind() {
    AllPdfViewActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the screen's references to its views after unbinding.
    target.rvPdf = null;
    target.llEmptyViewMain = null;
    target.ivShare = null;
    target.ivDelete = null;
    target.ivRename = null;
    target.llBottomOptions = null;
    target.ivBack = null;
    target.tvToolbarTitle = null;
    target.tbMain = null;
    target.rlAds = null;
    target.cbSelectAll = null;
    target.rlShare = null;
    target.rlDelete = null;
    target.rlRename = null;
    target.ivEmpty = null;

    // The saved views are used here because the screen's fields were nulled above.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rlShareView.setOnClickListener(null);
    rlShareView = null;
    rlDeleteView.setOnClickListener(null);
    rlDeleteView = null;
    rlRenameView.setOnClickListener(null);
    rlRenameView = null;
  }
}
