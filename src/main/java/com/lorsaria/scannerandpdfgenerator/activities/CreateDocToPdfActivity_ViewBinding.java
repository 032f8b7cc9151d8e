/*
 * Binds an activity's layout views to its fields and sends clicks on nine of those views to the
 * activity's single onViewClicked method, then undoes all of this in unbind(). The constructor
 * finds each view by id under the source view and casts it to the expected widget type. For each
 * clickable view it also keeps a private reference, so the listener can be removed later. unbind()
 * clears the activity's view fields and detaches every listener, and a second call throws.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.utils.view.CustomRecyclerView;

public class CreateDocToPdfActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; it stays set until unbind(), and null marks the bindings as
     * already cleared.
     */
    private CreateDocToPdfActivity target;

    // Views with click listeners, kept so unbind() can detach them
    private View galleryView;
    private View cameraView;
    private View imageView;
    private View backView;
    private View shareView;
    private View deleteView;
    private View renameView;
    private View splitView;
    private View mergeView;

    /**
     * Touches views and installs listeners, so it must run on the main thread; a missing id makes
     * the ButterKnife lookup throw partway through, leaving the fields bound before it already
     * assigned.
     */
    @UiThread
    public CreateDocToPdfActivity_ViewBinding(final CreateDocToPdfActivity target, View source) {
        this.target = target;

        // Scratch holder reused for each clickable view, so its raw View can both be cast into the
        // field and receive a listener.
        View view;
        // Finds and casts in one call; the quoted text only names the field in the error raised
        // when the id is absent or the type does not match.
        target.rvDocuments = Utils.findRequiredViewAsType(source, R.id.rvDocuments, "field 'rvDocuments'", CustomRecyclerView.class);
        target.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
        target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
        target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
        target.tvEmptyDescription = Utils.findRequiredViewAsType(source, R.id.tvEmptyDescription, "field 'tvEmptyDescription'", AppCompatTextView.class);
        target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.btnEmpty, "field 'btnEmpty'", AppCompatButton.class);
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        // Clickable views are looked up and cast in two steps because the uncast View is also kept
        // for listener removal.
        view = Utils.findRequiredView(source, R.id.ivGallery, "field 'ivGallery' and method 'onViewClicked'");
        target.ivGallery = Utils.castView(view, R.id.ivGallery, "field 'ivGallery'", AppCompatImageView.class);
        // Kept so unbind() can take this listener off again.
        galleryView = view;
        // ButterKnife's debouncing listener ignores a repeat click that arrives before the
        // previous one has been released, and only then calls doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // All nine listeners call the same method, so the activity must tell the sources
                // apart, for example by the clicked view's id.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivCamera, "field 'ivCamera' and method 'onViewClicked'");
        target.ivCamera = Utils.castView(view, R.id.ivCamera, "field 'ivCamera'", AppCompatImageView.class);
        cameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Bound only as a field; no click handler is attached to the menu layout here.
        target.rlMenuLayout = Utils.findRequiredViewAsType(source, R.id.rlMenuLayout, "field 'rlMenuLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ivImage, "field 'ivImage' and method 'onViewClicked'");
        target.ivImage = Utils.castView(view, R.id.ivImage, "field 'ivImage'", AppCompatImageView.class);
        imageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // These five icons get no listener here; the share, delete, rename, split and merge clicks
        // are wired on the rl* views bound further down.
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", AppCompatImageView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
        target.ivRename = Utils.findRequiredViewAsType(source, R.id.ivRename, "field 'ivRename'", AppCompatImageView.class);
        target.ivSplit = Utils.findRequiredViewAsType(source, R.id.ivSplit, "field 'ivSplit'", AppCompatImageView.class);
        target.ivMerge = Utils.findRequiredViewAsType(source, R.id.ivMerge, "field 'ivMerge'", AppCompatImageView.class);
        target.llBottomOptions = Utils.findRequiredViewAsType(source, R.id.llBottomOptions, "field 'llBottomOptions'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
        // The select-all checkbox is bound only as a field; any check-change handling has to be
        // set up by the activity itself.
        target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cbSelectAll, "field 'cbSelectAll'", AppCompatCheckBox.class);
        // The first of five layouts whose clicks go to onViewClicked, each following the same
        // find, cast, store and listen steps as the icons above.
        view = Utils.findRequiredView(source, R.id.rlShare, "field 'rlShare' and method 'onViewClicked'");
        target.rlShare = Utils.castView(view, R.id.rlShare, "field 'rlShare'", RelativeLayout.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlDelete, "field 'rlDelete' and method 'onViewClicked'");
        target.rlDelete = Utils.castView(view, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlRename, "field 'rlRename' and method 'onViewClicked'");
        target.rlRename = Utils.castView(view, R.id.rlRename, "field 'rlRename'", RelativeLayout.class);
        renameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlSplit, "field 'rlSplit' and method 'onViewClicked'");
        target.rlSplit = Utils.castView(view, R.id.rlSplit, "field 'rlSplit'", RelativeLayout.class);
        splitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlMerge, "field 'rlMerge' and method 'onViewClicked'");
        target.rlMerge = Utils.castView(view, R.id.rlMerge, "field 'rlMerge'", RelativeLayout.class);
        mergeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // A separate field from ivEmptyImage bound earlier, each with its own id.
        target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.ivEmpty, "field 'ivEmpty'", AppCompatImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateDocToPdfActivity target = this.target;
        // Makes a second unbind() fail loudly instead of dereferencing fields that were already
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are touched, so even if the rest of this method stops early, a
        // later call is still rejected.
        this.target = null;

        // Nulling every view field drops the activity's hold on the view tree; the list mirrors
        // the fields assigned in the constructor, so a field added there must be cleared here too.
        target.rvDocuments = null;
        target.ivEmptyImage = null;
        target.pbLoader = null;
        target.tvEmptyTitle = null;
        target.tvEmptyDescription = null;
        target.btnEmpty = null;
        target.llEmptyViewMain = null;
        target.ivGallery = null;
        target.ivCamera = null;
        target.rlMenuLayout = null;
        target.ivImage = null;
        target.ivShare = null;
        target.ivDelete = null;
        target.ivRename = null;
        target.ivSplit = null;
        target.ivMerge = null;
        target.llBottomOptions = null;
        target.ivBack = null;
        target.tvToolbarTitle = null;
        target.tbMain = null;
        target.rlAds = null;
        target.cbSelectAll = null;
        target.rlShare = null;
        target.rlDelete = null;
        target.rlRename = null;
        target.rlSplit = null;
        target.rlMerge = null;
        target.ivEmpty = null;

        // Each anonymous listener captured the activity, so leaving it on its view would keep the
        // activity reachable through the views after unbinding.
        galleryView.setOnClickListener(null);
        // Dropping the stored view after detaching its listener ends this binder's own reference
        // to it as well.
        galleryView = null;
        cameraView.setOnClickListener(null);
        cameraView = null;
        imageView.setOnClickListener(null);
        imageView = null;
        backView.setOnClickListener(null);
        backView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        renameView.setOnClickListener(null);
        renameView = null;
        splitView.setOnClickListener(null);
        splitView = null;
        // The last of the nine listener views; the order here does not matter, but each stored
        // view needs a matching pair of lines.
        mergeView.setOnClickListener(null);
        mergeView = null;
    }
}
