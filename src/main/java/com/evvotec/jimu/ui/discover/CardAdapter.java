/*
 * Feeds a StackCardsView from a list of CardItem objects. Each card builds its own view and
 * carries the offsets, stack spacing and swipe flag that the adapter reads back by position. The
 * list is created on the first non-empty addItems call, so getCount reports 0 until then. The
 * per-position methods and removeItem expect the list to exist and the index to be in range.
 */
package com.evvotec.jimu.ui.discover;

import android.view.View;
import android.view.ViewGroup;

import com.norveto.dev.views.swipe.StackCardsView;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends StackCardsView.Adapter {

  private List<CardItem> items;

  public List<CardItem> getItems() {
    return items;
  }

  /**
   * Null or empty input returns before any refresh. Otherwise the cards are appended after the
   * existing ones and the whole stack is told to redraw.
   */
  public void addItems(List<CardItem> items) {
    int size = items == null ? 0 : items.size();
    if (size == 0) return;

    if (this.items == null) this.items = new ArrayList<>(size);

    this.items.addAll(items);
    notifyDataSetChanged();
  }


  /**
   * Removes by position and sends a single-item removal notice rather than a full refresh.
   */
  public void removeItem(int index) {
      items.remove(index);
      notifyItemRemoved(index);
  }

  @Override public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    return items.get(position).createView(convertView, parent);
  }

  @Override public int getOffsetX(int position) {
    return items.get(position).offsetX;
  }

  @Override public int getOffsetY(int position) {
    return items.get(position).offsetY;
  }

  @Override public boolean isSwipeEnabled(int position) {
    return items.get(position).swipeEnabled;
  }

  @Override public int getStackSpacing(int position) {
    return items.get(position).stackSpacing;
  }
}
