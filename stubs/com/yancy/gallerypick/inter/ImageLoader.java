// Stand-in for GalleryPick (com.yancy.gallerypick), not served: a small replacement that picks one
// image through the system picker or takes one with the system camera, and reports the file path to
// the configured IHandlerCallBack.
// ImageLoader: how the app loads an image into the picker's image views.
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;

import com.yancy.gallerypick.widget.GalleryImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, Context context, String path, GalleryImageView galleryImageView, int width, int height);

    void clearMemoryCache();
}
