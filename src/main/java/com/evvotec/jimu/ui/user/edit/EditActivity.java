/*
 * Shows the signed-in account's profile for editing: a photo grid, text fields and three tag lists
 * stored as "|"-separated strings. initData takes a snapshot of the account and of its sorted
 * cover ids. initView and bindAccount fill the views, and bindAccount runs again whenever a field
 * editor returns an updated account or a cover upload succeeds. Adding a photo goes through
 * showPicDialog, a permission request, pickImage, the picker callback, presenter.uploadCover and
 * finally onCoverUploaded. Saving sends the account and the cover ids in on-screen order to the
 * presenter, and onAccountSaved stores the result and closes the screen.
 */
package com.evvotec.jimu.ui.user.edit;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.utils.GalleryImageLoader;
import com.norveto.dev.views.taglayout.TagGroupLayout;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.SavedAccountModel;
import com.evvotec.jimu.bean.CoverBean;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.views.DraggableItemView;
import com.evvotec.jimu.views.DraggableSquareView;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements EditView so the presenter can report results back through onCoverUploaded,
 * onCoverUploadError and onAccountSaved.
 */
public class EditActivity extends JimuBaseActivity<EditPresenter> implements EditView {

    @BindView(R.id.ivBack) ImageView mIvBack;
    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.tvRightAction) TextView mTvRightAction;
    @BindView(R.id.rlRightAction) RelativeLayout mRlRightAction;
    /**
     * Each item view in this grid carries its cover id under R.id.drag_image_tag; hasChanges and
     * collectCurrentIds read the order back from these tags.
     */
    @BindView(R.id.dragSquare) DraggableSquareView mDraggableSquareView;

    @BindView(R.id.llNickname) LinearLayout mLlNickname;
    @BindView(R.id.tvNickname) TextView mTvNickname;
    @BindView(R.id.llAge) LinearLayout mLlAge;
    @BindView(R.id.tvAge) TextView mTvAge;
    @BindView(R.id.llBirth) LinearLayout mLlBirth;
    @BindView(R.id.tvBirth) TextView mTvBirth;
    @BindView(R.id.llConstellation) LinearLayout mLlConstellation;
    @BindView(R.id.tvConstellation) TextView mTvConstellation;
    @BindView(R.id.llJob) LinearLayout mLlJob;
    @BindView(R.id.tvJob) TextView mTvJob;
    @BindView(R.id.llSchool) LinearLayout mLlSchool;
    @BindView(R.id.tvSchool) TextView mTvSchool;
    @BindView(R.id.llLevel) LinearLayout mLlLevel;
    @BindView(R.id.tvLevel) TextView mTvLevel;
    @BindView(R.id.llHometown) LinearLayout mLlHometown;
    @BindView(R.id.tvHometown) TextView mTvHometown;
    @BindView(R.id.llSign) LinearLayout mLlSign;
    @BindView(R.id.tvSign) TextView mTvSign;
    @BindView(R.id.llLove) LinearLayout mLlLove;
    @BindView(R.id.tvLove) TextView mTvLove;
    @BindView(R.id.llHate) LinearLayout mLlHate;
    @BindView(R.id.tvHate) TextView mTvHate;
    @BindView(R.id.llTag) LinearLayout mLlTag;
    @BindView(R.id.tvTag) TextView mTvTag;

    @BindView(R.id.flLove) TagGroupLayout mFlLove;
    @BindView(R.id.flHate) TagGroupLayout mFlHate;
    @BindView(R.id.flTags) TagGroupLayout mFlTags;

    /**
     * The account being edited. It starts as JimuUtils.getCurrentAccount() and is replaced by each
     * account a field editor returns.
     */
    AccountBean account;
    /**
     * Remembers which picker button was pressed, because the choice is only acted on later, inside
     * the asynchronous permission callback.
     */
    boolean fromCamera = false;


    /**
     * Handed to the picker through pathList and refilled on each successful pick, so the picker
     * sees the last selection.
     */
    private List<String> selectedPaths = new ArrayList<>();
    /**
     * Stays true until any field editor returns RESULT_OK; onBackPressed uses it together with
     * hasChanges.
     */
    private boolean unmodified = true;
    /**
     * Runs after AndPermission finishes a request started in showPicDialog; a grant opens the
     * camera or the gallery according to fromCamera.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            pickImage(fromCamera);
        }

        // Request code 100 on the settings dialog makes its result come back to onActivityResult's
        // first branch, which takes no action.
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(EditActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(EditActivity.this, 100).show();
            }
        }
    };
    /**
     * Shown when the system says a rationale is due, before the permission is asked for again.
     */
    RationaleListener rationaleAction = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            AndPermission.rationaleDialog(EditActivity.this, rationale).show();
        }
    };

    @Override
    protected void release() {
        super.release();
        // Opening uses push_up here; finish uses push_down for the reverse.
        overridePendingTransition(R.anim.push_up, 0);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_user_edit;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        presenter = new EditPresenter(this, this);
        account = JimuUtils.getCurrentAccount();
        // The null check only guards the loop bound; collectCoverIds on the next step still
        // dereferences account.
        for (int i = 0; i < (account != null ?account.getCover().size() : 0); i++) {
            covers.add(account.getCover().get(i));
        }

        // Snapshot of cover ids in sorted order. hasChanges compares against it, and saveAndExit
        // sends it unchanged.
        originalIds = collectCoverIds(account);

    }

    /**
     * Sorts the account's cover list in place with JimuUtils.sortCovers, so the list and the
     * returned ids share one order. A null cover list gives an empty result.
     */
    private ArrayList<String> collectCoverIds(AccountBean account) {
        ArrayList<String> ids = new ArrayList<String>();
        List<CoverBean> covers = account.getCover();
        if (covers != null) {
            JimuUtils.sortCovers(covers);
            for (CoverBean coverBean : covers) {
                ids.add(coverBean.getId());
            }
        }
        return ids;
    }

    @Override protected void initView() {
        // Swipe-back is turned off so leaving has to go through onBackPressed and its
        // unsaved-changes check.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

        mRlRightAction.setVisibility(View.VISIBLE);
        mTvRightAction.setText(R.string.save);

        mIvBack.setImageResource(R.drawable.report_return);

        bindAccount(account);

        // Tapping any tag opens the same editor as tapping the row; the position and the checked
        // value are ignored.
        mFlLove.setOnItemChecked(new TagGroupLayout.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int position, Object checked) {
                openEditCommon(R.string.edit_love);
            }
        });
        mFlHate.setOnItemChecked(new TagGroupLayout.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int position, Object checked) {
                openEditCommon(R.string.edit_hate);
            }
        });
        mFlTags.setOnItemChecked(new TagGroupLayout.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int position, Object checked) {
                openEditCommon(R.string.edit_tag);
            }
        });

    }

    /**
     * Both branches start from buildGalleryConfig and then apply crop(true) through getBuilder(),
     * after the crop(false) calls made there.
     */
    private void pickImage(boolean fromCamera) {
        if (fromCamera) {
            // 直接打开相机
            GalleryConfig galleryConfig = buildGalleryConfig();
            GalleryPick.getInstance()
                    .setGalleryConfig(galleryConfig.getBuilder()
                            .crop(true)
                            .build())
                    .openCamera(activity);
        } else {
            //打开手机图集选择
            GalleryConfig galleryConfig = buildGalleryConfig();
            GalleryPick.getInstance()
                    .setGalleryConfig(galleryConfig.getBuilder()
                            .isOpenCamera(false)
                            .crop(true)
                            .build())
                    .open(this);
        }
    }

    /**
     * The callback's onSuccess uploads only paths.get(0). Multi-select is off, so the picker
     * returns a single image. The loading dialog is shown on the UI thread before the presenter is
     * called.
     */
    private GalleryConfig buildGalleryConfig() {
        return new GalleryConfig.Builder()
                .imageLoader(new GalleryImageLoader(

                ))
                .iHandlerCallBack(new IHandlerCallBack() {
                    @Override
                    public void onStart() {
                        Log.i(tag, "onStart: 开启");
                    }

                    @Override
                    public void onSuccess(final List<String> paths) {
                        Log.i(tag, "onSuccess: 返回数据");
                        // Clearing first keeps selectedPaths equal to this pick only, not an
                        // accumulation of earlier picks.
                        selectedPaths.clear();
                        for (String path : paths) {
                            Log.i(tag, path);
                            selectedPaths.add(path);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JimuUtils.getInstance().toggleLoadingDialogDefault(activity, true);
                                presenter.uploadCover(paths.get(0));
                            }
                        });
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
                .provider("com.evvotec.jimu.fileprovider")   // provider(必填)
                .pathList(selectedPaths)                         // 记录已选的图片
                .multiSelect(false)                      // 是否多选
                .multiSelect(false, 9)                   // 配置是否多选的同时 配置多选数量
                .maxSize(9)                             // 配置多选时 的多选数量。
                .crop(false)                             // 是否裁剪
                .crop(false, 1, 1, 1000, 1000)             // 配置裁剪功能的参数，裁剪比例 1:1
                .isShowCamera(false)                     // 是否显示相机按钮
                .filePath(activity.getCacheDir().getAbsolutePath())                   // 图片存放路径
                .build();
    }

    /**
     * Redraws every field from the given account and makes it the current one. Covers are sorted
     * in place before they go to the grid, so the grid order follows the sort order.
     */
    private void bindAccount(AccountBean login) {
        this.account = login;
        List<CoverBean> coverList = login.getCover();
        JimuUtils.sortCovers(coverList);
        mDraggableSquareView.setCovers(coverList);

        mTvTitle.setText(login.getNickname());
        mTvNickname.setText(login.getNickname());
        mTvAge.setText(login.getAge());
        mTvBirth.setText(login.getBirthday());
        mTvConstellation.setText(login.getConstellation());
        mTvHometown.setText(login.getHometown());
        mTvJob.setText(login.getJob());
        mTvSchool.setText(login.getSchool());
        mTvSign.setText(login.getSign());
        mTvLevel.setText(login.getGrade());

        // Each tag list switches between a placeholder text when the value is null or empty and a
        // tag group otherwise. The three blocks differ only in the background drawable.
        if (TextUtils.isEmpty(login.getHate())) {//没有就显示文字
            mFlHate.setVisibility(View.GONE);
            mTvHate.setVisibility(View.VISIBLE);
        } else {
            mTvHate.setVisibility(View.GONE);
            mFlHate.setVisibility(View.VISIBLE);
            // split takes a regex, so the pipe is escaped. For example "music|films" becomes
            // ["music", "films"], shown as two chips.
            String[] tags = login.getHate().split("\\|");
            mFlHate.setSpacing(20, 4);
            mFlHate.setTags(Arrays.asList(tags), new TagGroupLayout.TagDecorator() {
                @Override
                public void decorate(TextView tv) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tv.setBackgroundResource(R.drawable.hate_bg);
                    tv.setTextColor(getResources().getColor(R.color.grey_1000));
                }
            });
        }

        if (TextUtils.isEmpty(login.getLove())) {//没有就显示文字
            mFlLove.setVisibility(View.GONE);
            mTvLove.setVisibility(View.VISIBLE);
        } else {
            mFlLove.setVisibility(View.VISIBLE);
            mTvLove.setVisibility(View.GONE);
            String[] tags = login.getLove().split("\\|");
            mFlLove.setSpacing(20, 4);
            mFlLove.setTags(Arrays.asList(tags), new TagGroupLayout.TagDecorator() {
                @Override
                public void decorate(TextView tv) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tv.setBackgroundResource(R.drawable.love_bg);
                    tv.setTextColor(getResources().getColor(R.color.grey_1000));
                }
            });
        }

        if (TextUtils.isEmpty(login.getTag())) {//没有就显示文字
            mTvTag.setVisibility(View.VISIBLE);
            mFlTags.setVisibility(View.GONE);
        } else {
            mTvTag.setVisibility(View.GONE);
            mFlTags.setVisibility(View.VISIBLE);
            String[] tags = login.getTag().split("\\|");
            mFlTags.setSpacing(20, 4);
            mFlTags.setTags(Arrays.asList(tags), new TagGroupLayout.TagDecorator() {
                @Override
                public void decorate(TextView tv) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tv.setBackgroundResource(R.drawable.tag_bg);
                    tv.setTextColor(getResources().getColor(R.color.grey_1000));
                }
            });
        }
    }

    /**
     * Age, constellation and level are registered here but reach the default branch, so tapping
     * them does nothing.
     */
    @OnClick({ R.id.ivBack, R.id.rlRightAction, R.id.llSign, R.id.llNickname, R.id.llAge, R.id.llBirth,
            R.id.llConstellation, R.id.llJob, R.id.llSchool, R.id.llLevel, R.id.llHometown, R.id.llLove,
            R.id.llHate, R.id.llTag })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
            onBackPressed();
            break;

            case R.id.rlRightAction:
            // The dialog stays up until onAccountSaved turns it off.
            JimuUtils.getInstance().toggleLoadingDialogDefault(activity, true);
            // Ids come from the grid's item tags, so the order the user dragged to is the order
            // saved.
            ArrayList<String> currentIds = collectCurrentIds();

            presenter.saveAccount(account, currentIds);
            break;
            case R.id.llSign:
                openEditCommon(R.string.edit_sign);
                break;
            case R.id.llNickname:
                openEditCommon(R.string.edit_nickname);
                break;
            case R.id.llBirth:
                openEditCommon(R.string.edit_birth);
                break;
            case R.id.llJob:
                openEditCommon(R.string.edit_job);
                break;
            case R.id.llSchool:
                openEditCommon(R.string.edit_school);
                break;
            case R.id.llHometown:
                openEditCommon(R.string.edit_hometown);
                break;
            case R.id.llLove:
                openEditCommon(R.string.edit_love);
                break;
            case R.id.llHate:
                openEditCommon(R.string.edit_hate);
                break;
            case R.id.llTag:
                openEditCommon(R.string.edit_tag);
                break;
            default:
            break;
        }
    }

    @Override public void onBackPressed() {
        // Leaves without asking only when no field editor has returned and the covers match the
        // snapshot taken in initData. Otherwise it asks first, and confirming leaves without
        // saving.
        if (unmodified && !hasChanges()) {
            // Even with nothing changed this calls saveAccount with the snapshot ids before
            // finishing.
            saveAndExit();
        } else {
            // The callback's onError is the confirm path that finishes without saving; onSuccess
            // leaves the user on the screen.
            JimuUtils.showCancelableDialog(activity, "修改未保存,确认要返回吗?", R.drawable.enroll_popupno, new DanmuLoadCallback() {
                @Override public void onSuccess(Object data) {
                }

                @Override public void onError(Object data) {
                    finish();
                }
            });
        }
    }

    private void saveAndExit() {
        // Finishes at once without waiting for the presenter's reply.
        presenter.saveAccount(account, originalIds);
        finish();
    }

    @Override public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_down);
    }

    /**
     * Reports a change if the cover count differs from the snapshot, or if any grid position holds
     * a different id. For example, with snapshot [a, b] and the grid showing [b, a], position 0
     * has tag "b" against "a" and returns true. An upload adds a cover, so the count check catches
     * it.
     */
    private boolean hasChanges() {
        boolean modified = false;
        if (account.getCover().size() != originalIds.size()) {
            modified = true;
        } else {
            for (int i = 0; i < originalIds.size(); i++) {
                DraggableItemView child = mDraggableSquareView.getItemView(i);
                // Positions without an item view are skipped and count as unchanged.
                if (child != null) {
                    String tag = (String) child.getTag(R.id.drag_image_tag);
                    String originalId = originalIds.get(i);
                    if (!originalId.equals(tag)) {
                        modified = true;
                        return modified;
                    }
                }
            }
        }
        return modified;
    }

    /**
     * Walks grid positions up to the account's cover count and collects each item's id tag in
     * visual order. Positions with no view are left out, so the result can be shorter than the
     * cover list.
     */
    private ArrayList<String> collectCurrentIds() {
        ArrayList<String> ids = new ArrayList<String>();
        List<CoverBean> cover = account.getCover();
        for (int i = 0; i < cover.size(); i++) {
            DraggableItemView child = mDraggableSquareView.getItemView(i);
            if (child != null) {
                ids.add((String) child.getTag(R.id.drag_image_tag));
            }
        }
        return ids;
    }

    private void openEditCommon(int editItem) {
        Intent intent = new Intent(activity, EditCommonActivity.class);
        // The editor gets the string resource of the field to edit, plus the whole account, and
        // sends back an updated account under "login_model".
        intent.putExtra("extra_mdoel", new EditOption(editItem, "", null));
        intent.putExtra("login_model", account);
        startActivityForResult(intent, 0x111);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the permission settings dialog; returning from it does nothing here.
        if (100 == requestCode && resultCode == RESULT_OK) {
        }  else if (resultCode == RESULT_OK && requestCode == 0x111) {
            // data is read without a null check, so a RESULT_OK from code 0x111 must carry an
            // intent.
            AccountBean login = (AccountBean) data.getSerializableExtra("login_model");
            if (unmodified) {
                com.orhanobut.logger.Logger.i("没修改");
            } else {
                com.orhanobut.logger.Logger.i("修改了");
            }
            // Any return from an editor marks the screen as modified, even if the field's value is
            // the same.
            unmodified = false;
            bindAccount(login);
        }
    }

    /**
     * Opens a full-width dialog at the bottom of the screen with camera, gallery and cancel
     * buttons. The camera choice asks for storage and camera permission, and the gallery choice
     * asks for storage only.
     */
    public void showPicDialog(int maxChoiceNum, boolean isMulti) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog_style);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_get_pic_layout);
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        window.findViewById(R.id.btn_from_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromCamera = true;
                AndPermission.with(EditActivity.this)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .rationale(rationaleAction)
                        .callback(permissionCallback)
                        .start();
                // Dismissed right after the request starts; the result arrives later in
                // permissionCallback.
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.btn_from_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromCamera = false;
                AndPermission.with(EditActivity.this)
                        .permission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                        .rationale(rationaleAction)
                        .callback(permissionCallback)
                        .start();
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCoverUploaded(CoverBean coverBean) {
        // Uploads can finish after the user has left; in that case the new cover is dropped.
        if (!isFinishing()) {
            List<CoverBean> cover = account.getCover();
            // The new cover goes last: with three covers it gets ord 3, and bindAccount's sort
            // keeps it at the end.
            coverBean.setOrd(cover.size());
            cover.add(coverBean);
            bindAccount(account);
        }
    }

    @Override
    public void onAccountSaved(SavedAccountModel model) {
        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
        JimuUtils.updateLoginAccount(model.getData());
        EventBus.getDefault().post(new BaseEvent(1));
        finish();
    }

    @Override public void onCoverUploadError(HttpResult<CoverBean> result) {
        // Shows the server's message for a failed upload; the account is left unchanged.
        JimuUtils.showImageDialogWithCallback(activity, result.getMessage(), R.drawable.enroll_popupno, null);
    }

    /**
     * Filled in initData; the initializers run at construction, before initData.
     */
    private ArrayList<String> originalIds = new ArrayList<String>();
    /**
     * Holds the account's cover objects as they were at load time, copied one by one in initData.
     */
    private ArrayList<CoverBean> covers = new ArrayList<CoverBean>();

    /**
     * Removes from the account every cover whose url equals coverUrl. coverUrl must not be null,
     * since equals is called on it.
     */
    public void removeCoverByUrl(String coverUrl) {
        for (int i = 0; i < account.getCover().size(); i++) {
            String url = account.getCover().get(i).getUrl();
            if (coverUrl.equals(url)) {
                account.getCover().remove(i);
            }
        }
    }
}
