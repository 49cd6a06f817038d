/*
 * Singleton entry point that wraps Glide for loading images from URLs, files and resource ids into
 * views. Most view-loading methods return early when the context is an Activity that is finishing.
 * Circular images are made in three ways: wrapping the decoded bitmap in a circular
 * RoundedBitmapDrawable inside a SimpleTarget, doing the same in a BitmapImageViewTarget subclass,
 * or applying the private CircleCrop transformation inside Glide's pipeline. The two drawable
 * methods hand the circular drawable to a DrawableCallback instead of a view.
 */
package com.evvotec.jimu.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evvotec.jimu.App;
import com.evvotec.jimu.R;

import java.io.File;

/**
 *  Image loader  加载图片入口类
 */

public class ImageLoader {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ImageLoader instance;
    private CircleCrop circleCrop;

    public static ImageLoader getInstance() {
        // The first null check skips the lock once the instance exists; the second, under the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private ImageLoader() {
        // Built once with the application context and reused by every loadCircleCropImage call.
        circleCrop = new CircleCrop(App.getContext());
    }

    public void loadCircleImageSized(final Context context, final ImageView imageView, int width, int height, String url) {
        // Avoids starting a Glide load for an activity that is already closing.
        if(context instanceof Activity&&((Activity)context).isFinishing())return;
        // Decodes to width by height, center-crops to fill that box, and falls back to
        // hobbies_unknow on error; the SimpleTarget gets the bitmap instead of the view, so the
        // view is set by hand below.
        Glide.with(context).load(url).asBitmap().override(width, height).centerCrop().error(R.drawable.hobbies_unknow).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                // setCircular clips the drawable to a circle whose diameter is the bitmap's
                // shorter side.
                circularBitmapDrawable.setCircular(true);
                // The view may be null, and then the decoded bitmap is simply dropped.
                if (imageView != null)
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }


    public void loadCircleImage(final Context context, final ImageView imageView, String url) {
        if(context instanceof Activity&&((Activity)context).isFinishing())return;
        // Same as loadCircleImageSized but without a fixed decode size or an error drawable.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                if (imageView != null)
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }






    public void loadImageSized(final Context context,ImageView imageView, int width, int height, String url) {
        if(context instanceof Activity&&((Activity)context).isFinishing())return;
        // Loading straight into the view lets Glide bind the request to it and replace any earlier
        // request on that view.
        Glide.with(context).load(url).override(width, height).centerCrop().into(imageView);
    }

    public void loadImageDiskCache(final Context context,ImageView imageView, int width, int height, String url) {
        if(context instanceof Activity&&((Activity)context).isFinishing())return;
        // Differs from loadImageSized only by dontAnimate, which shows the image without a fade.
        Glide.with(context).load(url).override(width, height).dontAnimate().centerCrop().into(imageView);
    }

    public void loadImage(final Context context, ImageView imageView,String url) {
        if(context instanceof Activity&&((Activity)context).isFinishing())return;
        Glide.with(context).load(url).into(imageView);
    }



    public void loadCircleImageTarget(final Context context, final ImageView imageView,String url){
        if(context instanceof Activity&&((Activity)context).isFinishing())return;
        // BitmapImageViewTarget keeps the request bound to the view, and setResource is overridden
        // so the view receives a circular drawable instead of the raw bitmap.
        Glide.with(context).load(url)
                .asBitmap().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                // Anti-aliasing smooths the circle's edge.
                circularBitmapDrawable.setAntiAlias(true);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    public void loadImageWithPlaceholder(final Context context, ImageView imageView, String url, int placeholder){
        // crossFade fades from the placeholder drawable to the loaded image.
        Glide.with(context).load(url).crossFade().placeholder(placeholder).into(imageView);
    }

    public void loadCircleCropImage(final Context context, ImageView imageView, String url, int placeholder){
        // The circle is drawn into the bitmap by CircleCrop before it reaches the view, so the
        // placeholder is shown uncropped.
        Glide.with(context).load(url).crossFade().transform(circleCrop).placeholder(placeholder).into(imageView);
    }


    public void loadFileImage(final Context context, ImageView imageView, String path){
        // The path is wrapped in a File so Glide loads from local storage.
        File file = new File(path);
        Glide.with(context).load(file).into(imageView);
    }



    /**
     * Glide transformation that center-crops the bitmap to a square and paints it as a circle. For
     * a 400x300 input, size is 300, x is 50 and y is 0, so the middle 300x300 square becomes a
     * circle of radius 150.
     */
    private class CircleCrop extends BitmapTransformation{
        private CircleCrop(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

            Bitmap target = null;
            if (toTransform == null) {
                // A null input returns null and nothing is drawn.
                return null;
            } else {


                int size = Math.min(toTransform.getWidth(), toTransform.getHeight());

                int x = (toTransform.getWidth() - size) / 2;
                int y = (toTransform.getHeight() - size) / 2;

                Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

                // Tries to reuse a 300x300-style square bitmap from Glide's pool, and allocates a
                // new one only when the pool has none.
                target = pool.get(size, size, Bitmap.Config.ARGB_8888);

                if (target == null) {
                    target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                }

                Canvas canvas = new Canvas(target);
                Paint paint = new Paint();


                // The square bitmap is used as the paint's shader, so drawing a circle fills it
                // with the matching pixels of the square.
                paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

                paint.setAntiAlias(true);
                float r = size / 2f;
                canvas.drawCircle(r, r, r, paint);
            }
            return target;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache keys, and every CircleCrop shares the same id.
            return getClass().getName();
        }

    }

    public void loadCircleDrawable(final Context context, String resource, final DrawableCallback callback){
        // Decodes with RGB_565, which uses two bytes per pixel, and passes the circular drawable
        // to the callback, which must not be null.
        Glide.with(context)
                .load(resource)
                .asBitmap()
                .format(DecodeFormat.PREFER_RGB_565)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        circularBitmapDrawable.setAntiAlias(true);
                        callback.onDrawableReady(circularBitmapDrawable);

                    }
                });
    }

    public void loadResourceCircleDrawable(final Context context, int resource, final DrawableCallback callback){
        // Same as loadCircleDrawable but loads from a resource id.
        Glide.with(context)
                .load(resource)
                .asBitmap()
                .format(DecodeFormat.PREFER_RGB_565)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        circularBitmapDrawable.setAntiAlias(true);
                        callback.onDrawableReady(circularBitmapDrawable);

                    }
                });
    }

    /**
     * Receives the circular drawable built by the two drawable-loading methods.
     */
    public interface DrawableCallback{
        void onDrawableReady(RoundedBitmapDrawable circularBitmapDrawable);
    }

    public void loadHobbyImage(Activity activity, ImageView imageView, String imageUrl) {
        // Falls back to hobbies_0 when the image fails to load.
        Glide.with(activity)
                .load(imageUrl)
                .error(R.drawable.hobbies_0)
                .into(imageView);
    }
}
