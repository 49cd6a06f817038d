// Stand-in for DanmakuFlameMaster 0.9.x (master.flame.danmaku), not served: a plain stand-in renderer,
// the library's own renderer is not rebuilt. ViewCacheStuffer draws each item through a view that the
// subclass creates (onCreateViewHolder) and fills (onBindViewHolder): the view is bound to the item,
// measured, laid out and drawn onto the danmaku view's canvas. One holder per view type is reused.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class ViewCacheStuffer<VH extends ViewCacheStuffer.ViewHolder> extends BaseCacheStuffer {

    public static abstract class ViewHolder {
        protected final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /**
     * Every item is bound with this one view type here, while the library asks the subclass's
     * getItemViewType for each item, so onCreateViewHolder and onBindViewHolder only ever see type
     * 0.
     */
    private static final int VIEW_TYPE = 0;

    private final SparseArray<VH> holders = new SparseArray<>();

    public abstract VH onCreateViewHolder(int viewType);

    public abstract void onBindViewHolder(int viewType, VH viewHolder, BaseDanmaku danmaku,
            AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint);

    private VH bind(BaseDanmaku danmaku, TextPaint paint, AndroidDisplayer.DisplayerConfig displayerConfig) {
        VH holder = holders.get(VIEW_TYPE);
        if (holder == null) {
            holder = onCreateViewHolder(VIEW_TYPE);
            if (holder.itemView.getLayoutParams() == null) {
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            holders.put(VIEW_TYPE, holder);
        }
        onBindViewHolder(VIEW_TYPE, holder, danmaku, displayerConfig, paint);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.itemView.measure(unspecified, unspecified);
        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
        return holder;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, AndroidDisplayer.DisplayerConfig displayerConfig) {
        VH holder = bind(danmaku, paint, displayerConfig);
        danmaku.paintWidth = holder.itemView.getMeasuredWidth();
        danmaku.paintHeight = holder.itemView.getMeasuredHeight();
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top,
            TextPaint paint, AndroidDisplayer.DisplayerConfig displayerConfig) {
        VH holder = bind(danmaku, paint, displayerConfig);
        int save = canvas.save();
        canvas.translate(left, top);
        holder.itemView.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
    }
}
