/*
 * Binds each SlaveGroup to a full-width SlaveGroupView built in code, and turns taps inside a row
 * into calls on the SlaveView or on the optional load-more listener, along with the row's
 * position.
 */
package com.evvotec.jimu.ui.user.slave;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvotec.jimu.bean.AccountModel;
import com.evvotec.jimu.ui.user.slave.widget.SlaveItemView;
import com.evvotec.jimu.ui.user.slave.widget.SlaveGroupView;

import java.util.ArrayList;

/**
 * One SlaveGroupView per SlaveGroup. Cover taps go to showAccount on the view, and load-more taps
 * go to the position listener.
 */
class SlaveListAdapter extends BaseQuickAdapter<SlaveGroup, BaseViewHolder> implements SlaveItemView.OnCoverClickListener {
    private final SlaveView view;
    /**
     * Null until setOnLoadMoreClickListener is called; each tap reads the current value, so
     * replacing it takes effect at once.
     */
    private OnLoadMoreClickListener onLoadMoreClickListener;

    public interface OnLoadMoreClickListener {
        void onLoadMoreClick(View view, int position);
    }

    SlaveListAdapter(SlaveView activity) {
        super(null);
        this.view = activity;
        // The adapter starts out with an empty list of its own.
        this.mData = new ArrayList<>();
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        // The row fills the parent's width, and its height wraps the group's content.
        SlaveGroupView view = new SlaveGroupView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new BaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder holder, SlaveGroup item) {
        SlaveGroupView itemView = (SlaveGroupView) holder.itemView;
        itemView.setData(item);
        // A fresh listener is set on every bind because recycled views move between rows. The
        // position is read when the tap happens and can be RecyclerView.NO_POSITION (-1) while the
        // row is being removed.
        itemView.setListener(new SlaveGroupView.OnItemActionListener() {
            @Override
            public void onCoverClick(AccountModel accountModel) {
                view.showAccount(accountModel);
            }

            @Override
            public void onLoadMoreClick(View v) {
                // Load-more taps are ignored until setOnLoadMoreClickListener has been called.
                if (onLoadMoreClickListener != null) {
                    onLoadMoreClickListener.onLoadMoreClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnLoadMoreClickListener(OnLoadMoreClickListener onLoadMoreClickListener) {
        this.onLoadMoreClickListener = onLoadMoreClickListener;
    }

    @Override
    public void onCoverClick(AccountModel accountModel) {
        view.showAccount(accountModel);
    }
}
