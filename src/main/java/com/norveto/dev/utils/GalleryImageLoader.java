/*
 * Adapts Glide to the GalleryPick ImageLoader interface. displayImage loads each path into its
 * view and remembers the application context. clearMemoryCache later uses that context to empty
 * Glide's memory cache.
 */
package com.norveto.dev.utils;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.yancy.gallerypick.inter.ImageLoader;
import com.yancy.gallerypick.widget.GalleryImageView;

/**
 * GalleryPick image loader: loads a picker image into its view with Glide, centre-cropped to the
 * requested size.
 */
public class GalleryImageLoader implements ImageLoader {
    private transient Context appContext;

    @Override
    public void displayImage(Activity activity, Context context, String path, GalleryImageView galleryImageView, int width, int height) {
        // Kept so that clearMemoryCache has a context; until the first displayImage call it stays
        // null and clearing does nothing.
        appContext = context.getApplicationContext();
        Glide.with(context)
                .load(path)
                .centerCrop()
                .override(width, height)
                .into(galleryImageView);
    }

    @Override
    public void clearMemoryCache() {
        if (appContext != null) {
            Glide.get(appContext).clearMemory();
        }
    }
}
