/*
 * Shows one brand passed in under the "extra_mdoel" intent extra: its name in the title, its
 * background image in a list header, and its activities as rows below. initData reads the brand
 * before initView uses it, and initView ends with refresh, which posts the brand id to the
 * activity-list endpoint; an accepted reply flows to showActivities, which fills the adapter. The
 * header's cancel button opens a confirm dialog whose onError callback posts the brand id to the
 * cancel endpoint, and an accepted cancel shows a dialog whose onError callback closes the screen.
 * Tapping a row opens ActDetailsActivity with that row's item.
 */
package com.evvotec.jimu.ui.act;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.base.HttpResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.bean.BrandBean;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BrandDetailsActivity extends JimuBaseActivity {
    /**
     * Both the back and right-action views are routed here by the binding class, but the switch
     * has a case only for the back id, which finishes the activity.
     */
    @OnClick({R.id.ivBack, R.id.ivRightAction})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
        }
    }
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    ActivityAdapter adapter;
    /**
     * Set to 1 by refresh and read by showActivities to choose between replacing and appending
     * rows.
     */
    int page;
    /**
     * Dereferenced by initView, createHeaderView, loadActivities and the cancel path, so it must
     * be set before initView runs.
     */
    BrandBean brand;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Precondition: the starting intent carries a BrandBean under this key, as BrandFragment
        // puts it; without it brand is null and initView throws on brand.getName().
        brand = (BrandBean) getIntent().getSerializableExtra("extra_mdoel");
    }

    @Override
    protected void initView() {
        mTvTitle.setText(brand.getName());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,false));
        // The adapter starts with null data; showActivities supplies rows through setNewData.
        adapter = new ActivityAdapter(R.layout.item_act_details,null);
        adapter.addHeaderView(createHeaderView());
        mRecyclerView.setAdapter(adapter);
        // The tapped item is read from this activity's adapter by the reported position; the
        // Serializable cast requires ActBean to implement Serializable so it can travel as an
        // intent extra.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(BrandDetailsActivity.this, ActDetailsActivity.class);
                intent.putExtra("extra_mdoel", (Serializable) BrandDetailsActivity.this.adapter.getData().get(position));
                startActivity(intent);
            }
        });
        // refresh must run after the adapter is set, because it calls removeAllFooterView and
        // setEnableLoadMore on it.
        refresh();
    }

    View headerView;
    /**
     * Inflates the header with no parent and keeps it in headerView; it shows the brand background
     * and the cancel-follow button.
     */
    public View createHeaderView(){
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_act_header, null);
        ImageView ivCover = (ImageView) headerView.findViewById(R.id.ivCover);

        ImageLoader.getInstance().loadImage(activity,ivCover,brand.getBackground());

        headerView.findViewById(R.id.ivActCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog reports through a DanmuLoadCallback: onSuccess is empty and
                // the cancel request runs from onError, so which button maps to which callback is
                // decided inside JimuUtils.showCancelableDialog.
                JimuUtils.showCancelableDialog(BrandDetailsActivity.this.activity, "是否取消关注", R.drawable.enroll_popup, new DanmuLoadCallback() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onError(Object o) {
                        cancelBrand(brand.getId());
                    }
                });
            }
        });
        return headerView;
    }
    /**
     * Posts {"id": id} as a JSON body with "Activity"/"cancelBrand" headers, tagged with this
     * activity so OkGo can cancel it by that tag.
     */
    private void cancelBrand(String id) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("id",id);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/activity/cancelbrand")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Activity", "cancelBrand",false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<JsonElement>>() {
                    @Override
                    public void onSuccess(HttpResult<JsonElement> model , Call call, Response response) {
                        // The braceless if covers only the dialog call, so a reply rejected by
                        // handleResponse shows nothing and keeps the screen open.
                        if(JimuUtils.handleResponse(model))
                        JimuUtils.showImageDialogWithCallback(BrandDetailsActivity.this.activity, "删除成功", R.drawable.enroll_popup, new DanmuLoadCallback() {
                            @Override
                            public void onSuccess(Object o) {

                            }

                            @Override
                            public void onError(Object o) {
                                // The screen closes from the success dialog's onError callback,
                                // not from onSuccess.
                                BrandDetailsActivity.this.finish();
                            }
                        });
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }


    /**
     * Resets to page 1, drops any footers and disables load-more until showActivities re-enables
     * it, then sends the request.
     */
    private void refresh() {
        page = 1;
        adapter.removeAllFooterView();
        adapter.setEnableLoadMore(false);
        loadActivities(page);
    }

    /**
     * The JSON body holds only the brand id under "bid".
     */
    private void loadActivities(int page) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("bid",brand.getId());
        JSONObject jsonObject = new JSONObject(map);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/activity/activityList")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Activity", "activityList",false))
                .upJson(jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<ArrayList<ActBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<ArrayList<ActBean>> model, Call call, Response response) {
                        // When handleResponse rejects the reply nothing is shown, and load-more
                        // stays disabled from refresh.
                        if(JimuUtils.handleResponse(model))
                        BrandDetailsActivity.this.showActivities(model.getData());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });

    }

    public void showActivities(ArrayList<ActBean> data) {
        if(page == 1){
            adapter.setNewData(data);
        }else{
            adapter.addData(data);
        }
        // 10 is the full-page threshold. A batch of 7 goes to loadMoreEnd(); a batch of 10 or more goes to
        // loadMoreComplete().
        if(data.size() < 10){
            adapter.loadMoreEnd();
        }else{
            adapter.loadMoreComplete();
        }
        // Re-enabling load-more after every batch undoes the disable set by refresh.
        adapter.setEnableLoadMore(true);
    }

    /**
     * Binds each ActBean to an item_act_details row: cover image from its first banner, name and
     * notice text.
     */
    private class ActivityAdapter extends BaseQuickAdapter<ActBean,BaseViewHolder>{


        public ActivityAdapter(int layoutResId, List<ActBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ActBean item) {
            ImageView ivCover = helper.getView(R.id.ivCover);
            // Precondition: every item has at least one banner; get(0) throws on an empty list.
            ImageLoader.getInstance().loadImage(mContext,ivCover,item.getBanner().get(0).getUrl());
            helper.setText(R.id.tvActName,item.getName())
                    .setText(R.id.tvActStatus,item.getNotice());
        }
    }
}
