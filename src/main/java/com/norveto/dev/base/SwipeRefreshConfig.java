/*
 * Serializable settings that BaseSwipeRefreshFragment reads from its argument Bundle. The defaults
 * give a vertical linear list with swipe refresh disabled and no initial load.
 */
package com.norveto.dev.base;

import android.support.v7.widget.OrientationHelper;

import java.io.Serializable;

/**
 * SwipeRefreshFragmentConfig 配置类
 */
public class SwipeRefreshConfig implements Serializable {
    public static final int LINEARLAYOUTMANAGER = 0;
    public static final int GRIDLAYOUTMANAGER = 1;
    /**
     * initSwipeRefresh compares layoutManagerType against exactly these three values.
     */
    public static final int STAGGEREDGRIDLAYOUTMANAGER = 3;

    // 配置 canSwipeRefresh ,是否开启swipeRefresh功能,默认不开启
    public boolean canSwipeRefresh = false;

    //初始化时是否执行刷新,默认不执行
    public boolean initDoRefresh = false;

    //可供选择, 刷新进度条颜色, 为null时不设置
    public int[] colorScheme = null;

    //布局方式再此设置,可供选择
    public int layoutManagerType = LINEARLAYOUTMANAGER;


    //可供选择,方向
    public int orientation = OrientationHelper.VERTICAL;

    //可供选择  StaggeredGridLayoutManager or GridLayoutManager
    public int spanCount = 2;

}
