package com.evvotec.jimu.views.layoutmanager;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator for the IrregularLayoutManager grids: cells fade and move as the default animator
 * does.
 */
public class DynamicItemAnimator extends DefaultItemAnimator {
}
