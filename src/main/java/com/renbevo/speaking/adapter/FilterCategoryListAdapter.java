/*
 * Shows categories as a single-choice list. The row at selPosition shows a check icon and a red
 * title, and the other rows hide the check and use a dark title. Tapping a row moves the selection
 * through setSelPosition, which rebinds the list, and then sends "CLICK" with the category.
 * updateList swaps the backing list and rebinds without resetting the selection.
 */
package com.renbevo.speaking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.speaking.R;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.Category;
import com.renbevo.speaking.utils.Utils;

import java.util.List;

public class FilterCategoryListAdapter extends BaseAdapter {

  private boolean IS_SELF_SPEAK_MODE = false;
  /**
   * Starts at 0, so the first row is checked until something else is selected.
   */
  int selPosition = 0;
  private boolean showEngCaption = true;
  private boolean showKorCaption = true;
  private int FOCUS_POSITION = 0;
  private List<Category> categoryList;

  Context context;
  private LayoutInflater inflater;
  private ViewHolder holder;
  AsyncCallBack<CallBackEvent> callback;

  public FilterCategoryListAdapter(Context context, List<Category> categoryList, AsyncCallBack callback) {
    this.categoryList = categoryList;
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.callback = callback;
  }
  
  /**
   * Keeps selPosition, so the same index stays checked in the new list.
   */
  public void updateList(List<Category> categoryList){
    this.categoryList = categoryList;
    this.notifyDataSetChanged();
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    final Category item = getItem(position);
    // Stores the index on the item so the click handler can pass it to setSelPosition.
    item.setPosition(position);

    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.home_filter_category_list_row, parent, false);

      holder.title = (TextView) convertView.findViewById(R.id.home_filter_category_name);
      holder.check = (ImageView) convertView.findViewById(R.id.category_check);
      
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // INIT DATA COMPONENTS
    holder.title.setText(item.getName());
    
    // The else branch resets the check and colour so a recycled row that was selected does not
    // stay marked.
    if(selPosition == position){
    holder.check.setVisibility(View.VISIBLE);
    holder.title.setTextColor(Utils.convertColorToInt("#fc303b"));
    }else{
    holder.check.setVisibility(View.GONE);
    holder.title.setTextColor(Utils.convertColorToInt("#333333"));

    }
    
    
    // The selection is moved and the list redrawn before the callback runs, so the caller already
    // sees the new check mark.
    convertView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        //현재 포지션.
        setSelPosition(item.getPosition());
        callback.call(new CallBackEvent("CLICK",item));
      }
    });

    return convertView;
  }

  @Override
  public int getCount() {
    return categoryList.size();
  }

  @Override
  public Category getItem(int position) {
    return categoryList.get(position);
  }
  
  /**
   * Any int is accepted; a value outside the list leaves no row checked.
   */
  public void setSelPosition(int position){
    selPosition = position;
    this.notifyDataSetChanged();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  static class ViewHolder {

    ImageView check;
    TextView title;

  }

}
