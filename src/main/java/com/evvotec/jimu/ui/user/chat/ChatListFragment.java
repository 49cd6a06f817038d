package com.evvotec.jimu.ui.user.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norveto.dev.base.BaseEvent;
import com.norveto.dev.base.BaseFragment;
import com.norveto.dev.base.HttpResult;
import com.norveto.dev.utils.SpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.evvotec.chat.singlechat.ChatManagerHelper;
import com.evvotec.jimu.R;
import com.evvotec.jimu.ServerConfig;
import com.evvotec.jimu.bean.ChatListModel;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.helper.KefuMessageStore;
import com.evvotec.jimu.helper.PageNavigator;
import com.evvotec.jimu.utils.DanmuLoadCallback;
import com.evvotec.jimu.utils.JimuUtils;
import com.evvotec.jimu.views.LoadMoreView;
import com.evvotec.jimu.views.TranslationLayout;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * Paged list of chat conversations. In edit mode, each row's cover image is swapped for a delete
 * button.
 */
public class ChatListFragment extends BaseFragment<ChatListPresenter> implements ChatListView {

    String myId;
    LinearLayoutManager layoutManager;
    ChatListAdapter adapter;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvNumText)
    TextView mTvNumText;
    /**
     * Stays 0 until the first refresh sets it to 1. Load-more increments it before requesting.
     */
    int pageIndex = 0;
    /**
     * Only a default until initView recomputes it from the display.
     */
    int screenHeightOffset = 1920;
    int middleTranslationX;
    int itemHeight = 0;
    boolean needRefresh = false;
    boolean editMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match;
    }

    @Override
    protected void initData() {
        presenter = new ChatListPresenter(activity, this);
        myId = JimuUtils.getCurrentAccount().getIns().getId();
    }

    @Override
    protected void initView() {
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.item_height);
        middleTranslationX = getResources().getDimensionPixelOffset(R.dimen.middle_translation_x);
        // Screen height minus the middle_translation_x dimension minus half an item. For example,
        // a 1920 px screen with a 200 px dimension and a 160 px item gives 1920 - 200 - 80 = 1640.
        // Every row's TranslationLayout receives this value.
        screenHeightOffset = getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelSize(R.dimen.middle_translation_x) - itemHeight / 2;
        Logger.d(screenHeightOffset);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ChatListAdapter(R.layout.item_match_list, null);
        adapter.setLoadMoreView(new LoadMoreView());
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap opens the chat with the conversation's other user.
                ChatListModel chatListModel = ChatListFragment.this.adapter.getData().get(position);
                PageNavigator.getInstance().startChat(activity, chatListModel.getSlave(), 0);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                final ChatListModel chatListModel = ChatListFragment.this.adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ivAvatar:
                        PageNavigator.getInstance().openUserDetails(activity, chatListModel.getSlave(), 3);
                        break;
                    case R.id.ivDelAction:
                        // Only the onError path of this callback sends the delete request;
                        // onSuccess is empty.
                        JimuUtils.showCancelableDialog(activity, getString(R.string.del_chat_message), R.drawable.enroll_popup, new DanmuLoadCallback() {
                            @Override
                            public void onSuccess(Object o) {

                            }

                            @Override
                            public void onError(Object o) {
                                presenter.deleteChat(chatListModel.getId());
                            }
                        });
                        break;
                }
            }
        });
        // Posted so the first load runs after the RecyclerView is attached.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every visible row redraws on each scroll step, because each TranslationLayout
                // was given screen-position parameters.
                for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                    mRecyclerView.getChildAt(i).invalidate();
                }
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The index is bumped before the request, so the first load-more after a refresh
                // asks for page 2.
                pageIndex++;
                presenter.loadChatList(pageIndex);
            }
        }, mRecyclerView);

        mTvNumText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Restarts from page 1 and clears needRefresh. The loading indicator shown here is hidden by
     * showChatList or by the request's error path.
     */
    public void refreshList() {
        needRefresh = false;
        Logger.d("onRefreshView ===============================");
        JimuUtils.getInstance().toggleLoadingDialog(activity, true, 1);
        pageIndex = 1;
        adapter.removeAllFooterView();
        adapter.setEnableLoadMore(false);
        presenter.loadChatList(pageIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies a reload that onEvent deferred while the fragment was not resumed.
        if (needRefresh) {
            refreshList();
        }
    }

    @Override
    public void onEvent(BaseEvent baseEvent) {
        // reload the list the next time the fragment resumes
        if (baseEvent.type == 4371) {
            needRefresh = true;
        }
    }

    @Override
    public void showChatList(List<ChatListModel> chatListModels) {
        // Unread count and last message come from ChatManagerHelper, keyed by the prefixed slave
        // id, not from the server response.
        for (int i = 0; i < chatListModels.size(); i++) {
            ChatListModel item = chatListModels.get(i);
            int unreadMsgCount = ChatManagerHelper.getInstance().getUnreadCount(ChatManagerHelper.addNewPrefix(item.getSlave().getId()));
            item.setMsgCount(unreadMsgCount);
            item.setLastMessgeText(ChatManagerHelper.getInstance().getLastMessageText(ChatManagerHelper.addNewPrefix(item.getSlave().getId())));
            Logger.i(item.getSlave().getNickname() + "\t unreadMsgCount:" + unreadMsgCount + "\t LastMessgeText:" + item.getLastMessgeText());
            // customer service conversation takes its last message from the local store
            if (item.getSlave().getId().equals("39934")) {
                item.setLastMessgeText(KefuMessageStore.getInstance().getLastMessageText());
            }
        }
        // pageIndex 1 means a fresh list from refreshList; higher values come from load-more.
        // The adapter's own list (updateList) is set again, not appended to itself.
        if (pageIndex == 1 || chatListModels == adapter.getData()) {
            adapter.setNewData(chatListModels);
        } else {
            adapter.addData(chatListModels);
        }
        // The cut-off is 10 items in the returned page.
        if (chatListModels.size() < 10) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        adapter.setEnableLoadMore(true);
        JimuUtils.getInstance().toggleLoadingDialogDefault(activity, false);
    }

    @Override
    public void showCount(String total) {
        JimuUtils.setColoredText(mTvNumText, total, "个对话");
    }

    @Override
    public void onDeleteResult(HttpResult<JsonElement> result) {
        refreshList();
    }

    /**
     * Rebinds every row so the convert step applies the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        adapter.notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    private class ChatListAdapter extends BaseQuickAdapter<ChatListModel, BaseViewHolder> {

        public ChatListAdapter(int layoutResId, List<ChatListModel> data) {
            super(layoutResId, data);
        }

        /**
         * The order of background calls matters: the later setBackgroundResource below overrides
         * the border chosen in the non-edit branch.
         */
        @Override
        protected void convert(BaseViewHolder helper, ChatListModel item) {
            Logger.i("convert : " + item.getSlave().getNickname() + "\t unreadMsgCount:" + item.getMsgCount() + "\t LastMessgeText:" + item.getLastMessgeText());
            helper.addOnClickListener(R.id.ivAvatar);
            helper.addOnClickListener(R.id.ivDelAction);
            TranslationLayout llTranslation = helper.getView(R.id.llTranslation);
            llTranslation.setMiddleTranslationX(middleTranslationX);
            llTranslation.setScreenParams(screenHeightOffset, itemHeight);
            ImageView ivHobbieCover = helper.getView(R.id.ivHobbieCover);
            if (editMode) {
                ivHobbieCover.setVisibility(View.INVISIBLE);
                helper.getView(R.id.ivDelAction).setVisibility(View.VISIBLE);
            } else {
                ivHobbieCover.setVisibility(View.VISIBLE);
                helper.getView(R.id.ivDelAction).setVisibility(View.GONE);
                if (item.getSlave().getIns().getId().equals(myId)) {
                    ivHobbieCover.setBackgroundResource(R.drawable.shape_circle_border_yellow);
                } else {
                    ivHobbieCover.setBackgroundResource(R.drawable.shape_circle_border_white);
                }
                ImageLoader.getInstance().loadImageWithPlaceholder(mContext, ivHobbieCover, ServerConfig.cdnBaseUrl + item.getSlave().getIns().getId() + "@q_100,w_100,f_webp", R.drawable.hobbies_0);
            }

            // For this conversation, the unread badge follows the "kefu_msg_count" preference
            // instead of the item's own count.
            if (item.getSlave().getId().equals("39934")) {
                helper.setTextColor(R.id.tvUserName, getResources().getColor(R.color.jimu_yellow))
                        .setText(R.id.tvUserMessage, item.getLastMessgeText())
                        .setVisible(R.id.tvMessagePop, SpUtils.getInt("kefu_msg_count", 0) > 0);
                ivHobbieCover.setBackgroundResource(R.drawable.shape_circle_border_yellow);
                helper.getView(R.id.ivBgAnim).setBackgroundResource(R.drawable.ic_list_lb_outside);
            } else {
                helper.setTextColor(R.id.tvUserName, getResources().getColor(R.color.grey_0))
                        .setText(R.id.tvUserMessage, item.getLastMessgeText())
                        .setVisible(R.id.tvMessagePop, item.getMsgCount() > 0);
                ivHobbieCover.setBackgroundResource(R.drawable.shape_circle_border_white);
                helper.getView(R.id.ivBgAnim).setBackgroundResource(R.color.translate);
            }
            ImageLoader.getInstance().loadCircleImage(mContext, (ImageView) helper.getView(R.id.ivAvatar), JimuUtils.getCoverUrl(item.getSlave()));
            helper.setText(R.id.tvUserName, item.getSlave().getNickname());
        }
    }

    /**
     * Re-runs showChatList on the adapter's current items so unread counts and last messages are
     * read again. They are set again as the adapter's list, whatever the current pageIndex.
     */
    public void updateList() {
        Logger.d("更新列表");
        showChatList(adapter.getData());
    }
}
