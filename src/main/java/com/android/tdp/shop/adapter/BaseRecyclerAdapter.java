/*
 * Keeps one item list that RecyclerView subclasses bind from, and turns replacing, clearing and
 * appending that list into the matching change notifications. Subclasses supply holder creation
 * and binding.
 */
package com.android.tdp.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.android.tdp.shop.model.BaseModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BaseRecyclerAdapter<T extends BaseModel> extends RecyclerView.Adapter {
  /**
   * Protected so subclasses can read rows by position while binding.
   */
  protected ArrayList<T> items = new ArrayList<T>();


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

  public List<T> getItems() {
    return items;
  }

  /**
   * Copies the entries into the adapter's own list, so later changes to the caller's collection
   * are not seen.
   */
  public void setItems(Collection<T> items) {
    this.items.clear();
    this.items.addAll(items);

    notifyDataSetChanged();
  }

  public void clear() {
    items.clear();
    notifyDataSetChanged();
  }

  public void addItems(Collection<T> items) {
    // Read before appending so the inserted range starts at the old size: with 5 items, adding 3
    // notifies (5, 3). An empty collection makes addAll return false, so nothing is notified.
    int positionStart = this.items.size();

    if (this.items.addAll(items)) {
      notifyItemRangeInserted(positionStart, items.size());
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
    super.onBindViewHolder(holder, position, payloads);
  }
}
