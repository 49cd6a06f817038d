/*
 * Shows the accounts behind a count as pages of days in a five-column staggered grid, and lets one
 * day expand into a second grid laid over the first. initData reads the saved count, initView
 * stores it again and wires both grids, and onResume starts the first load only once. The
 * presenter answers through showSlaveList, which fills the main grid, and showDaySlaveList, which
 * appends a day's further pages to the overlay. Tapping a day's "more" row records the group and a
 * start offset, seeds the overlay with the accounts already shown, slides it up from that offset,
 * and only then asks for that day's first page. ivLoadMore trims the overlay and slides it back
 * down to the same offset; both grids use one adapter class that picks a layout by item type.
 */
package com.evvotec.jimu.ui.user.slave;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.utils.SpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.AccountModel;
import com.evvotec.jimu.bean.RealTimeData;
import com.evvotec.jimu.bean.SlaveModel;
import com.evvotec.jimu.bean.SlaveTitleModel;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.helper.PageNavigator;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.views.LoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SlaveActivity extends JimuBaseActivity<SlaveGroupPresenter> implements SlaveListView {

    @BindView(R.id.ivLoadMore)
    ImageView mIvLoadMore;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvRightAction)
    TextView mTvRightAction;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.more_list)
    RecyclerView mMoreList;
    @BindView(R.id.ll_more_list_container)
    RelativeLayout mRLMoreList;


    /**
     * Read from saved real-time data in initData and shown by initView, so it stays 0 unless
     * initData set it first.
     */
    int slaveCount = 0;
    /**
     * Lets onResume call loadData only on the first resume, so coming back from a details page
     * keeps the list and its scroll position.
     */
    boolean firstLoad = true;
    /**
     * Page of the main list; loadData resets it to 1 and the load-more listener pre-increments it,
     * and showSlaveList replaces the data only when it is 1.
     */
    int page = 1;
    private int pageSize = 10;
    /**
     * Page size asked for in day requests; pageSize is passed with it in each one.
     */
    private int moreSize = 30;

    private StaggeredGridLayoutManager mainLayoutManager;
    private StaggeredGridLayoutManager moreLayoutManager;
    /**
     * Pixel position in the main grid where the tapped day starts; the slide-in starts here and
     * the slide-out ends here, so the overlay returns to the spot it came from.
     */
    private int moreOffset;

    /**
     * Day-list page: set to 1 when the slide-in ends, pre-incremented on each load-more.
     */
    private int moreCurrentPage = 1;
    /**
     * Last tapped "more" row; its title (the day key) and count drive the day requests and the
     * overlay's title row.
     */
    private SlaveItem selectedGroup;
    private SlaveCardAdapter moreAdapter;
    SlaveCardAdapter mainAdapter;

    /**
     * Overlay list height taken just before the slide-in end stretches it to MATCH_PARENT.
     */
    private int savedMoreHeight;

    @OnClick({R.id.ivBack, R.id.ivLoadMore,R.id.ivRightAction})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivLoadMore: {
                // Returns one position per span; index 0 is the first column's, and scrolling to 0
                // makes the slide-out start from the top of the trimmed list.
                int firstVisibleItemPosition = moreLayoutManager.findFirstVisibleItemPositions(null)[0];
                if (firstVisibleItemPosition > 0) {
                    mMoreList.scrollToPosition(0);
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                // keep only the title row and the first page before sliding the list out
                List<SlaveItem> data = moreAdapter.getData().subList(0, pageSize + 1);
                moreAdapter.setNewData(data);

                // Starts the 200 ms slide-out 200 ms later, after the scroll and the data swap
                // have been posted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateMoreListOut(moreOffset);
                    }
                },200);

            }
            break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myslave;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every load below goes through this presenter, so it has to exist before onResume calls
        // loadData.
        presenter = new SlaveGroupPresenter(this, this);

        // Nothing saved under "realtimedate" leaves slaveCount at 0.
        RealTimeData data = SpUtils.getObject("realtimedate", RealTimeData.class);
        if (data != null) {
            slaveCount = data.getSlaveNumber();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            loadData();
        }
    }

    @Override
    protected void initView() {
        // Saves the count under "remember_slave_number", the key SlaveActivity3 reads for its
        // right-hand count, and clears "play_like_anim".
        SpUtils.put("play_like_anim", false);
        SpUtils.put("remember_slave_number", slaveCount);

        mTvTitle.setText(R.string.how_zan_me);
        mTvRightAction.setText("" + slaveCount);

        // Five spans: title and "more" rows are made full width in convert, so account covers fill
        // rows of five beneath each title.
        mainLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mainLayoutManager);

        moreLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        mMoreList.setLayoutManager(moreLayoutManager);
        // Both adapters take the cover, title and "more" layouts and start with no data.
        moreAdapter = new SlaveCardAdapter(R.layout.item_slave_cover, R.layout.item_slave_title, R.layout.item_slave_more, null);
        mMoreList.setAdapter(moreAdapter);
        moreAdapter.setLoadMoreView(new LoadMoreView());
        // In the overlay only account covers react to taps; the title row has no case here.
        mMoreList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SlaveItem item = moreAdapter.getData().get(position);
                int type = item.type;
                if (type == 2457) {
                    SlaveActivity.this.openAccount(item.accountModel.getAccount());
                }
            }
        });
        // Needs selectedGroup, which is set by a tap on a "more" row before the overlay can be
        // shown.
        moreAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadDaySlaves(++moreCurrentPage, selectedGroup.title, moreSize, pageSize);
            }
        },mMoreList);

        mainAdapter = new SlaveCardAdapter(R.layout.item_slave_cover, R.layout.item_slave_title, R.layout.item_slave_more, null);
        mainAdapter.setLoadMoreView(new LoadMoreView());
        mRecyclerView.setAdapter(mainAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SlaveItem item = mainAdapter.getData().get(position);
                int type = item.type;
                // Account covers open details; a "more" row expands its day; title rows do
                // nothing.
                switch (type) {
                    case 2457:
                        SlaveActivity.this.openAccount(item.accountModel.getAccount());
                        break;
                    case 1911:

                        selectedGroup = item;
                        // Tag written by bindTag: the row's layout position when it was last
                        // bound.
                        int clickPosition = (int) view.getTag();
                        // offset from which the expanded day list slides in
                        View targetView = mainLayoutManager.findViewByPosition(clickPosition - pageSize - 1);
                        // This branch runs when the item pageSize + 1 positions back is off
                        // screen. It estimates where the day block starts from the cell just
                        // above: cell height times the rows of the first page, plus the height of
                        // the item after this row, taken from this row's top. Example: 100 px
                        // cells, pageSize 10 over 5 spans gives 2 rows = 200 px. With a 60 px next
                        // item and a top of 900, the offset is 900 - 260 = 640. A neighbour that is
                        // off screen (or absent after the last row) counts no height.
                        if(targetView==null){
                            targetView = mainLayoutManager.findViewByPosition(clickPosition-1);
                            View nextView = mainLayoutManager.findViewByPosition(clickPosition+1);
                            int itemHeight = targetView == null ? 0 : targetView.getHeight()*(pageSize/mainLayoutManager.getSpanCount());
                            moreOffset = view.getTop()-(itemHeight+(nextView == null ? 0 : nextView.getHeight()));
                        } else {
                            // This branch finds the day's title row, pageSize + 1 positions back
                            // when the day shows pageSize accounts. Example: title at 20, covers
                            // 21 to 30, "more" at 31 gives 31 - 10 - 1 = 20. The offset is that
                            // row's top less its top margin, so the overlay starts at the row's
                            // outer edge.
                            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) targetView.getLayoutParams();
                            int topMargin = layoutParams.topMargin;
                            moreOffset = targetView.getTop() - topMargin;
                        }
                        com.orhanobut.logger.Logger.i(String.format(Locale.CHINA, "top : %s", moreOffset));


                        // A one-entry map lets showSelectedAccounts reuse its map walk to seed the
                        // overlay with the title and the accounts the main grid already shows.
                        Map<String, ArrayList<AccountModel>> groupItems = new HashMap<>();
                        groupItems.put(selectedGroup.title, selectedGroup.accounts);

                        // Made visible before the animation so its fade from alpha 0 to 1 is seen.
                        mRLMoreList.setVisibility(View.VISIBLE);
                        animateMoreListIn(moreOffset, selectedGroup);
                        showSelectedAccounts(groupItems);
                        break;
                    default:
                        break;
                }
            }
        });
        mainAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMySlaves(++page, pageSize);
            }
        },mRecyclerView);
    }


    /**
     * Status 0 and 2 are the accounts bindCover marks with the disable image; a tap on them does
     * nothing.
     */
    private void openAccount(AccountBean account) {

        int status = account.getStatus();
        if (status == 0 || status == 2) {
            return;
        }

        PageNavigator.getInstance().openUserDetails(activity, account, 2);
    }

    private void animateMoreListIn(int offset, final SlaveItem selectedGroup) {
        // The overlay list moves from the day's offset up to 0 while its container fades in, both
        // over 200 ms.
        ObjectAnimator translation = ObjectAnimator.ofFloat(mMoreList, View.TRANSLATION_Y.getName(), offset, 0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mRLMoreList, View.ALPHA.getName(), 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.play(translation).with(alpha);
        set.addListener(new JimuUtils.EmptyAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once in place, the list is stretched to fill its container and the first day
                // page is asked for, with moreCurrentPage reset to 1; showDaySlaveList appends
                // that reply below the seeded rows.
                savedMoreHeight = mMoreList.getLayoutParams().height;
                mMoreList.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                mMoreList.requestLayout();
                JimuUtils.getInstance().toggleLoadingDialog(activity, true, 1);
                presenter.loadDaySlaves(moreCurrentPage = 1, selectedGroup.title, moreSize, pageSize);
            }
        });
        set.setDuration(200);
        set.start();
    }

    private void animateMoreListOut(int offset) {
        // Reverse of the slide-in: the list moves from 0 down to the offset and the container is
        // hidden when it ends.
        ObjectAnimator translation = ObjectAnimator.ofFloat(mMoreList, View.TRANSLATION_Y.getName(), 0f, offset);

        AnimatorSet set = new AnimatorSet();
        set.play(translation);
        set.setDuration(200);
        set.addListener(new JimuUtils.EmptyAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                mRLMoreList.setVisibility(View.GONE);
            }
        });
        set.start();
    }

    private void loadData() {
        // Load-more stays off until showSlaveList replaces the data for page 1 and turns it back
        // on, so no second page is asked for early.
        JimuUtils.getInstance().toggleLoadingDialog(activity, true, 1);
        page = 1;
        mainAdapter.removeAllFooterView();
        mainAdapter.setEnableLoadMore(false);
        presenter.loadMySlaves(page, pageSize);
    }


    @Override
    public void showSlaveList(Map<String, SlaveModel> map) {

        // Each day becomes a title row (formatted date, accounts in this reply, total count), one
        // cover per account, and a "more" row only when the model's page status is set. Days with
        // a null model or null accounts are skipped, and days follow the map's iteration order.
        List<SlaveItem> items = new ArrayList<>();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            SlaveModel slaveModel = map.get(key);
            if (slaveModel != null) {
                ArrayList<AccountModel> accounts = slaveModel.getAccounts();
                if (accounts != null) {
                    SlaveItem slaveItem = new SlaveItem(2184, new SlaveTitleModel(JimuUtils.formatTimestampDate(key), "" + accounts.size(), slaveModel.getCount()), key);
                    items.add(slaveItem);
                    for (int i = 0; i < accounts.size(); i++) {
                        SlaveItem item = new SlaveItem(2457, accounts.get(i));
                        items.add(item);
                    }
                    if (slaveModel.isPageStatus()) {
                        SlaveItem moreItem = new SlaveItem(1911, key, accounts, slaveModel.getCount());
                        items.add(moreItem);
                    }
                }
            }
        }

        // Page 1 replaces the grid and turns load-more on; later pages append, and an empty reply
        // ends load-more so the listener stops asking.
        if (page == 1) {
            mainAdapter.setNewData(items);
            mainAdapter.setEnableLoadMore(true);
        } else {
            mainAdapter.addData(items);
            if (items.size() == 0) {
                mainAdapter.loadMoreEnd();
            }else{
                mainAdapter.loadMoreComplete();
            }
        }

        // The dialog opened by loadData, or by a load-more, is hidden after each reply.
        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
    }

    @Override
    public void showDaySlaveList(Map<String, ArrayList<AccountModel>> map) {
        // Accounts of every key are flattened into cover items with no title rows, appended after
        // what the overlay holds; an empty reply ends its load-more.
        List<SlaveItem> items = new ArrayList<>();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            ArrayList<AccountModel> accountModels = map.get(key);
            for (int i = 0; i < accountModels.size(); i++) {
                items.add(new SlaveItem(2457, accountModels.get(i)));
            }
        }
        moreAdapter.addData(items);
        if (items.size() == 0) {
            moreAdapter.loadMoreEnd();
        }else{
            moreAdapter.loadMoreComplete();
        }
        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
    }

    public void showSelectedAccounts(Map<String, ArrayList<AccountModel>> map) {
        List<SlaveItem> items = new ArrayList<>();
        Set<String> keys = map.keySet();
        for (String key : keys) {

            ArrayList<AccountModel> value = map.get(key);
            // The count comes from selectedGroup rather than the map, so selectedGroup must be set
            // before this runs.
            SlaveItem slaveItem = new SlaveItem(2184, new SlaveTitleModel(JimuUtils.formatTimestampDate(key), "" + value.size(), selectedGroup.count), key);
            items.add(slaveItem);
            for (int i = 0; i < value.size(); i++) {
                SlaveItem item = new SlaveItem(2457, value.get(i));
                items.add(item);
            }
        }
        // Replaces whatever a previous expansion left in the overlay.
        moreAdapter.setNewData(items);
    }

    /**
     * Each item's type is its view type, so onCreateDefViewHolder picks the "more", title or cover
     * layout and convert binds it; other types use the base adapter's default layout and are bound
     * as covers.
     */
    private class SlaveCardAdapter extends BaseQuickAdapter<SlaveItem, BaseViewHolder> {

        protected int accountLayout;
        protected int titleLayout;
        protected int moreLayout;
        private View itemView;

        public SlaveCardAdapter(@LayoutRes int userLayout, @LayoutRes int titleLayout, @LayoutRes int moreLayout, @Nullable List<SlaveItem> data) {
            super(userLayout, data);
            accountLayout = userLayout;
            this.titleLayout = titleLayout;
            this.moreLayout = moreLayout;
        }

        @Override
        protected int getDefItemViewType(int position) {
            return mData.get(position).type;
        }
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            switch (viewType) {
                case 1911: // "more" row of a day
                    holder = new BaseViewHolder(getItemView(moreLayout, parent));
                    break;
                case 2184: // day title
                    holder = new BaseViewHolder(getItemView(titleLayout, parent));
                    break;
                case 2457: // account cover
                    holder = new BaseViewHolder(getItemView(accountLayout, parent));
                    break;
                default:
                    holder = super.onCreateDefViewHolder(parent, viewType);
                    break;
            }
            return holder;
        }

        @Override
        protected void convert(BaseViewHolder helper, SlaveItem item) {
            // Title and "more" rows are set full span so they take a whole row of the five-column
            // grid.
            switch (helper.getItemViewType()) {
                case 1911:
                    setFullSpan(helper);
                    bindTag(helper,item);
                    break;
                case 2184:
                    setFullSpan(helper);
                    bindTitle(helper, item);
                    break;
                case 2457:
                    bindCover(helper, item);
                    break;
                default:
                    bindCover(helper, item);
                    break;
            }
        }

        private void bindTag(BaseViewHolder helper, SlaveItem item) {
            // The position tag lets the main grid's click handler reach the rows above this one
            // through the layout manager.
            helper.itemView.setTag(helper.getLayoutPosition());
            itemView = null;
        }

        protected void bindTitle(BaseViewHolder helper, SlaveItem item) {
            itemView = helper.itemView;
            // The title holds a time in seconds, so it is multiplied by 1000 for the millisecond
            // time DateUtils.isToday takes; today's title gets the white background, its own
            // colour and the like icon, others the grey ones.
            boolean today = DateUtils.isToday(Long.valueOf(item.title)*1000);
            int color;
            if(today){
                color = getResources().getColor(R.color.slave_text_color_0);
                helper.getConvertView().setBackgroundResource(R.drawable.radius_all_write_bg);
                helper.setText(R.id.tvTitle,item.titleModel.getTime())
                .setText(R.id.tvSize,String.valueOf(item.titleModel.getCount()))
                .setTextColor(R.id.tvTitle,color)
                .setTextColor(R.id.tvSize,color);

                TextView tvSize = helper.getView(R.id.tvSize);
                tvSize.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_like,0,0,0);
            }else{
                color = getResources().getColor(R.color.slave_text_color);
                helper.getConvertView().setBackgroundResource(R.drawable.radius_all_grey_slave_bg);
                helper.setText(R.id.tvTitle,item.titleModel.getTime())
                        .setText(R.id.tvSize,String.valueOf(item.titleModel.getCount()))
                        .setTextColor(R.id.tvTitle,color)
                        .setTextColor(R.id.tvSize,color);

                TextView tvSize = helper.getView(R.id.tvSize);
                tvSize.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_otherlike,0,0,0);
            }
        }

        protected void bindCover(BaseViewHolder helper, SlaveItem item) {
            ImageView imageView = helper.getView(R.id.ivCover);
            ImageView ivDisable = helper.getView(R.id.ivCoverDisable);
            // Items without an account model, such as a title or "more" row under an unknown type,
            // are only logged.
            if (item.accountModel != null) {

                AccountBean account = item.accountModel.getAccount();
                ImageLoader.getInstance().loadCircleImageTarget(mContext, imageView, JimuUtils.getCoverUrl(account));

                // Same statuses 0 and 2 that make openAccount ignore a tap.
                if (account.getStatus() == 0 || account.getStatus() == 2) {
                    ivDisable.setVisibility(View.VISIBLE);
                } else {
                    ivDisable.setVisibility(View.GONE);
                }
            } else {
                com.orhanobut.logger.Logger.d(item.toString());
            }
        }
    }

}
