/*
 * Shows sort options as a single-choice list where the row at selPosition gets a check icon and a
 * red title. Tapping a row moves the selection through setSelPosition, which rebinds the list, and
 * then sends "CLICK" with the Sort item to the callback given at construction.
 */
package com.renbevo.speaking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.speaking.R;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.Sort;
import com.renbevo.speaking.utils.Utils;

import java.util.List;

public class FilterSortListAdapter extends BaseAdapter implements View.OnClickListener {

  /**
   * Starts at 0, so the first sort option is checked until another is chosen.
   */
  int selPosition = 0;
  private List<Sort> sortList;

  Context context;
  private LayoutInflater inflater;
  private ViewHolder holder;
  private AsyncCallBack callBack;

  public FilterSortListAdapter(Context context, List<Sort> data, AsyncCallBack callback) {
    this.sortList = data;
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.callBack = callback;
  }

  @Override
  public void onClick(View v) {
  }

  @Override
  public View getView(final int _position, View _convertView, ViewGroup _parent) {

    final Sort _item = getItem(_position);
    // Stores the index on the item so the click handler can pass it to setSelPosition.
    _item.setPosition(_position);

    if (_convertView == null) {
      holder = new ViewHolder();
      _convertView = inflater.inflate(R.layout.home_filter_sort_list_row, _parent, false);

      holder.title = (TextView) _convertView.findViewById(R.id.sort_row_title);
      holder.check = (ImageView) _convertView.findViewById(R.id.sort_check);

      _convertView.setTag(holder);
    } else {
      holder = (ViewHolder) _convertView.getTag();
    }

    // INIT DATA COMPONENTS

    holder.title.setText(_item.getName());

    // Both branches set the check and colour so a recycled row never keeps an earlier selection.
    if (selPosition == _position) {
      holder.check.setVisibility(View.VISIBLE);
      holder.title.setTextColor(Utils.convertColorToInt("#fc303b"));
    } else {
      holder.check.setVisibility(View.GONE);
      holder.title.setTextColor(Utils.convertColorToInt("#333333"));
    }

    // The selection is updated and redrawn before the callback, so the caller sees the new check
    // already in place.
    _convertView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // 현재 포지션.
        setSelPosition(_item.getPosition());
        callBack.call(new CallBackEvent("CLICK", _item));
      }
    });

    holder.title.setTag(_item);

    return _convertView;
  }

  @Override
  public int getCount() {
    return sortList.size();
  }

  @Override
  public Sort getItem(int position) {
    return sortList.get(position);
  }

  /**
   * Any int is accepted; a value outside the list leaves no row checked.
   */
  public void setSelPosition(int position) {
    selPosition = position;
    this.notifyDataSetChanged();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  static class ViewHolder {

    LinearLayout rowView;
    TextView title;
    ImageView check;

  }

}
