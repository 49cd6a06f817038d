/*
 * Lets the user pick one interest from a grouped list loaded from the server, then save it with a
 * preference of 1 or 2. On each onResume the presenter loads the list. showIntents flattens its
 * groups into title and cover rows for a four-column grid and highlights the row whose id matches
 * the account's current intent. Tapping a cover row moves the highlight and updates selectedId and
 * selectedName. The right action opens a dialog whose two buttons post setintent; on success the
 * cached account is updated, EventBus gets BaseEvent(1), and the screen finishes.
 */
package com.evvotec.jimu.ui.hobbies;

import okhttp3.Call;
import okhttp3.Response;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.base.HttpResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.base.JimuBaseActivity;
import com.evvotec.jimu.bean.AccountBean;
import com.evvotec.jimu.bean.IntentList;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.http.ConnectErrorCallback;
import com.norveto.dev.utils.ScreenUtils;
import com.evvotec.jimu.utils.JimuUtils;
import com.google.gson.JsonElement;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 设置兴趣爱好
 */
public class HobbiesActivity extends JimuBaseActivity<HobbiesPresenter> implements HobbiesView {

    @BindView(R.id.ivBack)
    ImageView mIvBack;
    @BindView(R.id.ivRightAction)
    ImageView mIvRightAction;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    IntentAdapter adapter;
    /**
     * Id of the highlighted interest: seeded from the account in initData, overwritten by
     * IntentAdapter.selectItem, and read by the dialog buttons when they are tapped.
     */
    String selectedId;
    /**
     * Starts as the account's current intent name (initData) and changes with selectedId in
     * selectItem.
     */
    String selectedName;

    @Override
    protected void release() {
        super.release();
        // Uses push_up as the enter animation and none as the exit animation for the pending
        // transition.
        overridePendingTransition(R.anim.push_up, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hobbies;
    }

    @OnClick({R.id.ivBack, R.id.ivRightAction})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                // Called right after finish() so that push_down becomes this screen's exit
                // animation.
                overridePendingTransition(0, R.anim.push_down);
                break;
            case R.id.ivRightAction:
                showIntentDialog();
                break;


        }
    }

    /**
     * Both buttons read selectedId when tapped, not when the dialog opens, so they save whichever
     * row is highlighted at that moment.
     */
    private void showIntentDialog() {
        final Dialog dialog = new Dialog(activity, R.style.dialog_style);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


        Window window = dialog.getWindow();
        // The content view is set after show(); the findViewById calls below look up views in this
        // layout.
        dialog.setContentView(R.layout.dialog_selector_hobbies);


        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.findViewById(R.id.tvOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tvOpen saves preference 1; tvGone below saves preference 2; either button closes
                // the dialog.
                saveIntent(selectedId,1);
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.tvGone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveIntent(selectedId, 2);
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts a JSON body such as {"intent":"<id>","preference":1}. The request is tagged with this
     * activity, and the loading dialog shown here is hidden in onSuccess.
     */
    private void saveIntent(final String intent, int preference) {
        JimuUtils.getInstance().toggleLoadingDialog(activity, true, 1);
        HashMap params = new HashMap();
        params.put("intent", intent);
        params.put("preference", preference);
        // preference is boxed to an Integer, so it goes out as a JSON number, while intent stays a
        // string.
        JSONObject jsonObject = new JSONObject(params);
        OkGo.post(ServerConfig.defaultBaseUrl + "api/social/setintent")
                .tag(this)
                .headers(
                        JimuUtils.buildRequestParams("Social", "setIntent", false))
                .upJson(
                        jsonObject.toString())
                .execute(new ConnectErrorCallback<HttpResult<JsonElement>>() {

                    @Override
                    public void onSuccess(HttpResult<JsonElement> result, Call call, Response response) {
                        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
                        // The cached account is changed only when handleResponse accepts the
                        // result.
                        if (JimuUtils.handleResponse(result)) {
                            AccountBean accountBean = JimuUtils.getCurrentAccount();
                            accountBean.setIntent(intent);
                            accountBean.getIns().setId(intent);
                            // The name comes from selectedName as it stands when the response
                            // arrives; the id was captured when the request was sent.
                            accountBean.getIns().setName(selectedName);
                            JimuUtils.updateLoginAccount(accountBean);
                            // The account is persisted first, then every EventBus subscriber is
                            // told with event code 1, and the screen closes.
                            EventBus.getDefault().post(new BaseEvent(1));
                            finish();
                        }
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }

                });


    }

    @Override
    protected void initView() {
        // Swipe-back is turned off, so the screen is left through ivBack or after a successful
        // save.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        mIvBack.setImageResource(R.drawable.chat_mutecancle);
        // 16 dp is converted to pixels by ScreenUtils and truncated to int, then applied as equal
        // padding on all four sides.
        int padding = (int) ScreenUtils.dp2px(activity, 16.0F);
        mIvBack.setPadding(padding, padding, padding, padding);
        mIvRightAction.setVisibility(View.VISIBLE);
        // Four columns; title rows are stretched across all four by setFullSpan in convert.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Cover layout first, title layout second; the data starts null and is filled by
        // showIntents.
        adapter = new IntentAdapter(R.layout.item_hobbies_cover, R.layout.item_hobbies_title, null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Forwards the tapped adapter position; selectItem ignores title rows.
                HobbiesActivity.this.adapter.selectItem(position);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // onResume calls jimuPresenter.loadIntents, so the presenter must exist by then.
        jimuPresenter = new HobbiesPresenter(this, this);

        // Seeds the highlight from the logged-in account, so the saved interest is preselected
        // when the list arrives.
        selectedId = JimuUtils.getCurrentAccount().getIns().getId();
        selectedName = JimuUtils.getCurrentAccount().getIns().getName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list and highlight are rebuilt each time the screen
        // returns.
        jimuPresenter.loadIntents();
    }

    @Override
    public void showIntents(IntentList data) {
        // Flattens the groups in order. For example, groups A{x,y} and B{z} become [title A, x, y,
        // title B, z] at positions 0 to 4.
        List<HobbiesItem> hobbiesItems = new ArrayList<>();
        for (int i = 0; i < data.getIntent().size(); i++) {
            IntentList.IntentGroup intentGroup = data.getIntent().get(i);
            hobbiesItems.add(new HobbiesItem(IntentAdapter.TYPE_TITLE, intentGroup.getName()));
            for (int j = 0; j < intentGroup.getIntent().size(); j++) {
                IntentList.IntentGroup.IntentBean intentBean = intentGroup.getIntent().get(j);
                hobbiesItems.add(new HobbiesItem(IntentAdapter.TYPE_COVER, intentBean));
            }
        }
        adapter.setNewData(hobbiesItems);

        // Every cover row whose id equals selectedId is passed to selectItem, so with duplicate
        // ids the last one stays highlighted. If none match, selectedPosition keeps its old value,
        // which starts at 0, and 0 is a title row whenever a group exists.
        for (int i = 0; i < hobbiesItems.size(); i++) {
            if (hobbiesItems.get(i).intentBean != null && hobbiesItems.get(i).intentBean.getId().equals(selectedId)) {
                adapter.selectItem(i);
            }
        }
    }


    /**
     * Two-type adapter: each row's view type comes from HobbiesItem.itemType, and it picks the
     * title or cover layout and binder.
     */
    private class IntentAdapter extends BaseQuickAdapter<HobbiesItem, BaseViewHolder> {

        protected int titleLayoutId;

        protected int coverLayoutId;

        /**
         * These values are only compared with HobbiesItem.itemType and with the view type in the
         * shown code.
         */
        public static final int TYPE_TITLE = 2184;
        public static final int TYPE_COVER = 2457;


        /**
         * Adapter positions of the highlighted row and of the one highlighted before it; both
         * start at 0.
         */
        private int selectedPosition;
        private int lastPosition;

        @Override
        protected int getDefItemViewType(int position) {
            return mData.get(position).itemType;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_TITLE:
                    return new BaseViewHolder(
                            getItemView(titleLayoutId, parent));
                case TYPE_COVER:
                    return new BaseViewHolder(
                            getItemView(coverLayoutId, parent));

            }
            // Any other view type falls back to the library's default holder, built from the cover
            // layout passed to super.
            return super.onCreateDefViewHolder(parent, viewType);

        }

        public IntentAdapter(int coverLayoutResId, int titleLayoutResId, List<HobbiesItem> data) {
            // The cover layout is handed to the base class as its default layout.
            super(coverLayoutResId, data);
            coverLayoutId = coverLayoutResId;
            titleLayoutId = titleLayoutResId;
        }


        @Override
        protected void convert(BaseViewHolder helper, HobbiesItem item) {
            switch (helper.getItemViewType()) {
                case TYPE_TITLE:
                    // Title rows span all four grid columns.
                    setFullSpan(helper);
                    convertTitle(helper, item);
                    break;
                case TYPE_COVER:
                    convertItem(helper, item);
                    break;
                // Unknown types are rendered like covers.
                default:
                    convertItem(helper, item);
                    break;
            }
        }


        protected void convertTitle(BaseViewHolder helper, HobbiesItem item) {
            helper.setText(R.id.tvTitle, item.title);
        }

        protected void convertItem(BaseViewHolder helper, HobbiesItem item) {

            ImageView ivCover = helper.getView(R.id.ivCover);
            TextView tvName = helper.getView(R.id.tvName);
            View overlay = helper.getView(R.id.overlay);
            if (item.intentBean != null) {
                // A fixed suffix is appended to the URL before it is loaded as a circular image.
                ImageLoader.getInstance().loadCircleImageTarget(mContext, ivCover, item.intentBean.getUrl() + "@q_100,f_webp");
                tvName.setText(item.intentBean.getName());
            } else {
                com.orhanobut.logger.Logger.d(item.toString());
            }
            // The highlighted row gets yellow borders and dark text with the overlay hidden; every
            // other row gets white and grey styling with the overlay shown.
            if (selectedPosition == helper.getLayoutPosition()) {
                ivCover.setBackgroundResource(R.drawable.shape_circle_border_yellow);
                tvName.setBackgroundResource(R.drawable.radius_all_yellow_bg);
                tvName.setTextColor(HobbiesActivity.this.getResources().getColor(R.color.grey_1000));
                overlay.setVisibility(View.GONE);
            } else {
                ivCover.setBackgroundResource(R.drawable.shape_circle_border_white);
                tvName.setBackgroundResource(R.drawable.radius_all_hobbies_grey_bg);
                tvName.setTextColor(HobbiesActivity.this.getResources().getColor(R.color.grey_0));
                overlay.setVisibility(View.VISIBLE);
            }
        }


        /**
         * Title rows are ignored. For a cover row, its id and name are stored in the activity
         * fields and the highlight moves. For example, if row 2 is selected and row 5 is tapped,
         * lastPosition becomes 2, selectedPosition becomes 5, and only rows 2 and 5 are rebound. A
         * position outside the data throws from get.
         */
        public void selectItem(int position) {
            HobbiesItem item = getData().get(position);
            // Title rows cannot be selected
            if (item.itemType != TYPE_TITLE) {
                selectedId = item.intentBean.getId();
                selectedName = item.intentBean.getName();
                lastPosition = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(lastPosition);
                notifyItemChanged(selectedPosition);
            }
        }
    }
}
