/*
 * Shows difficulty levels as a single-choice list whose row images come from
 * AppConfig.MAP_LEVEL_BG. Keys are "<index>_ON" for the selected row and "<index>_OFF" for the
 * others, so selecting row 2 looks up "2_ON". Tapping a row moves the selection through
 * setSelPosition, which rebinds, and then sends "CLICK" with the level. updateList swaps the list
 * but keeps the selected index.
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

import com.renbevo.speaking.AppConfig;
import com.renbevo.speaking.R;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.Level;
import com.renbevo.speaking.utils.Utils;

import java.util.List;

public class FilterLevelListAdapter extends BaseAdapter implements View.OnClickListener {

  int selPosition = 0;
  private List<Level> levelList;

  Context context;
  private LayoutInflater inflater;
  private ViewHolder holder;
  /**
   * Raw callback type; the events it receives are CallBackEvent objects built in the row click
   * handler.
   */
  private AsyncCallBack callBack;

  public FilterLevelListAdapter(Context context, List<Level> _data, AsyncCallBack _callback) {
    this.levelList = _data;
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.callBack = _callback;
  }

  @Override
  public void onClick(View v) {
  }

  @Override
  public View getView(final int _position, View _convertView, ViewGroup _parent) {

    final Level _item = getItem(_position);
    // Stores the index on the level so the click handler can pass it to setSelPosition.
    _item.setPosition(_position);

    if (_convertView == null) {
      holder = new ViewHolder();
      _convertView = inflater.inflate(R.layout.home_filter_level_list_row, _parent, false);

      holder.title = (TextView) _convertView.findViewById(R.id.level_row_title);
      holder.image = (ImageView) _convertView.findViewById(R.id.level_row_title_img);
      holder.check = (ImageView) _convertView.findViewById(R.id.level_check);
      _convertView.setTag(holder);
    } else {
      holder = (ViewHolder) _convertView.getTag();
    }

    // INIT DATA COMPONENTS
    holder.title.setVisibility(View.GONE);

    if (selPosition == _position) {

      holder.title.setTextColor(Utils.convertColorToInt("#fc303b"));

      // In this branch selPosition equals _position, so the key is this row's "_ON" entry. The map
      // needs an entry for every row index in both states.
      holder.image.setBackgroundResource(AppConfig.MAP_LEVEL_BG.get(selPosition + "_ON"));
      holder.check.setVisibility(View.VISIBLE);

    } else {

      holder.title.setTextColor(Utils.convertColorToInt("#333333"));
      
      holder.image.setBackgroundResource(AppConfig.MAP_LEVEL_BG.get(_position + "_OFF"));
      holder.check.setVisibility(View.GONE);

    }

    holder.title.setText(_item.getName());

    // The selection is redrawn before the callback fires, so the caller sees the list already
    // updated.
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
    return levelList.size();
  }

  @Override
  public Level getItem(int position) {
    return levelList.get(position);
  }

  /**
   * 아이템교환.
   * 
   * @param list
   */
  public void updateList(List<Level> list) {
    // selPosition is not reset, so the same index stays selected in the new list.
    levelList = list;
    this.notifyDataSetChanged();;
  }

  /**
   * Any int is accepted; an index outside the list leaves every row in its "_OFF" state.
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
    ImageView image;
  }

}
