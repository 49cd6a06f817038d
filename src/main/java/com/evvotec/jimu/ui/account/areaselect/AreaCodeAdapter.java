/*
 * Backs the area-code list with a master list and a displayed subset that filtering replaces.
 * AreaCodeFilter builds the subset in performFiltering, then swaps it in and refreshes the adapter
 * in publishResults. Each bound row carries its AreaCodeItem as the view tag, which
 * AreaCodeGroupDecoration reads to place group headers, and taps are reported to an optional
 * listener.
 */
package com.evvotec.jimu.ui.account.areaselect;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.evvotec.jimu.R;

import java.util.ArrayList;
import java.util.List;

public class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeAdapter.AreaCodeViewHolder> {
    /**
     * The caller's list, kept by reference and read on every filter pass.
     */
    private List<AreaCodeItem> items;
    /**
     * The rows currently shown. Positions, counts and click callbacks all index this list, not
     * items.
     */
    private List<AreaCodeItem> filteredItems;

    private OnAreaClickListener listener;
    private AreaCodeFilter filter;

    public class AreaCodeFilter extends Filter {
        private AreaCodeAdapter adapter;

        private AreaCodeFilter(AreaCodeAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            final List<AreaCodeItem> filteredItems = new ArrayList<>();
            final FilterResults results = new FilterResults();

            if (charSequence.length() == 0) {
                filteredItems.addAll(items);
            } else {
                final String filterPattern = charSequence.toString().toLowerCase().trim();

                for (final AreaCodeItem item : items) {
                    if (item.getAreaName().toLowerCase().startsWith(filterPattern)) {
                        filteredItems.add(item);
                    }
                }
            }
            System.out.println("Count Number " + filteredItems.size());
            results.values = filteredItems;
            results.count = filteredItems.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            System.out.println("Count Number 2 " + ((List<AreaCodeItem>) filterResults.values).size());
            // Replaces the shown list, then forces a full rebind, because the old positions no
            // longer apply.
            filteredItems = (List<AreaCodeItem>) filterResults.values;
            this.adapter.notifyDataSetChanged();
        }
    }

    public interface OnAreaClickListener {
        void onItemClick(AreaCodeItem item, int position);
    }

    public void setItemClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    public AreaCodeAdapter(List<AreaCodeItem> items) {
        this.items = items;
        // The copy starts as the full list, so everything is shown before any filtering.
        this.filteredItems = new ArrayList<>();
        this.filteredItems.addAll(items);
        this.filter = new AreaCodeFilter(this);
    }

    public AreaCodeFilter getFilter() {
        return filter;
    }

    @Override
    public AreaCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_area_code, parent, false);
        return new AreaCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AreaCodeViewHolder holder, final int position) {
        // The callback reads filteredItems at click time, using the position captured when the row
        // was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(filteredItems.get(position), position);
                }
            }
        });
        final AreaCodeItem item = this.filteredItems.get(position);

        holder.areaNameView.setText(item.getAreaName());
        holder.codeView.setText(item.getAreaCode());

        // The tag is what the group decoration casts back to AreaCodeItem, so every bound row must
        // carry it.
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return this.filteredItems.size();
    }

    class AreaCodeViewHolder extends RecyclerView.ViewHolder {
        TextView areaNameView;
        TextView codeView;

        public AreaCodeViewHolder(View itemView) {
            super(itemView);
            areaNameView = (TextView) itemView.findViewById(R.id.text_area);
            codeView = (TextView) itemView.findViewById(R.id.text_code);
        }
    }
}
