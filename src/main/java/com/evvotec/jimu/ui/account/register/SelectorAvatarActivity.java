/*
 * Lets the user choose an avatar image from the camera or the gallery during registration, then
 * passes it on to gender selection. A tap on either source records which one in openCamera and
 * requests storage permission, plus camera permission for the camera source. The permission
 * callback then opens the picker using that same flag, so openCamera must be set before the
 * request starts. The picker's success callback stores the first returned path in avatarPath and
 * shows the image, and the next button will not continue while avatarPath is empty. On continuing,
 * the image is Base64-encoded into the account bean, and both beans from the intent are forwarded.
 */
package com.evvotec.jimu.ui.account.register;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.utils.GalleryImageLoader;
import com.norveto.dev.views.ShapedImageView;
import com.evvotec.jimu.R;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.VCodelModel;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.ViewHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

public class SelectorAvatarActivity extends JimuBaseActivity {
    @BindView(R.id.ivFormCarmea)
    ImageView mIvFormCarmea;
    @BindView(R.id.ivFormFile)
    ImageView mIvFormFile;
    @BindView(R.id.tvAgain)
    TextView mTvAgain;
    @BindView(R.id.ivBack)
    ImageView mIvBack;
    VCodelModel vCodeModel;
    AccountBean accountBean;
    @BindView(R.id.ivAvatar)
    ShapedImageView shapedImageView;
    String avatarPath = "";
    /**
     * Both callbacks are shared by the camera and gallery requests; onSucceed reads openCamera
     * when the callback runs to decide which picker to open.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // 权限申请成功回调。
            openGallery(openCamera);
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(SelectorAvatarActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(SelectorAvatarActivity.this, 1).show();
            }
        }
    };
    /**
     * Shows the library's rationale dialog, which lets the user continue or cancel the pending
     * permission request.
     */
    RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            AndPermission.rationaleDialog(SelectorAvatarActivity.this, rationale).show();
        }
    };
    /**
     * Written by each tap in initView just before the permission request, and read later by both
     * permission result paths.
     */
    boolean openCamera = false;
    private List<String> selectedPaths = new ArrayList<>();

    private final int permissionRequestCode = 0x08;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selector_avatar;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both extras come from the previous step under these exact keys. If login_model is
        // missing, accountBean is null and continuing will throw in navigateToSexSelection.
        vCodeModel = (VCodelModel) getIntent().getSerializableExtra("extra_mdoel");
        accountBean = (AccountBean) getIntent().getSerializableExtra("login_model");
    }

    @Override
    protected void initView() {
        ViewHelper.setOnTapCallbacks(new ViewHelper.SimpleTapCallback() {
            @Override
            public void onTap(View v) {
                switch (v.getId()) {
                    case R.id.ivFormCarmea:
                        openCamera = true;
                        // The camera source requests storage read and camera permissions together;
                        // the gallery source below requests only storage read.
                        AndPermission.with(SelectorAvatarActivity.this).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                .rationale(rationaleListener)
                                .callback(permissionListener).start();
                        break;
                    case R.id.ivFormFile:
                        openCamera = false;
                        AndPermission.with(SelectorAvatarActivity.this).permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .rationale(rationaleListener)
                                .callback(permissionListener).start();
                        break;
                }
            }
        }, findViewById(R.id.ivFormCarmea), findViewById(R.id.ivFormFile));
    }

    @OnClick({R.id.tvAgain, R.id.ivBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvAgain:
                // avatarPath starts as an empty string, so this dialog appears until the picker
                // has returned at least one path.
                if (TextUtils.isEmpty(avatarPath)) {
                    JimuUtils.showImageDialogWithCallback(activity, "请设置头像图片", R.drawable.enroll_popupno, null);
                } else {
                    navigateToSexSelection(avatarPath);
                }
                break;
        }
    }

    private void openGallery(boolean isCamera) {

        if (isCamera) {
            // Both branches turn crop on over the config's default of off. The gallery branch also
            // disables the picker's own camera entry, and it opens from the activity rather than
            // from activity.
            com.yancy.gallerypick.config.GalleryPick.getInstance().setGalleryConfig(buildGalleryConfig().getBuilder().crop(true).build()).openCamera(activity);
        } else {
            com.yancy.gallerypick.config.GalleryPick.getInstance().setGalleryConfig(buildGalleryConfig().getBuilder().isOpenCamera(false).crop(true).build()).open(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for request code 0x08 are handled, and only the first entry of grantResults
        // decides the outcome; a grant opens the picker with the source recorded in openCamera.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(tag, "同意授权");
                //同意授权,这里打开相册或者拍照
                openGallery(openCamera);
            } else {
                Log.i(tag, "拒绝授权");
            }
        }
    }

    private com.yancy.gallerypick.config.GalleryConfig buildGalleryConfig() {


        com.yancy.gallerypick.inter.IHandlerCallBack iHandlerCallBack = new com.yancy.gallerypick.inter.IHandlerCallBack() {
            @Override
            public void onStart() {
                Log.i(tag, "onStart: 开启");
            }

            @Override
            public void onSuccess(List<String> photoList) {
                Log.i(tag, "onSuccess: 返回数据");
                // The list is cleared and refilled so that it holds only the latest pick; it is
                // the list passed to pathList when the config is built.
                selectedPaths.clear();
                for (String s : photoList) {
                    Log.i(tag, s);
                    selectedPaths.add(s);
                }
                // With multi-select off, one path is expected; an empty list would make get(0)
                // throw.
                avatarPath = photoList.get(0);

                ImageLoader.getInstance().loadFileImage(activity, shapedImageView, avatarPath);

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
        };

        // Where the same option is set twice, the later call is the one that takes effect:
        // multi-select stays off with a count of 9, and crop is off here with 1:1 and 500 by 500
        // parameters until openGallery switches it on.
        return new com.yancy.gallerypick.config.GalleryConfig.Builder()
                .imageLoader(new GalleryImageLoader())    // 设置图片加载器
                .iHandlerCallBack(iHandlerCallBack)  // 设置监听
                .provider("com.evvotec.jimu.fileprovider")   // 设置 provider
                .pathList(selectedPaths)  // 记录已选的图片
                .multiSelect(false)  // 是否开启多选
                .multiSelect(false, 9)   // 配置多选数量
                .maxSize(9)  // 配置多选时的多选数量
                .crop(false)   // 是否开启裁剪
                .crop(false, 1, 1, 500, 500)   // 配置裁剪功能的参数
                .isShowCamera(false)   // 是否显示相机
                .filePath(activity.getCacheDir().getAbsolutePath())
                .build();
    }

    /**
     * Encodes the file at avatarPath to a Base64 string and stores it on accountBean, so the image
     * data itself, not the path, travels in the extras to the gender screen.
     */
    public void navigateToSexSelection(String avatarPath) {
        Intent intent = new Intent(activity, SelectorSexActivity.class);
        String avatarStr = JimuUtils.encodeImageToBase64(avatarPath);
        accountBean.setAvatar(avatarStr);
        intent.putExtra("extra_mdoel", vCodeModel);
        intent.putExtra("login_model", accountBean);
        startActivity(intent);
    }


}
