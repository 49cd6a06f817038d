// Stand-in for zhy base-adapter 3.x, abslistview variant (com.zhy.adapter.abslistview), not served:
// a small replacement on the platform's BaseAdapter with the members the app calls.
package com.zhy.adapter.abslistview.base;

import com.zhy.adapter.abslistview.ViewHolder;

/**
 * One row type of a MultiItemTypeAdapter: its layout, which items it takes, and how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
