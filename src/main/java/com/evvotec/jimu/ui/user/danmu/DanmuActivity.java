/*
 * Shows the danmu loaded by the presenter both as a moving overlay, through DanmakuManager, and as
 * a list whose rows can be selected and deleted. Loading runs through presenter.loadDanmus and
 * comes back in showDanmus, which hands one list to both the overlay and the adapter. Deleting
 * runs through presenter.deleteDanmus and comes back in onDanmusDeleted, which reloads. Edit mode
 * has no flag of its own: it is read from whether the overlay layout is visible. Selection lives
 * in the adapter as danmu ids, and the list is fetched again on every onResume.
 */
package com.evvotec.jimu.ui.user.danmu;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.utils.ScreenUtils;
import com.norveto.dev.utils.SpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.Danmu;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.helper.PageNavigator;
import com.evvotec.jimu.utils.DanmakuManager;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户的弹幕
 */
public class DanmuActivity extends JimuBaseActivity<DanmuPresenter> implements DanmuView, DanmakuManager.OnDanmakuClickListener {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.rlRightAction)
    RelativeLayout mRlRightAction;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvRightAction)
    TextView mTvRightAction;
    @BindView(R.id.danmuFlLayout)
    FrameLayout mDanmuLayout;
    @BindView(R.id.danmuContainerView)
    FrameLayout mDanmuContainerView;
    @BindView(R.id.tvMessageInfo)
    TextView mTvEmptyMessage;
    @BindView(R.id.llDanmuManager)
    LinearLayout mLlDanmuManagerLayout;
    DanmuAdapter danmuAdapter;
    private DanmakuManager danmakuManager;
    /**
     * The last list passed to showDanmus, after its in-place reversal; it is the same object the
     * overlay and the adapter were given.
     */
    ArrayList<Danmu> danmus;

    /**
     * One handler for the five views the binding class wires up, each through a debouncing
     * listener.
     */
    @OnClick({R.id.ivBack, R.id.tvRightAction, R.id.tvDelAll, R.id.tvDelSelector, R.id.danmuFlLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvRightAction:
//                添加进入删除
                toggleEditMode();
                break;

            case R.id.tvDelSelector: //删除按钮
                // The delete request is sent from the dialog callback's onError, and onSuccess
                // does nothing. The loading dialog turned on here stays up through the reload
                // until showDanmus turns it off.
                JimuUtils.showCancelableDialog(activity, getString(R.string.del_all_danmu), R.drawable.enroll_popup, new DanmuLoadCallback() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onError(Object o) {
                        //显示加载的状态
                        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, true);
                        // getSelectedIds() hands over the adapter's own selection list, not a copy.
                        // clearSelection later swaps in a new list, so this one is not emptied
                        // while the request is pending.
                        presenter.deleteDanmus(danmuAdapter.getSelectedIds());
                    }
                });
                break;
            case R.id.tvDelAll:  //全部删除按钮
                JimuUtils.showCancelableDialog(activity, getString(R.string.dialog_del_all_danmu), R.drawable.enroll_popup, new DanmuLoadCallback() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onError(Object o) {
                        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, true);
                        // Takes the id of every row in the adapter, selected or not, so all loaded
                        // danmu are sent for deletion.
                        ArrayList<String> delDanmuIds = new ArrayList<>();
                        for (int i = 0; i < danmuAdapter.getData().size(); i++) {
                            delDanmuIds.add(danmuAdapter.getData().get(i).getId());
                        }
                        presenter.deleteDanmus(delDanmuIds);
                    }
                });
                break;
            // A view with a click listener consumes the touches it receives, so this handler only
            // logs.
            case R.id.danmuFlLayout:  //遮挡开始不能点
                com.orhanobut.logger.Logger.i("======屏蔽触摸到底部======");
                break;
        }
    }

    /**
     * Swaps the overlay for the delete bar and back. The button text names the way back: Cancel
     * while editing, Edit otherwise.
     */
    private void toggleEditMode() {
        if (mDanmuLayout.getVisibility() == View.VISIBLE) {
            mTvRightAction.setText(getString(R.string.string_cancel));
            mDanmuLayout.setVisibility(View.GONE);
            mLlDanmuManagerLayout.setVisibility(View.VISIBLE);
        } else {
            mTvRightAction.setText(getString(R.string.string_edit));
            mLlDanmuManagerLayout.setVisibility(View.GONE);
            mDanmuLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_danmu_manager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new DanmuPresenter(this, this);
    }

    @Override
    protected void initView() {
        SpUtils.put("play_danmu_anim", false);
        SpUtils.put("danmu_bg_res", R.drawable.bg_barrage_manager);
        danmakuManager = new DanmakuManager(this, 15, JimuUtils.getCurrentUserId());
        danmakuManager.setOnDanmakuClickListener(this);
        mTvTitle.setText(R.string.manager_my_danmu);
        // The edit action stays hidden until showDanmus receives at least one danmu.
        mRlRightAction.setVisibility(View.GONE);
        mTvRightAction.setBackground(null);
        mTvRightAction.setText(getString(R.string.string_edit));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        danmuAdapter = new DanmuAdapter(R.layout.item_danmu_layout, null);
        mRecyclerView.setAdapter(danmuAdapter);
        // Row taps toggle selection in either mode, not only while editing. Avatar taps arrive as
        // child clicks because convert registers ivAvatar with addOnClickListener.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                danmuAdapter.toggleSelection(position);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    case R.id.ivAvatar:
                        PageNavigator.getInstance().openDanmuSender(activity, danmuAdapter.getItem(position));
                        break;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The overlay resumes first, then the list reloads. The reload also runs when the user
        // returns from the sender page opened by an avatar or overlay tap.
        danmakuManager.resumeIfPaused();
        refreshDanmus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        danmakuManager.pauseIfPrepared();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        danmakuManager.release();
    }

    /**
     * Always asks for page 1 and keeps load-more off until showDanmus turns it back on. OkGo's
     * execute only starts the request, so clearSelection runs before the new rows arrive, and
     * every row bound by showDanmus starts unselected.
     */
    private void refreshDanmus() {
        JimuUtils.getInstance().createLoadingDialog(activity, 1);
        danmuAdapter.removeAllFooterView();
        danmuAdapter.setEnableLoadMore(false);
        presenter.loadDanmus(1);
        danmuAdapter.clearSelection();
    }

    @Override
    public void showDanmus(ArrayList<Danmu> danmuArrayList) {
        // A null view field means the bindings were already cleared by unbind. A null list changes
        // nothing, and the loading dialog stays on.
        if (mDanmuContainerView != null && danmuArrayList != null) {
            // Reverses the received list in place, so [a, b, c] is shown as [c, b, a]. The same
            // object then goes to danmus, the overlay and the adapter.
            Collections.reverse(danmuArrayList);
            this.danmus = danmuArrayList;
            danmakuManager.showDanmaku(mDanmuContainerView, danmuArrayList);
            if (danmuArrayList.size() == 0) {
                mTvEmptyMessage.setVisibility(View.VISIBLE);
                mRlRightAction.setVisibility(View.GONE);
            } else {
                mTvEmptyMessage.setVisibility(View.GONE);
                mRlRightAction.setVisibility(View.VISIBLE);
            }
            danmuAdapter.setNewData(danmuArrayList);
            danmuAdapter.setEnableLoadMore(true);
            JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
        }
    }

    @Override
    public void onDanmusDeleted() {
        // Keeps the loading dialog up across the reload; showDanmus is what turns it off.
        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, true);
        refreshDanmus();
    }

    @Override
    public void onDanmakuClick(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
        // obj is cast to Danmu, so any non-null obj on an overlay item must be a Danmu; an item
        // without obj is ignored.
        if (danmaku.obj != null) {
            Danmu danmu = (Danmu) danmaku.obj;
            PageNavigator.getInstance().openDanmuSender(this, danmu);
        }
    }

    /**
     * Selection is kept as ids, not positions, so a highlight stays with its danmu and convert
     * needs only a contains check.
     */
    private class DanmuAdapter extends BaseQuickAdapter<Danmu, BaseViewHolder> {
        ArrayList<String> selectedIds = new ArrayList<>();
        /**
         * Pixel size for the round avatar, converted once from 36 in the constructor.
         */
        private int avatarSize;

        public DanmuAdapter(int layoutResId, List<Danmu> data) {
            super(layoutResId, data);
            avatarSize = ScreenUtils.dpToPx(DanmuActivity.this, 36.0F);
        }

        @Override
        protected void convert(BaseViewHolder helper, Danmu item) {
            if (selectedIds.contains(item.getId())) {
                helper.getView(R.id.llDanmuLayout).setBackgroundResource(R.drawable.danmu_yellow_bg);
            } else {
                helper.getView(R.id.llDanmuLayout).setBackgroundResource(R.drawable.bg_barrage_manager);
            }
            ImageView headAvatarView = helper.getView(R.id.ivAvatar);
            helper.addOnClickListener(R.id.ivAvatar);
            TextView textView = helper.getView(R.id.tvUserNameAndDanmuText);
            // Rows with anonymous equal to 1 get the fixed anonymous image and the name 匿名 instead
            // of the sender's.
            if (item.getAnonymous() == 1) {
                headAvatarView.setImageResource(R.drawable.barrage_anonymous);
            } else {
                // Avatar loading is skipped once the activity is finishing.
                if (!isFinishing()) {
                    ImageLoader.getInstance().loadCircleImageSized(DanmuActivity.this, headAvatarView, avatarSize, avatarSize, JimuUtils.getCoverUrl(item.getSender()));
                }
            }
            String name;
            if (item.getAnonymous() == 1) {
                name = "匿名";
            } else {
                name = item.getSender().getNickname();
            }
            SpannableStringBuilder danmuStringBuilder = buildDanmuText(name, item.getBullet(), item.getColor());
            textView.setText(danmuStringBuilder);
        }

        /**
         * An empty content gives an empty builder, so the row shows no name either. Otherwise the
         * text reads name : content, with the name in danmu_dar_yellow and the trimmed content in
         * the item's color. For the name Amy and the content " hi ", the text is "Amy : hi", 8
         * characters long, and the color span covers 6 to 8.
         */
        private SpannableStringBuilder buildDanmuText(String name, String content, String color) {
            SpannableStringBuilder danmuStringBuilder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(content)) {
                danmuStringBuilder.append(name).append(" : ").append(content.trim());
                danmuStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.danmu_dar_yellow)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
                // each item needs a color in a format it accepts.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
                int contentStartIndex = danmuStringBuilder.length() - content.trim().length();
                danmuStringBuilder.setSpan(colorSpan, contentStartIndex >= 0 ? contentStartIndex : 0, danmuStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return danmuStringBuilder;
        }

        /**
         * position indexes getData(). notifyItemChanged rebinds only that row, and convert
         * repaints its background.
         */
        public void toggleSelection(int position) {
            String danmuId = getData().get(position).getId();
            if (selectedIds.contains(danmuId)) {
                selectedIds.remove(danmuId);
            } else {
                selectedIds.add(danmuId);
            }
            notifyItemChanged(position);
        }

        public ArrayList<String> getSelectedIds() {
            return selectedIds;
        }

        /**
         * Replaces the list rather than clearing it, so a list already returned by getSelectedIds() keeps
         * its ids.
         */
        public void clearSelection() {
            selectedIds = new ArrayList<>();
        }
    }
}
