/*
 * Shows past search words in rows with a short registration date and a remove icon, reusing row
 * views through a ViewHolder in each view's tag. Tapping the word sends a "CLICK" event and
 * tapping the icon a "DELETE" event, each carrying the Search read from the tapped view's tag. The
 * adapter removes nothing itself; the list changes only through update.
 */
package com.renbevo.speaking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.speaking.R;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.Search;
import com.renbevo.speaking.utils.Utils;

import java.util.List;

public class SearchListAdapter extends BaseAdapter  implements OnClickListener{
	
	Context context;
	private List<Search> searchList;
	private LayoutInflater inflater;
	private ViewHolder holder;
	AsyncCallBack callBack;
	private int selPosition = 0;
	
	public SearchListAdapter(Context context, List<Search> searchList, AsyncCallBack callBack) {
		this.searchList = searchList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.callBack = callBack;
	}

	public void setLogin(boolean status) {
		SearchListAdapter.this.notifyDataSetChanged();
	}
	
	public void updateSelPosition(int position) {
		selPosition = position;
		SearchListAdapter.this.notifyDataSetChanged();		
	}

	public void onClick(View view) {
		
		view.getId();
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {		
		
		final Search item = getItem(position);
		
		// Row views are inflated only when none is recycled; the three child views are then found
		// once and cached in the tag.
		if (view == null) {		
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.search_list_row, viewGroup,false);
			holder.title = (TextView)view.findViewById(R.id.search_row_word);
			holder.regdt = (TextView)view.findViewById(R.id.search_row_regdt);
			holder.removeBtn = (ImageView)view.findViewById(R.id.search_remove_word);
			view.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) view.getTag();
		}
		
		holder.title.setText(item.getWord());
		
    	// Shows characters 5 to 9 of the registration date, e.g. "03-15" from "2020-03-15 ...".
    	// Shorter or null values are logged and the field is cleared.
    	try {
    		holder.regdt.setText(item.getRegdt().substring(5, 10));
    	} catch (Exception e) {
    		Utils.log(" - ERROR:" + e.getMessage());
    		holder.regdt.setText("");
    	}

		// The tag is reset on every bind so a recycled row's listeners pass the search it now
		// shows, not the one it showed before.
		holder.title.setTag(item);
		holder.title.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				callBack.call(new CallBackEvent("CLICK", (Search)view.getTag()));				
			}
		});
		
		holder.removeBtn.setTag(item);
		holder.removeBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				callBack.call(new CallBackEvent("DELETE", (Search)view.getTag()));			
			}
		});
		
		return view;
	}

	static class ViewHolder {
		TextView title;
		TextView regdt;
		ImageView removeBtn;
	}
	
	public void update(List<Search> searchList) {
		// Replaces the held list with the caller's list object and redraws; getCount, getItem and
		// getView all read from this list.
		this.searchList = searchList;
		SearchListAdapter.this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return searchList.size();
	}

	@Override
	public Search getItem(int position) {
		return searchList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
