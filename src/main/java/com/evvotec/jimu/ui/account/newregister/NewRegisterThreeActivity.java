/*
 * Avatar step of registration: the user picks a photo from the camera or the album, and the choice
 * goes into the AccountBean before moving to NewRegisterFourActivity. A camera or album tap
 * records useCamera and asks AndPermission for the needed permissions. When they are granted,
 * openGallery opens GalleryPick with a config from buildGalleryConfig, whose callback keeps the
 * chosen path in avatarPath and shows it. The next button refuses to continue until avatarPath is
 * set. It then encodes the image into the bundle under "account" and forwards the same
 * "extra_mdoel" bundle.
 */
package com.evvotec.jimu.ui.account.newregister;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norveto.dev.utils.GalleryImageLoader;
import com.norveto.dev.views.ShapedImageView;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.ViewHelper;
import com.yancy.gallerypick.config.GalleryPick;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

public class NewRegisterThreeActivity extends JimuBaseActivity {

    private ShapedImageView avatarView;
    private ImageView backIcon;
    private ImageView arrowImage;
    private LinearLayout cameraLayout;
    private LinearLayout albumLayout;
    private LinearLayout nextButton;

    /**
     * onRequestPermissionsResult handles only results that carry this request code.
     */
    private final int permissionRequestCode = 8;
    private Bundle extraBundle;
    /**
     * Set by the last camera or album tap and read when permission arrives, so a grant opens the
     * source that was tapped.
     */
    boolean useCamera = false;
    /**
     * Passed to the gallery config as the already-selected list and refilled from each successful
     * pick.
     */
    private List<String> pathList = new ArrayList<>();
    /**
     * Empty until a pick succeeds; the next button tests it with TextUtils.isEmpty.
     */
    String avatarPath = "";

    @Override
    protected int getLayoutId() {
        return R.layout.new_register_three_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Both branches reuse buildGalleryConfig and switch crop on over its crop(false); the album
     * branch also sets isOpenCamera(false). Camera mode opens the camera directly, and album mode
     * opens the picker.
     */
    private void openGallery(boolean useCamera) {
        if (useCamera) {
            GalleryPick.getInstance().setGalleryConfig(buildGalleryConfig().getBuilder().crop(true).build()).openCamera(activity);
        } else {
            GalleryPick.getInstance().setGalleryConfig(buildGalleryConfig().getBuilder().isOpenCamera(false).crop(true).build()).open(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for other request codes are ignored. Only the first entry of grantResults is
        // checked, and a denial just logs.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //同意授权
                Log.i(tag, "同意授权");
                openGallery(useCamera);
            } else {
                //授权失败
                Log.i(tag, "拒绝授权");
            }
        }
    }

    private com.yancy.gallerypick.config.GalleryConfig buildGalleryConfig() {
        // Where a setting is given twice, the later call is applied last, so the chain ends with
        // multiSelect(false, 9) and crop(false, 1f, 1f, 500, 500) before openGallery adjusts crop.
        // Images are written under the app cache directory and shared through the
        // "com.evvotec.jimu.fileprovider" authority.
        return new com.yancy.gallerypick.config.GalleryConfig.Builder()
                .imageLoader(new GalleryImageLoader())
                .iHandlerCallBack(new com.yancy.gallerypick.inter.IHandlerCallBack() {

                    @Override
                    public void onStart() {
                        Log.i(tag, "onStart: 开启");

                    }

                    @Override
                    public void onSuccess(List<String> photoList) {
                        Log.i(tag, "onSuccess: 返回数据");
                        // Replaces pathList with the returned paths and uses the first one as the
                        // avatar; an empty photoList would make get(0) throw.
                        pathList.clear();
                        for (String s : photoList) {
                            Log.i(tag, s);
                            pathList.add(s);
                        }
                        avatarPath = photoList.get(0);
                        ImageLoader.getInstance().loadFileImage(activity, avatarView, avatarPath);
                    }

                    @Override
                    public void onCancel() {
                        Log.i(tag, "onCancel: 取消");
                    }

                    @Override
                    public void onFinish() {
                        Log.i(tag, "onFinish: 结束");
                    }

                    @Override
                    public void onError() {
                        Log.i(tag, "onError: 出错");
                    }
                })
                .provider("com.evvotec.jimu.fileprovider")   // 设置作用域
                .pathList(pathList)                         // 记录已选的图片
                .multiSelect(false)                      // 是否多选
                .multiSelect(false, 9)        // 配置是否多选的同时 配置多选数量
                .maxSize(9)                             // 配置多选时 的多选数量
                .crop(false)                             // 快捷开启裁剪功能
                .crop(false, 1f, 1f, 500, 500)     // 配置裁剪功能的参数
                .isShowCamera(false)                    // 是否显示相机
                .filePath(activity.getCacheDir().getAbsolutePath())          // 图片存放路径
                .build();
    }

    @Override
    protected void initView() {
        extraBundle = getIntent().getBundleExtra("extra_mdoel");

        backIcon = (ImageView) findViewById(R.id.ic_back);
        cameraLayout = (LinearLayout) findViewById(R.id.add_camera);
        albumLayout = (LinearLayout) findViewById(R.id.add_album);
        nextButton = (LinearLayout) findViewById(R.id.next_btn);
        arrowImage = (ImageView) findViewById(R.id.arrow_down_animate);
        avatarView = (ShapedImageView) findViewById(R.id.avatar);

        ViewHelper.shake(arrowImage, 0f, 3f, 2);
        ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {
            @Override
            public void onTap(View v) {
                switch (v.getId()) {
                    case R.id.ic_back:
                        finish();
                        break;
                    // Camera needs storage and camera permission, the album only storage; both
                    // paths share the same rationale and result listeners.
                    case R.id.add_camera:
                        useCamera = true;
                        AndPermission.with(activity)
                                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA)
                                .rationale(rationaleListener)
                                .callback(permissionListener)
                                .start();
                        break;
                    case R.id.add_album:
                        useCamera = false;
                        AndPermission.with(activity)
                                .permission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                                .rationale(rationaleListener)
                                .callback(permissionListener)
                                .start();
                        break;
                    case R.id.next_btn:
                        // Without a picked photo, a toast asks for one and nothing is forwarded.
                        if (TextUtils.isEmpty(avatarPath)){
                            Toast.makeText(NewRegisterThreeActivity.this, "请选择一张头像", Toast.LENGTH_SHORT).show();
                        }else {
                            // Updates the AccountBean taken from the bundle, puts it back and
                            // forwards the same bundle, so NewRegisterFourActivity gets the
                            // earlier steps' data plus the avatar. This screen stays open beneath
                            // it.
                            AccountBean accountBean = (AccountBean) extraBundle.getSerializable("account");
                            accountBean.setAvatar(JimuUtils.encodeImageToBase64(avatarPath));
                            extraBundle.putSerializable("account",accountBean);
                            Intent intent = new Intent(activity, NewRegisterFourActivity.class);
                            intent.putExtra("extra_mdoel",extraBundle);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        }, nextButton, cameraLayout, albumLayout, backIcon);
    }

    /**
     * A grant calls openGallery with the mode from the last tap. On denial, the settings dialog
     * appears only when AndPermission reports a permission as always denied.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            openGallery(useCamera);
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                AndPermission.defaultSettingDialog(activity, 1).show();
            }
        }
    };

    /**
     * Shows AndPermission's rationale dialog when an explanation is due before the permissions are
     * requested again.
     */
    RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            AndPermission.rationaleDialog(activity, rationale).show();
        }
    };
}
