/*
 * Shows a list of MonthItem objects as single-text rows, one per month name, reusing row views
 * through a ViewHolder kept in each view's tag. getCount, getItem and getItemId read straight from
 * the current list, with the position used as id, and updateList swaps that list and redraws the
 * rows.
 */
package com.renbevo.speaking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbevo.speaking.R;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.purchase.MonthItem;

import java.util.List;

public class MonthListAdapter extends BaseAdapter{
	
	Context context;
	private List<MonthItem> monthList;
	private LayoutInflater inflater;
	private ViewHolder holder;
	AsyncCallBack<CallBackEvent> callback;
	
	public void updateList(List<MonthItem> monthList) {
		this.monthList = monthList;
		MonthListAdapter.this.notifyDataSetChanged();
	}
	
	public MonthListAdapter(Context context, List<MonthItem> monthList, AsyncCallBack callback) {
		this.monthList = monthList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.callback = callback;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {		
		
		final MonthItem item = getItem(position);
		
		// The name view is inflated and cached only when no recycled view is given; recycled rows
		// get their text overwritten below, so no old name remains.
		if (view == null) {	
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.month_list_row, viewGroup,false);
			holder.monthName= (TextView)view.findViewById(R.id.month_name);
			view.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) view.getTag();
		}
		
		holder.monthName.setText(item.getName());
		
		return view;
	}
	
	static class ViewHolder {	
		TextView monthName;
	}

	@Override
	public int getCount() {
		return monthList.size();
	}

	@Override
	public MonthItem getItem(int position) {
		return monthList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
