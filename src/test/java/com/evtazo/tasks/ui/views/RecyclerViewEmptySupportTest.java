/*
 * Checks that RecyclerViewEmptySupport, given an empty view that starts out GONE, makes that view
 * visible once an adapter with no items is set, and returns the same view from getEmptyView.
 */
package com.evtazo.tasks.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewEmptySupportTest {

  @Test
  public void emptyListShowsTheEmptyView() {
    RecyclerViewEmptySupport list = new RecyclerViewEmptySupport(RuntimeEnvironment.getApplication(), null);
    View empty = new View(RuntimeEnvironment.getApplication());
    // Starting GONE means the VISIBLE asserted below can only come from the list.
    empty.setVisibility(View.GONE);
    list.setEmptyView(empty);
    // The adapter reports zero items, so no view holder is ever asked for and onCreateViewHolder
    // can return null.
    list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      }

      @Override
      public int getItemCount() {
        return 0;
      }
    });

    // The sheets read the empty view back to attach it only once (UserFiltersSheet).
    assertSame(empty, list.getEmptyView());
    assertEquals(View.VISIBLE, empty.getVisibility());
  }
}
