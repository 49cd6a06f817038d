package com.evvotec.jimu.ui.account.register;

import android.Manifest;
import android.content.Intent;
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
import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.d;
import com.yanzhenjie.permission.g;
import com.yanzhenjie.permission.i;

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
    private d permissionListener = new d() {
        @Override
        public void a(int requestCode, @NonNull List<String> grantedPermissions) {
            // 权限申请成功回调。
            openGallery(openCamera);
        }

        @Override
        public void b(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (a_2.a(SelectorAvatarActivity.this, deniedPermissions)) {
                a_2.a(SelectorAvatarActivity.this, 1).a();
            }
        }
    };
    i rationaleListener = new i() {
        @Override
        public void a(int requestCode, g rationale) {
            a_2.a(SelectorAvatarActivity.this, rationale).a();
        }
    };
    boolean openCamera = false;
    private List<String> selectedPaths = new ArrayList<>();

    private final int permissionRequestCode = 0x08;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selector_avatar;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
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
                        a_2.a(SelectorAvatarActivity.this).b(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                .a(rationaleListener)
                                .b(permissionListener).b();
                        break;
                    case R.id.ivFormFile:
                        openCamera = false;
                        a_2.a(SelectorAvatarActivity.this).b(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .a(rationaleListener)
                                .b(permissionListener).b();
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
            com.yancy.gallerypick.b.a_2 config = buildGalleryConfig();
            com.yancy.gallerypick.b.b_2.a().a(config.h().crop(true).build()).b(activity);
        } else {
            com.yancy.gallerypick.b.a_2 config = buildGalleryConfig();
            com.yancy.gallerypick.b.b_2.a().a(config.h().isOpenCamera(false).crop(true).build()).a(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                Log.i(tag, "同意授权");
                //同意授权,这里打开相册或者拍照
                openGallery(openCamera);
            } else {
                Log.i(tag, "拒绝授权");
            }
        }
    }

    private com.yancy.gallerypick.b.a_2 buildGalleryConfig() {


        com.yancy.gallerypick.c.a_2 iHandlerCallBack = new com.yancy.gallerypick.c.a_2() {
            @Override
            public void a() {
                Log.i(tag, "onStart: 开启");
            }

            @Override
            public void a(List<String> photoList) {
                Log.i(tag, "onSuccess: 返回数据");
                selectedPaths.clear();
                for (String s : photoList) {
                    Log.i(tag, s);
                    selectedPaths.add(s);
                }
                avatarPath = photoList.get(0);

                ImageLoader.getInstance().loadFileImage(activity, shapedImageView, avatarPath);

            }

            @Override
            public void b() {
                Log.i(tag, "onCancel: 取消");
            }

            @Override
            public void c() {
                Log.i(tag, "onFinish: 结束");
            }

            @Override
            public void d() {
                Log.i(tag, "onError: 出错");

            }
        };

        com.yancy.gallerypick.b.a_2 gallery = new com.yancy.gallerypick.b.a_2.a_3()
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

        return gallery;
    }

    public void navigateToSexSelection(String avatarPath) {
        Intent intent = new Intent(activity, SelectorSexActivity.class);
        String avatarStr = JimuUtils.encodeImageToBase64(avatarPath);
        accountBean.setAvatar(avatarStr);
        intent.putExtra("extra_mdoel", vCodeModel);
        intent.putExtra("login_model", accountBean);
        startActivity(intent);
    }


}
