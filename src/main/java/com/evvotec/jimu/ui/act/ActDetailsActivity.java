/*
 * Shows one activity record passed in through the intent. initData reads the ActBean, and initView
 * fills the title and group-chat button and then asks the server for the full record. bindActivity
 * fills the banner pager, up to five avatars and the log images from that reply. Tapping llJoin
 * opens a dialog with two paged grids of accounts, likers and friend likers. Each grid has its own
 * page counter, adapter and request method: on success the request passes its page to the matching
 * show method, and on failure it rolls the counter back. The counters and adapter fields are
 * shared between the dialog's load-more listeners and those network callbacks.
 */
package com.evvotec.jimu.ui.act;

import okhttp3.Call;
import okhttp3.Response;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.utils.ScreenUtils;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.views.ShapedImageView;
import com.orhanobut.logger.Logger;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.helper.PageNavigator;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.http.NetworkJsonCallback;
import com.evvotec.jimu.ui.user.details.UserDetailsActivity;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.utils.ViewHelper;
import com.evvotec.jimu.views.LoadMoreView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONObject;

public class ActDetailsActivity extends JimuBaseActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.rlRightAction)
    RelativeLayout mRlRightLayout;
    @BindView(R.id.ivRightAction)
    ImageView mIvRightAction;
    @BindView(R.id.ivAvatar0)
    ShapedImageView mIvAvatar0;
    @BindView(R.id.ivAvatar1)
    ShapedImageView mIvAvatar1;
    @BindView(R.id.ivAvatar2)
    ShapedImageView mIvAvatar2;
    @BindView(R.id.ivAvatar3)
    ShapedImageView mIvAvatar3;
    @BindView(R.id.ivAvatar4)
    ShapedImageView mIvAvatar4;
    @BindView(R.id.viewpager_default)
    ViewPager defaultViewpager;
    @BindView(R.id.indicator_default)
    CircleIndicator defaultIndicator;

    /**
     * The intent extra. It supplies the id for every request, the status for the chat button and
     * the avatar list. The server copy reaches only bindActivity, as its act parameter.
     */
    ActBean actBean;
    /**
     * Replaced with new instances each time the join dialog opens. The show methods and error
     * handlers write into whichever pair was created last.
     */
    JoinUserAdapter likerAdapter, friendAdapter;
    /**
     * Both counters start at page 1, which showLikers and showFriendLikers take as the first page.
     */
    int likerPage = 1, friendPage = 1;
    /**
     * Filled in initView; bindActivity uses index 0 as the pixel width for the log images.
     */
    int[] screenSize;

    @OnClick({R.id.ivBack, R.id.llJoin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();

                break;

            case R.id.llJoin:
                // A new dialog and new adapters are built on every tap, so both grids start again
                // from page 1.
                likerPage = friendPage = 1;
                // The dialog is shown first and its window content is then replaced with
                // dialog_act_join_layout, sized to the full screen width and wrapping its height.
                AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_style).create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                Window win = dialog.getWindow();
                win.setContentView(R.layout.dialog_act_join_layout);
                win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                win.setGravity(Gravity.CENTER);
                final RecyclerView likerRecycler = (RecyclerView) win.findViewById(R.id.dialogRecyclerView);
                final RecyclerView friendRecycler = (RecyclerView) win.findViewById(R.id.dialogRecyclerView2);
                final ImageView friendButton = (ImageView) win.findViewById(R.id.ivJoinFriend);
                final ImageView userButton = (ImageView) win.findViewById(R.id.ivJoinUser);

                // These opening images match the state set by the friend button's click handler.
                friendButton.setImageResource(R.drawable.action_joinfriend_select);
                userButton.setImageResource(R.drawable.action_joinuser_title);

                // The tabs switch by INVISIBLE rather than GONE, so the hidden grid keeps its
                // place in the layout. Both grids stay loaded, and switching tabs requests
                // nothing.
                friendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        likerRecycler.setVisibility(View.INVISIBLE);
                        friendRecycler.setVisibility(View.VISIBLE);
                        friendButton.setImageResource(R.drawable.action_joinfriend_select);
                        userButton.setImageResource(R.drawable.action_joinuser_title);
                    }
                });

                userButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        likerRecycler.setVisibility(View.VISIBLE);
                        friendRecycler.setVisibility(View.INVISIBLE);
                        friendButton.setImageResource(R.drawable.action_joinfriend);
                        userButton.setImageResource(R.drawable.action_joinuser_select);
                    }
                });


                likerRecycler.setLayoutManager(new GridLayoutManager(activity, 5));
                likerAdapter = new JoinUserAdapter(R.layout.item_join_user, null);
                likerAdapter.setLoadMoreView(new LoadMoreView());
                likerRecycler.setAdapter(likerAdapter);
                // The counter is raised before the request is sent. If the request fails, onError
                // lowers it again, so a failed page 2 leaves likerPage at 1 and the next load-more
                // asks for page 2 again.
                likerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        likerPage++;
                        loadLikers(likerPage);
                    }
                }, likerRecycler);

                // The first page of each grid is requested as soon as the dialog opens, so both
                // lists load at the same time.
                loadLikers(likerPage);


                friendRecycler.setLayoutManager(new GridLayoutManager(activity, 5));
                friendAdapter = new JoinUserAdapter(R.layout.item_join_user, null);
                friendAdapter.setLoadMoreView(new LoadMoreView());
                friendRecycler.setAdapter(friendAdapter);
                friendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        friendPage++;
                        loadFriendLikers(friendPage);
                    }
                }, friendRecycler);

                loadFriendLikers(friendPage);
                // The tapped position indexes the data of the adapter held in the field, not the
                // adapter parameter.
                friendRecycler.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        PageNavigator.getInstance().openUserDetails(activity, friendAdapter.getData().get(position), 6);
                    }
                });

                likerRecycler.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        PageNavigator.getInstance().openUserDetails(activity, likerAdapter.getData().get(position), 6);
                    }
                });


                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The key "extra_mdoel" is matched exactly as spelled. initView dereferences actBean
        // without a null check, so the extra must be present.
        actBean = (ActBean) getIntent().getSerializableExtra("extra_mdoel");
    }

    @Override
    protected void initView() {
        // Read here because bindActivity needs the width later, once the server reply arrives.
        screenSize = ScreenUtils.getScreenSize(activity);

        mTvTitle.setText(actBean.getName());

        Logger.d(actBean.toString());
        // A status of "1" gets the chatgroup_button image and any other value gets
        // chatgroup_unbutton; the layout is made visible in both branches.
        if (actBean.getStatus().equals("1")) {
            mRlRightLayout.setVisibility(View.VISIBLE);
            mIvRightAction.setImageResource(R.drawable.chatgroup_button);
        } else {
            mRlRightLayout.setVisibility(View.VISIBLE);
            mIvRightAction.setImageResource(R.drawable.chatgroup_unbutton);
        }


        // The status is checked again at tap time from actBean. A status of "1" opens the group
        // chat; any other value shows an image dialog with a fixed message and no callback.
        ViewHelper.setOnTapCallback(findViewById(R.id.rlRightAction),new ViewHelper.SimpleTapCallback(){
            @Override
            public void onTap(View view) {
                if (actBean.getStatus().equals("1")) {
                    PageNavigator.getInstance().startGroupChat(activity,actBean);
                }else{
                    JimuUtils.showImageDialogWithCallback(activity, "群聊结束886", R.drawable.enroll_popupno, null);
                }
            }
        });

        // The record is fetched by the id from the intent extra. bindActivity runs only when
        // handleResponse accepts the reply; otherwise nothing changes on screen.
        loadActivity(actBean.getId());
    }

    private void loadActivity(String aid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("aid", aid);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/activity/getactivity")
                .tag(this).headers(JimuUtils.buildRequestParams("Activity", "getActivity", false))
                .upJson(jsonObject.toString())
                .execute(new NetworkJsonCallback<HttpResult<ActBean>>() {
                    @Override
                    public void onSuccess(HttpResult<ActBean> model, Call call, Response response) {
                        if (JimuUtils.handleResponse(model)) {
                            bindActivity(model.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }

                });
    }

    private void showAvatar(ImageView avatarView, AccountBean account) {
        avatarView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(activity, avatarView, JimuUtils.getCoverUrl(account));
    }

    public void bindActivity(ActBean act) {
        // The banner pager uses the server's banner list, and its click listener does nothing.
        UserDetailsActivity.CoverPagerAdapter pagerAdapter = new UserDetailsActivity.CoverPagerAdapter(activity, act.getBanner(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        defaultViewpager.setAdapter(pagerAdapter);
        defaultIndicator.setViewPager(defaultViewpager);
        // The indicator is hidden only when there is exactly one page; with zero pages it stays
        // visible.
        if (pagerAdapter.getCount() == 1) {
            defaultIndicator.setVisibility(View.GONE);
        }

        // load img content

        LinearLayout llImages = (LinearLayout) findViewById(R.id.llImages);

        // Avatars come from actBean (the intent extra), not from act. At most five are shown and
        // further accounts are ignored. Slots without an account keep the visibility the layout
        // gives them.
        if (actBean.getAccount().size() > 0) {
            showAvatar(mIvAvatar0, actBean.getAccount().get(0));
        }

        if (actBean.getAccount().size() > 1) {
            showAvatar(mIvAvatar1, actBean.getAccount().get(1));
        }
        if (actBean.getAccount().size() > 2) {
            showAvatar(mIvAvatar2, actBean.getAccount().get(2));
        }
        if (actBean.getAccount().size() > 3) {
            showAvatar(mIvAvatar3, actBean.getAccount().get(3));
        }
        if (actBean.getAccount().size() > 4) {
            showAvatar(mIvAvatar4, actBean.getAccount().get(4));
        }

        // Log images are added only when the log, its banner list and at least one entry are all
        // present.
        if (act.getLog() != null && act.getLog().getBanner() != null && act.getLog().getBanner().size() > 0) {
            int realHeight;
            for (int i = 0; i < act.getLog().getBanner().size(); i++) {
                final ActBean.LogBean.BannerBean bannerBean = act.getLog().getBanner().get(i);
                ImageView imageView = new ImageView(activity);
                // Keeps each image's aspect ratio at full screen width: screen width divided by
                // image width, times image height. For example, a 1080 px screen and a 720×480
                // banner give 1080 / 720 × 480 = 720.
                realHeight = (int) ((screenSize[0] * 1f / (Integer.valueOf(bannerBean.getWidth())) * (Integer.valueOf(bannerBean.getHeight()))));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenSize[0], realHeight);
                imageView.setLayoutParams(layoutParams);
                ImageLoader.getInstance().loadImage(activity, imageView, bannerBean.getUrl());
                // Images are appended to llImages and never removed, so each call adds a full set.
                llImages.addView(imageView);
            }
        }


    }

    /**
     * Fills the friend grid with one page from loadFriendLikers.
     */
    public void showFriendLikers(ArrayList<AccountBean> accounts) {
        // Only page 1 goes through setNewData(); every later page goes through addData(). The branch keys on the
        // counter, not on what the adapter already holds.
        if (friendPage == 1) {
            friendAdapter.setNewData(accounts);
        } else {
            friendAdapter.addData(accounts);
        }

        // A page with fewer than 10 accounts takes the loadMoreEnd() branch, and 10 or more takes loadMoreComplete(). For
        // example, 9 goes to loadMoreEnd() and 10 goes to loadMoreComplete().
        if (accounts.size() < 10) {
            friendAdapter.loadMoreEnd();
        } else {
            friendAdapter.loadMoreComplete();
        }

        // Load-more is switched back on after every page, whichever loadMore state was set just
        // above.
        friendAdapter.setEnableLoadMore(true);
        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
    }

    /**
     * Same paging rules as showFriendLikers, applied to the liker grid with likerPage.
     */
    public void showLikers(ArrayList<AccountBean> accounts) {
        if (likerPage == 1) {
            likerAdapter.setNewData(accounts);
        } else {
            likerAdapter.addData(accounts);
        }

        if (accounts.size() < 10) {
            likerAdapter.loadMoreEnd();
        } else {
            likerAdapter.loadMoreComplete();
        }

        likerAdapter.setEnableLoadMore(true);
        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
    }

    /**
     * Sends the activity id from actBean with the page number. An accepted reply goes to
     * showFriendLikers; a reply that handleResponse rejects changes nothing here.
     */
    private void loadFriendLikers(int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", actBean.getId());
        params.put("page", page);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/activity/getlikerfriend")
                .tag(this).headers(JimuUtils.buildRequestParams("Activity", "getLikerFriend", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<ArrayList<AccountBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<ArrayList<AccountBean>> model, Call call, Response response) {
                        if (JimuUtils.handleResponse(model)) {
                            showFriendLikers(model.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Undoes the increment made by the load-more listener so that the same
                        // page is asked for again, and marks the adapter's load-more as failed.
                        friendPage--;
                        friendAdapter.loadMoreFail();
                    }

                });
    }

    /**
     * Same request shape as loadFriendLikers, sent to the liker endpoint; an accepted reply goes
     * to showLikers.
     */
    private void loadLikers(int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", actBean.getId());
        params.put("page", page);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/activity/getliker")
                .tag(this).headers(JimuUtils.buildRequestParams("Activity", "getLiker", false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<ArrayList<AccountBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<ArrayList<AccountBean>> model, Call call, Response response) {
                        if (JimuUtils.handleResponse(model)) {
                            showLikers(model.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Rolls likerPage back so that a retry asks for the same page.
                        likerPage--;
                        likerAdapter.loadMoreFail();
                    }

                });
    }

    /**
     * Each cell loads the account's cover URL into R.id.ivAvatar. Both grids create it with null
     * data and get their first list from setNewData.
     */
    private class JoinUserAdapter extends BaseQuickAdapter<AccountBean, BaseViewHolder> {


        public JoinUserAdapter(int layoutResId, List<AccountBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AccountBean item) {
            ImageLoader.getInstance().loadImage(mContext, helper.getView(R.id.ivAvatar), JimuUtils.getCoverUrl(item));
        }
    }

}
