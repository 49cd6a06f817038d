/*
 * Lists the user's brands page by page, showing an empty view when the first page is empty, and
 * opens BrandDetailsActivity with the tapped brand. onResume calls refresh every time, which
 * resets page to 1 and loads it; reaching the end of the list fires the load-more listener, which
 * increments page and loads the next. Each reply passes through loadPage's callback: accepted data
 * goes to showBrands, which replaces or appends by page and decides whether more pages remain,
 * while a rejection or network error rolls page back and marks load-more as failed. The loading
 * dialog shown per request is hidden on each of these outcomes.
 */
package com.evvotec.jimu.ui.act;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.norveto.dev.base.BaseFragment;
import com.norveto.dev.base.HttpResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.BrandBean;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.views.LoadMoreView;
import com.lzy.okgo.OkGo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BrandFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rlEmpty)
    RelativeLayout mEmptyLayout;

    BrandAdapter adapter;
    /**
     * 1-based page counter shared by refresh, the load-more listener, the failure paths and
     * showBrands.
     */
    int page;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_brand;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new BrandAdapter(R.layout.item_brand,null);
        // The footer for load-more states uses the app's own LoadMoreView.
        adapter.setLoadMoreView(new LoadMoreView());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, BrandDetailsActivity.class);
                intent.putExtra("extra_mdoel", (Serializable) BrandFragment.this.adapter.getData().get(position));
                startActivity(intent);
            }
        });
        // page is incremented before the request and taken back when it fails, so it holds the last
        // page shown or being asked for.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadPage(page);
            }
        },mRecyclerView);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume reloads from page 1, so returning from BrandDetailsActivity
        // after a cancel shows the updated list.
        refresh();
    }

    private void refresh() {
        // refresh shows the loading dialog through the variant with argument 1, and loadPage then
        // shows it again through the default variant.
        JimuUtils.getInstance().toggleLoadingDialog(activity, true, 1);
        page = 1;
        adapter.removeAllFooterView();
        // Disabling load-more during a refresh stops the footer from requesting page 2 before page
        // 1 arrives; showBrands turns it back on.
        adapter.setEnableLoadMore(false);
        loadPage(page);

    }
    private void loadPage(int page) {
        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, true);
        HashMap<String,Object> map = new HashMap<>();
        // The body is {"page": n}; the page size comes from the server, and showBrands treats
        // fewer than 10 items as the last page.
        map.put("page",page);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/activity/mybrand")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Activity", "myBrand",false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<ArrayList<BrandBean>>>() {

                    @Override
                    public void onSuccess(HttpResult<ArrayList<BrandBean>> model, Call call, Response response) {

                        // On a rejected reply page is rolled back: if load-more raised it from 2
                        // to 3, it drops to 2 and the retry from the fail footer asks for 3 again.
                        if(JimuUtils.handleResponse(model)){
                            BrandFragment.this.showBrands(model.getData());
                        }else{
                            JimuUtils.getInstance().toggleLoadingDialogDefault(BrandFragment.this.activity, false);
                            BrandFragment.this.page--;
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Hides the loading dialog on failure; on success showBrands hides it. The
                        // failed page is asked for again from the footer's fail view.
                        JimuUtils.getInstance().toggleLoadingDialogDefault(BrandFragment.this.activity, false);
                        BrandFragment.this.page--;
                        adapter.loadMoreFail();
                    }
                });

    }


    /**
     * Example: page 1 with 0 items shows the empty layout and hides the list; page 3 with 0 items
     * only hides the empty layout and appends nothing.
     */
    public void showBrands(ArrayList<BrandBean> data) {
        if(data.size() == 0 && page == 1){
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }else{
            mEmptyLayout.setVisibility(View.GONE);
        }
        if(page == 1){
            // On page 1 list visibility follows the data, bringing the list back after an earlier
            // empty result.
            mRecyclerView.setVisibility(data.size() == 0 ? View.GONE : View.VISIBLE);
            adapter.setNewData(data);
        }else{
            adapter.addData(data);
        }
        // A batch under 10 takes the loadMoreEnd() branch and a full batch of 10 takes loadMoreComplete(). For example, 4
        // items goes to loadMoreEnd().
        if(data.size() < 10){
            adapter.loadMoreEnd();
        }else{
            adapter.loadMoreComplete();
        }
        // Re-enables load-more, undoing the disable from refresh.
        adapter.setEnableLoadMore(true);
        JimuUtils.getInstance().toggleLoadingDialogDefault(activity,false);
    }

    /**
     * Binds each brand's background as a cover sized to the full screen width and the
     * brand_item_height dimension.
     */
    private class BrandAdapter extends BaseQuickAdapter<BrandBean, BaseViewHolder> {


        public BrandAdapter(int layoutResId, List<BrandBean> data) {
            super(layoutResId, data);
        }
        /**
         * These initialize when the adapter is constructed, using the fragment's resources, so the
         * adapter must be created while the fragment is attached, as initView does.
         */
        int widthPixels= getResources().getDisplayMetrics().widthPixels;
        int itemHeight = getResources().getDimensionPixelOffset(R.dimen.brand_item_height);

        @Override
        protected void convert(BaseViewHolder helper, BrandBean item) {
            ImageView ivCover = helper.getView(R.id.ivCover);
            // The URL gets "@w_" plus half the screen width: on a 1080-pixel screen it ends in
            // "@w_540".
            ImageLoader.getInstance().loadImageSized(mContext,ivCover,widthPixels,itemHeight,
                    item.getBackground() + "@w_" + (widthPixels / 2));
        }
    }
}
