/*
 * Shows the user's activities in a 12-column irregular grid through SimpleAdapter, loading further
 * pages when the last cell is attached rather than through a scroll listener. initView builds the
 * layout manager and adapter and posts refresh to the list, so page 1 is requested on a later pass
 * of the main loop rather than inside initView. The attach listener raises page and calls loadPage
 * when the last position attaches and isLastPage is false; loadPage's callback sends accepted data
 * to showActivities, which sets or appends and recomputes isLastPage, while a rejection or error
 * rolls page back and clears isLastPage. Tapping a cell opens its details through PageNavigator.
 */
package com.evvotec.jimu.ui.act;

import okhttp3.Call;
import okhttp3.Response;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.norveto.dev.base.BaseFragment;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.utils.ScreenUtils;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.helper.PageNavigator;
import com.evvotec.jimu.http.NetworkJsonCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.views.layoutmanager.BaseAdapter;
import com.evvotec.jimu.views.layoutmanager.IrregularLayoutManager;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class NewActivityFragment extends BaseFragment  {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    SimpleAdapter adapter;
    /**
     * Starts at 0; refresh sets it to 1 and the attach listener increments it.
     */
    int page = 0;
    @BindView(R.id.rlEmpty)
    RelativeLayout mEmptyLayout;

    @BindView(R.id.rlm)
    RelativeLayout refreshLayout;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_activity;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        screenSize = ScreenUtils.getScreenSize(activity);
        gridPadding = getResources().getDimensionPixelSize(R.dimen.grid_padding);

        // The 12 matches the column spans in SimpleAdapter, whose first cell spans 12.
        IrregularLayoutManager layoutManager = new IrregularLayoutManager(getContext(), 12);
        mRecyclerView.setLayoutManager(layoutManager);
        // Created with null items, so getItemCount reports 0 until setData runs.
        adapter = new SimpleAdapter(getContext(), mRecyclerView, null);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter.VH holder, int position) {
                ActBean clickedItem = NewActivityFragment.this.adapter.getData().get(position);
                PageNavigator.getInstance().openActDetails(NewActivityFragment.this.activity, clickedItem);
            }

            @Override
            public boolean onItemLongClick(BaseAdapter.VH holder, int position) {
                return true;
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                int adapterPosition = mRecyclerView.getLayoutManager().getPosition(view);
                com.orhanobut.logger.Logger.d("**********adapterPosition " + adapterPosition);
                // Example: after page 1 returns 13 items the last position is 12, and attaching
                // that cell requests page 2.
                if (adapterPosition == adapter.getItemCount() - 1) {
                    // The last view has been attached.
                    com.orhanobut.logger.Logger.d("last view was attached *****************************************");
                    // isLastPage also guards against duplicate requests. It is set true before
                    // loading, so further attaches fire nothing until showActivities recomputes
                    // it or the request fails.
                    if (!isLastPage) {
                        isLastPage = true;
                        page++;
                        loadPage(page);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void refresh() {
        page = 1;
        loadPage(page);
    }

    private void loadPage(int page) {

        JimuUtils.getInstance().toggleLoadingDialog(activity, true, 1);
        HashMap<String,Object> map = new HashMap<>();
        map.put("page",page);
        // Page 1 asks for 13 items, the full-width first cell plus 12 more; later pages ask for
        // 12. Since SimpleAdapter's span pattern repeats every 6 cells, both counts end on a whole
        // cycle and the pattern stays aligned across pages.
        map.put("limit",page == 1? 13:12);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/activity/myactivity")
                .tag(this)
                .headers(JimuUtils.buildRequestParams("Activity", "myactivity",false))
                .upJson(jsonObject.toString())
                .execute(new NetworkJsonCallback<HttpResult<ArrayList<ActBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<ArrayList<ActBean>> model, Call call, Response response) {
                        if(JimuUtils.handleResponse(model)) {
                            com.orhanobut.logger.Logger.d("model " + model.getData().size());
                            NewActivityFragment.this.showActivities(model.getData());
                        } else {
                            // A rejected page is taken back, so the next attach of the last view asks for it again.
                            NewActivityFragment.this.page--;
                            isLastPage = false;
                            JimuUtils.getInstance().toggleLoadingDialogDefault(NewActivityFragment.this.activity, false);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The error path mirrors the rejection path: page rolled back, isLastPage
                        // cleared and dialog hidden.
                        super.onError(call, response, e);
                        e.printStackTrace();
                        NewActivityFragment.this.page--;
                        isLastPage = false;
                        JimuUtils.getInstance().toggleLoadingDialogDefault(NewActivityFragment.this.activity, false);

                    }
                });

    }

    public void showActivities(ArrayList<ActBean> data) {
        // The empty view appears only when the reply is empty and nothing is loaded yet; it hides
        // the rlm layout rather than the list itself.
        if(data.size() == 0 && adapter.getItemCount() == 0){
            mEmptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }else{
            mEmptyLayout.setVisibility(View.GONE);
        }
        // An empty reply leaves the adapter untouched, so items from earlier pages stay visible.
        if(data.size() > 0) {
            if (page == 1) {
                adapter.setData(data);
            } else {
                adapter.appendData(data);
            }

        }
        JimuUtils.getInstance().toggleLoadingDialogDefault(activity,false);
        // The same threshold of 12 applies to every page: page 2 returning 7 items sets it true
        // and stops further loads, while 12 items leave it false.
        isLastPage = data.size() == 0 || data.size() < 12;
    }

    int[] screenSize;
    int gridPadding = 0;
    /**
     * Read only by the attach listener; showActivities recomputes it from each batch and both
     * failure paths reset it to false.
     */
    boolean isLastPage = false;




}
