package com.evvotec.jimu.views.layoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adapter base for the IrregularLayoutManager grids: it reports taps and long taps on a cell with
 * the cell's adapter position, and tells subclasses when a cell is attached to or detached from
 * the window.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.VH> {

    public static class VH extends RecyclerView.ViewHolder {
        public VH(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(VH holder, int position);

        boolean onItemLongClick(VH holder, int position);
    }

    protected Context context;
    protected RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    public BaseAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Subclasses bind their cell first and then call this, which wires the cell's taps.
     */
    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = recyclerView.getChildAdapterPosition(v);
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(holder, adapterPosition);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int adapterPosition = recyclerView.getChildAdapterPosition(v);
                return onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION
                        && onItemClickListener.onItemLongClick(holder, adapterPosition);
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        onItemAttached(holder);
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        super.onViewDetachedFromWindow(holder);
        onItemDetached(holder);
    }

    protected abstract void onItemAttached(VH viewHolder);

    protected abstract void onItemDetached(VH viewHolder);
}
