/*
 * Base class for one card in the stack: a subclass builds the view, and CardAdapter reads the
 * package-private defaults of swipe enabled, offsets of 15 and stack spacing of 8.
 */
package com.evvotec.jimu.ui.discover;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class CardItem {

  /**
   * Activity that will show this card view
   */

  protected Activity context;

  boolean swipeEnabled = true;
  int offsetX = 15;
  int offsetY = 15;
  int stackSpacing = 8;

  public CardItem(Activity context) {
    this.context = context;
  }

  public abstract View createView(View convertView, ViewGroup parent);
}
