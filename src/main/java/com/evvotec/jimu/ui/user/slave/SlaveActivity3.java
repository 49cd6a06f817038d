/*
 * Shows days as rows of a vertical list and expands a day into a five-column grid of its cover
 * images laid over the list. Every resume asks the presenter for page 1 again, and showSlaveList
 * turns the reply into one SlaveGroup per day, replacing the list on page 1 and appending later
 * pages. A tap on a row's load-more control copies that day's cover URLs into the grid under a
 * title header and slides the grid up from the row's top; ivLoadMore slides it back. Grid taps
 * look up the account at the same position in shownGroup, since covers and accounts are built from
 * the same list in the same order.
 */
package com.evvotec.jimu.ui.user.slave;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.utils.SpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvotec.jimu.R;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountModel;
import com.evvotec.jimu.bean.SlaveModel;
import com.evvotec.jimu.helper.PageNavigator;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.views.LoadMoreView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class SlaveActivity3 extends JimuBaseActivity<MySlavePresenter> implements SlaveView {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvRightAction)
    TextView mTvRightAction;
    @BindView(R.id.more_list)
    RecyclerView mMoreList;
    @BindView(R.id.rl_more_list_container)
    RelativeLayout mRlMoreListContainer;
    @BindView(R.id.ivLoadMore)
    ImageView mIvLoadMore;
    private MySlavePresenter presenter;

    private int page = 1;
    private int pageSize = 10;
    private SlaveListAdapter titleAdapter;
    /**
     * Top of the tapped row, the start of the slide-in and the end of the slide-out.
     */
    private int moreOffset;
    private SlaveAvatarAdapter moreAdapter;
    /** The day whose covers the grid shows (the grid's items are only their URLs). */
    private SlaveGroup shownGroup;

    @OnClick({R.id.ivBack, R.id.ivLoadMore,R.id.ivRightAction})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivLoadMore:
                // The grid's container is hidden only when the slide-out ends.
                mRecyclerView.setVisibility(View.VISIBLE);
                animateMoreListOut(moreOffset);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_slave3;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new MySlavePresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads from page 1, so returning from a details page refreshes the list;
        // showSlaveList replaces it since page is 1.
        page=1;
        presenter.loadMySlaves(page, pageSize);
        JimuUtils.getInstance().toggleLoadingDialog(activity, true, 1);
    }

    @Override
    protected void initView() {
        mTvTitle.setText(R.string.how_zan_me);
        // Count saved by SlaveActivity under this key; 0 when none is saved.
        mTvRightAction.setText(String.valueOf(SpUtils.getInt("remember_slave_number", 0)));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        titleAdapter = new SlaveListAdapter(this);
        titleAdapter.setLoadMoreView(new LoadMoreView());
        mRecyclerView.setAdapter(titleAdapter);
        titleAdapter.setOnLoadMoreClickListener(new SlaveListAdapter.OnLoadMoreClickListener() {

            @Override
            public void onLoadMoreClick(View view, int position) {
                // The parent of the tapped control is the row, so its top marks where the day sits
                // in the list.
                ViewGroup parent = (ViewGroup) view.getParent();
                int top = parent.getTop();
                moreOffset = top;
                com.orhanobut.logger.Logger.i("top :" + top);
                SlaveGroup slaveGroup = titleAdapter.getData().get(position);
                shownGroup = slaveGroup;
                ArrayList<String> coverUrls = new ArrayList<String>();
                coverUrls.addAll(slaveGroup.coverUrls);
                // The old header is removed first so repeated expansions do not stack title views.
                moreAdapter.removeAllHeaderView();
                moreAdapter.addHeaderView(createTitleView(view.getContext()));
                moreAdapter.setNewData(coverUrls);
                mRlMoreListContainer.setVisibility(View.VISIBLE);
                animateMoreListIn(top);
            }

            private View createTitleView(Context context) {
                return LayoutInflater.from(context).inflate(R.layout.item_slave_title, null, false);
            }
        });
        titleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                JimuUtils.getInstance().toggleLoadingDialog(activity, true, 1);
                presenter.loadMySlaves(++page, pageSize);
            }
        }, mRecyclerView);

        mMoreList.setLayoutManager(new GridLayoutManager(this,5));
        moreAdapter = new SlaveAvatarAdapter(this);
        // The position indexes shownGroup.accounts, which matches the grid because the cover URLs
        // were built from that list in order.
        moreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SlaveGroup slaveGroup = shownGroup;
                showAccount(slaveGroup.accounts.get(position));
            }
        });
        mMoreList.setAdapter(moreAdapter);



    }

    @Override
    public void showSlaveList(Map<String, SlaveModel> map) {
        // Hides the dialog, then page 1 replaces the rows and turns load-more on; a later empty
        // reply ends load-more, and a non-empty one is appended.
        ArrayList<SlaveGroup> items = buildItems(map);
        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
        if (page == 1) {
            titleAdapter.setNewData(items);
            titleAdapter.setEnableLoadMore(true);
        } else if (items.isEmpty()) {
            titleAdapter.loadMoreEnd();
        } else {
            titleAdapter.addData(items);
            titleAdapter.loadMoreComplete();
        }
    }

    /**
     * Builds one group per key in the map's iteration order, keeping the key as title and the page
     * status as expanded.
     */
    private ArrayList<SlaveGroup> buildItems(Map<String,SlaveModel> map) {
        Set<String> keys = map.keySet();
        ArrayList<SlaveGroup> list = new ArrayList<>();
        for (String key :keys){
            SlaveModel slaveModel = map.get(key);
            SlaveGroup slaveGroup = new SlaveGroup();
            slaveGroup.title = key;
            slaveGroup.accounts = slaveModel.getAccounts();
            slaveGroup.count = slaveModel.getCount();
            slaveGroup.expanded = slaveModel.isPageStatus();
            slaveGroup.coverUrls = getCoverUrls(slaveModel);
            list.add(slaveGroup);
        }
        return list;
    }

    /**
     * URLs are in account order so a grid position maps back to the same account.
     */
    private ArrayList<String> getCoverUrls(SlaveModel slaveModel) {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<AccountModel> accounts = slaveModel.getAccounts();
        for (AccountModel accountModel : accounts) {
            list.add(JimuUtils.getCoverUrl(accountModel.getAccount()));
        }
        return list;
    }

    private void animateMoreListIn(int offset) {
        // The grid moves from the row's top up to 0 while its container fades in, both over 200
        // ms.
        ObjectAnimator translation = ObjectAnimator.ofFloat(mMoreList, View.TRANSLATION_Y.getName(), offset, 0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mRlMoreListContainer, View.ALPHA.getName(), 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.play(translation).with(alpha);
        set.addListener(new JimuUtils.EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        set.setDuration(200);
        set.start();
    }

    private void animateMoreListOut(int offset) {
        // The grid moves from 0 back to the row's top, and the container is hidden at the end.
        ObjectAnimator translation = ObjectAnimator.ofFloat(mMoreList, View.TRANSLATION_Y.getName(), 0f, offset);

        AnimatorSet set = new AnimatorSet();
        set.play(translation);
        set.setDuration(200);
        set.addListener(new JimuUtils.EmptyAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                mRlMoreListContainer.setVisibility(View.GONE);
            }
        });
        set.start();
    }


    @Override
    public void showAccount(AccountModel accountModel) {
        PageNavigator.getInstance().openUserDetails(this,accountModel.getAccount(), 2);
    }


}
