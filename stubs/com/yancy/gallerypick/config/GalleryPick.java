// Stand-in for GalleryPick (com.yancy.gallerypick), not served: a small replacement that picks one
// image through the system picker or takes one with the system camera, and reports the file path to
// the configured IHandlerCallBack.
// GalleryPick: open() starts the system picker (ACTION_PICK, else ACTION_GET_CONTENT), or the camera
// when the config says isOpenCamera; openCamera() starts MediaStore.ACTION_IMAGE_CAPTURE into a file
// under the config's filePath, shared through the config's FileProvider authority. A headless
// fragment receives the result: the picked image is copied into filePath, cropped when the config asks
// (centre crop to the aspect ratio, scaled down to the maximum size), and the callback gets onStart,
// then onSuccess(paths) or onCancel or onError, then onFinish.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class GalleryPick {
    private static final String TAG = "GalleryPick";
    private static final GalleryPick instance = new GalleryPick();

    private GalleryConfig galleryConfig;

    public static GalleryPick getInstance() {
        return instance;
    }

    public GalleryPick setGalleryConfig(GalleryConfig galleryConfig) {
        this.galleryConfig = galleryConfig;
        return this;
    }

    public void open(Activity activity) {
        start(activity, galleryConfig.isOpenCamera());
    }

    public void openCamera(Activity activity) {
        start(activity, true);
    }

    private void start(Activity activity, boolean camera) {
        PickFragment fragment = new PickFragment();
        fragment.config = galleryConfig;
        fragment.camera = camera;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
    }

    /** Starts the system picker or camera for the activity it is added to, and takes the result. */
    public static class PickFragment extends Fragment {
        private static final int REQUEST_PICK = 1;
        private static final int REQUEST_CAMERA = 2;

        GalleryConfig config;
        boolean camera;
        private File cameraFile;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (config == null) {
                // Recreated by the system without its config: nothing to report to.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            IHandlerCallBack callBack = config.getIHandlerCallBack();
            callBack.onStart();
            try {
                if (camera) {
                    File dir = folder();
                    dir.mkdirs();
                    cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                    Uri uri = FileProvider.getUriForFile(getActivity(), config.getProvider(), cameraFile);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
                        intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
                    }
                    startActivityForResult(intent, REQUEST_PICK);
                }
            } catch (ActivityNotFoundException | IllegalArgumentException e) {
                Log.e(TAG, "cannot start the " + (camera ? "camera" : "picker"), e);
                callBack.onError();
                finish();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            IHandlerCallBack callBack = config.getIHandlerCallBack();
            if (resultCode != Activity.RESULT_OK) {
                callBack.onCancel();
                finish();
                return;
            }
            String path;
            try {
                File image;
                if (requestCode == REQUEST_CAMERA) {
                    image = cameraFile;
                    if (!image.isFile() || image.length() == 0) throw new IllegalStateException("camera wrote no image");
                } else {
                    image = copyToFolder(data.getData());
                }
                // This crop is automatic, with no screen for the user, where the library hands the
                // image to an interactive crop screen.
                if (config.isCrop()) image = crop(image);
                path = image.getAbsolutePath();
            } catch (Exception e) {
                Log.e(TAG, "no image", e);
                callBack.onError();
                finish();
                return;
            }
            // The list always holds exactly one path, even when multiSelect was set, unlike the
            // library, which returns every image selected.
            callBack.onSuccess(Collections.singletonList(path));
            finish();
        }

        private void finish() {
            config.getIHandlerCallBack().onFinish();
            if (isAdded()) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        private File folder() {
            return config.getFilePath() != null ? new File(config.getFilePath()) : getActivity().getCacheDir();
        }

        private File copyToFolder(Uri uri) throws Exception {
            if ("file".equals(uri.getScheme())) return new File(uri.getPath());
            File dir = folder();
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) throw new IllegalStateException("cannot read " + uri);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            return file;
        }

        private File crop(File image) throws Exception {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(image, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (bounds.outWidth / (options.inSampleSize * 2) >= config.getMaxWidth()
                    && bounds.outHeight / (options.inSampleSize * 2) >= config.getMaxHeight()) {
                options.inSampleSize *= 2;
            }
            Bitmap source = decode(image, options);
            if (source == null) throw new IllegalStateException("not an image: " + image);
            float ratio = config.getAspectRatioX() / config.getAspectRatioY();
            int width = source.getWidth();
            int height = source.getHeight();
            if (width > height * ratio) width = Math.round(height * ratio);
            else height = Math.round(width / ratio);
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            float scale = Math.min(1f, Math.min((float) config.getMaxWidth() / width, (float) config.getMaxHeight() / height));
            if (scale < 1f) {
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            }
            File file = new File(folder(), "CROP_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        }

        private static Bitmap decode(File image, BitmapFactory.Options options) throws Exception {
            try (InputStream in = new FileInputStream(image)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
    }
}
