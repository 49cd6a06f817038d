// Stand-in for GalleryPick (com.yancy.gallerypick), not served: a small replacement that picks one
// image through the system picker or takes one with the system camera, and reports the file path to
// the configured IHandlerCallBack.
// GalleryImageView: the image view an ImageLoader loads into.
package com.yancy.gallerypick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GalleryImageView extends ImageView {
    public GalleryImageView(Context context) {
        super(context);
    }

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
