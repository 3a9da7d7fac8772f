/*
 * Binds attendance records into row_common_one rows, showing each record's punch date, in and out
 * times, and hours as text. filter narrows the shown list by a case-insensitive match on punch
 * date. It does the matching on a background thread and publishes the result on the UI thread.
 */
package com.torvirel.attendancetracker.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.ui.common.adapter.BaseListAdapter;

import com.torvirel.attendancetracker.R;
import com.torvirel.attendancetracker.models.AttendanceRecord;

import java.util.ArrayList;
import java.util.List;

public class AttendanceAdapter extends BaseListAdapter<AttendanceRecord> {

  /**
   * Snapshot of the adapter's items taken on the first filter call and reused after that. Items
   * set later through setItems are not part of it.
   */
  private List<AttendanceRecord> allItems;
  private Context context;
  
  public AttendanceAdapter(Context context, BaseListAdapter.Listener listener) {

    super(context, listener);

    this.context = context;
  }

  @Override
  protected View createView(Context context, ViewGroup parent, int viewType) {

    final LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    return inflater.inflate(R.layout.row_common_one, parent, false);
  }

  @Override protected void bindView(AttendanceRecord item, ViewHolder holder) {

    if (item != null) {
      TextView tv_sub_title = (TextView) holder.findView(R.id.tv_sub_title);
      TextView tv_sub_intime = (TextView) holder.findView(R.id.tv_sub_intime);
      TextView tv_sub_outtime = (TextView) holder.findView(R.id.tv_sub_outtime);
      TextView tv_sub_hours = (TextView) holder.findView(R.id.tv_sub_hours);
      
      tv_sub_title.setText(""+item.getPunchDate());
      tv_sub_intime.setText(""+item.getPunchIn());
      tv_sub_outtime.setText(""+item.getPunchOut());
      // Hours get the suffix directly, so 8 becomes "8Hr(s)".
      tv_sub_hours.setText(""+item.getHours()+"Hr(s)");
      
    }
  }
  
  public void filter(final String text) {
    // Each query filters every record, not just the ones shown now.
    if (allItems == null) {
      allItems = new ArrayList<>(getItems());
    }
    Thread thread = new Thread(new Runnable() {
      @Override public void run() {
        final List<AttendanceRecord> items = new ArrayList<>();
        // Empty or null text restores every snapshot item. Otherwise "mar" keeps any record whose
        // punch date contains "MAR". Every record needs a non-null punch date in that case.
        if (TextUtils.isEmpty(text)) {
          items.addAll(allItems);
        } else {
          for (AttendanceRecord item : allItems) {
            if (item.getPunchDate().toLowerCase().contains(text.toLowerCase())) {
              items.add(item);
            }
          }
        }
        ((Activity) context).runOnUiThread(new Runnable() {
          @Override public void run() {
            setItems(items);
            notifyDataSetChanged();
          }
        });
      }
    });
    thread.start();
  }
}
