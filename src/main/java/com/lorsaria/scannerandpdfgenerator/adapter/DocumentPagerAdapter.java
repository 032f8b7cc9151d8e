/*
 * PagerAdapter that turns each ImageModel's path into a page. instantiateItem builds an image view
 * scaled to fit, loads the file with Glide, adds it to the container and returns the view itself
 * as the page key. isViewFromObject therefore matches by identity, and destroyItem removes that
 * same view.
 */
package com.lorsaria.scannerandpdfgenerator.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.ImageModel;

import java.util.List;

/**
 * One page per image of the document, each a full-size image view.
 */
public class DocumentPagerAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Held as given, and getCount reads its size, so the pager only sees a change to the list
     * after notifyDataSetChanged is called on this adapter.
     */
    private final List<ImageModel> images;

    public DocumentPagerAdapter(Context context, List<ImageModel> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        AppCompatImageView imageView = new AppCompatImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(images.get(position).getImagePath()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
