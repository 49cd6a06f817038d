/*
 * Binds ActBean items to cells of an IrregularLayoutManager grid, giving each cell a column and
 * row span by position and loading its poster at a size derived from those spans. Items live in
 * one list that setData replaces and appendData extends; NewActivityFragment reads it back through
 * getData to resolve clicks. Spans are written into the item view's layout params during binding,
 * before BaseAdapter's own binding runs.
 */
package com.evvotec.jimu.ui.act;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvotec.jimu.R;
import com.evvotec.jimu.bean.ActBean;
import com.evvotec.jimu.helper.ImageLoader;
import com.evvotec.jimu.views.layoutmanager.BaseAdapter;
import com.evvotec.jimu.views.layoutmanager.IrregularLayoutManager;
import com.flyco.labelview.LabelView;

import java.util.ArrayList;

public class SimpleAdapter extends BaseAdapter {

    /**
     * Looks up the label and cover views once per created view so binding reuses them.
     */
    public static class MyViewHolder extends VH {
        public LabelView label;
        public ImageView cover;

        public MyViewHolder(View itemView) {
            super(itemView);
            label = (LabelView) itemView.findViewById(R.id.lableView);
            cover = (ImageView) itemView.findViewById(R.id.ivCover);
        }
    }

    /**
     * May be null until setData; getItemCount treats null as empty.
     */
    private ArrayList<ActBean> items;

    public SimpleAdapter(Context context, RecyclerView recyclerView, ArrayList<ActBean> items) {
        super(context, recyclerView);
        this.items = items;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_act_layout, parent, false);
        return new MyViewHolder(root);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        ActBean bean = items.get(position);
        ((MyViewHolder)holder).label.setText(bean.getNotice());
        // Example: position 3 gives (3-1)%6 = 2, a 6-by-8 span, so size is 240 by 320 pixels.
        int[] size = computeSpans(holder.itemView,position);
        int width = size[0];
        int height = size[1];
        // The poster URL carries the computed width, e.g. "@w_240" for a 6-column cell.
        ImageLoader.getInstance().loadImageSized(context,((MyViewHolder) holder).cover,width,height,bean.getPoster() + "@w_" + width);
        // BaseAdapter's binding runs after the spans have been set on the layout params.
        super.onBindViewHolder(holder,position);
    }

    @Override
    protected void onItemAttached(VH viewHolder) {

    }

    @Override
    protected void onItemDetached(VH viewHolder) {

    }

    public ArrayList<ActBean> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setData(ArrayList<ActBean> data) {
        items = data;
        notifyDataSetChanged();
    }

    /**
     * Requires items to be non-null, so setData must have run first. Example: with 13 items,
     * appending 12 notifies a range starting at 13 with count 12.
     */
    public void appendData(ArrayList<ActBean> data) {
        items.addAll(data);
        notifyItemRangeInserted(items.size() - data.size(), data.size());
    }

    // Assigns the grid spans (12 columns) for the item and returns its size in pixels.
    private int[] computeSpans(View itemView, int position) {
        // The first cell spans all 12 columns and 10 rows, 480 by 400 pixels.
        if (position == 0) {
            this.columnSpan = 12;
            this.rowSpan = 10;
        } else {
            // Cells after the first cycle in sixes: 3x4, 3x4, 6x8, 6x8, 3x4, 3x4. Each cycle
            // covers 4*12 + 2*48 = 144 span units, the area of a 12-by-12 block; position 7 gives
            // (7-1)%6 = 0, a 3x4 cell.
            switch ((position-1) % 6) {
                case 0:
                    this.columnSpan = 3;
                    this.rowSpan = 4;
                    break;
                case 1:
                    this.columnSpan = 3;
                    this.rowSpan = 4;
                    break;
                case 2:
                    this.columnSpan = 6;
                    this.rowSpan = 8;
                    break;
                case 3:
                    this.columnSpan = 6;
                    this.rowSpan = 8;
                    break;
                case 4:
                    this.columnSpan = 3;
                    this.rowSpan = 4;
                    break;
                case 5:
                    this.columnSpan = 3;
                    this.rowSpan = 4;
                    break;
                default:
                    this.columnSpan = 6;
                    this.rowSpan = 2;
                    break;
            }

        }

        // The cast expects the list to use IrregularLayoutManager, as NewActivityFragment sets up.
        IrregularLayoutManager.LayoutParams irregularLayoutParams = (IrregularLayoutManager.LayoutParams) itemView.getLayoutParams();
        irregularLayoutParams.columnSpan = columnSpan;
        irregularLayoutParams.rowSpan = rowSpan;

        // Each span unit counts as 40 pixels for image sizing only; the layout itself uses the
        // spans.
        return new int[]{columnSpan * 40 , rowSpan * 40};
    }

    /**
     * Scratch values holding the last computed cell; every bind overwrites them.
     */
    int columnSpan;
    int rowSpan;

}
