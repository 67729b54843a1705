/*
 * Shows a viewing history in which each row holds one VideoContent, a group of videos drawn side
 * by side. getView reuses row containers through a ViewHolder and rebuilds the row's contents with
 * makeColumnTypeView on every bind. Tapping a video sends a "CLICK" CallBackEvent carrying that
 * video to the callback. The adapter also offers dp-to-pixel conversion and grouping of a flat
 * list by count.
 */
package com.renbevo.speaking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.renbevo.speaking.R;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.image.VolleySingleton;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.model.VideoContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MyHistoryVideoListAdapter extends BaseAdapter  implements OnClickListener{
	
	Context context;
	/**
	 * Each element is a group of videos shown together as one row.
	 */
	private List<VideoContent> videoList;
	private LayoutInflater inflater;
	private ViewHolder holder;
	AsyncCallBack<CallBackEvent> callback;
	
	ImageLoader mImageLoader;
	
	public void updateList(List<VideoContent> videoList) {
		this.videoList = videoList;
		MyHistoryVideoListAdapter.this.notifyDataSetChanged();
	}
	
	public MyHistoryVideoListAdapter(Context context, List<VideoContent> videoList, AsyncCallBack callback) {
		this.videoList = videoList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.callback = callback;
		mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
	}

	public void onClick(View view) {
		
		view.getId();
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {		
		
		final VideoContent videoContent = getItem(position);
		
		if (view == null) {	
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.my_history_video_list_row, viewGroup,false);
			holder.videoTypeColumn = (LinearLayout)view.findViewById(R.id.my_history_type_column);
			view.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) view.getTag();
		}
		
		// Old columns are removed before new ones are added; otherwise a recycled row would show
		// the previous group's videos next to the new ones.
		holder.videoTypeColumn.removeAllViews();
		LinearLayout columnLayout = makeColumnTypeView(videoContent.getVideos());
		holder.videoTypeColumn.addView(columnLayout);
		
		return view;
	}

	static class ViewHolder {
		LinearLayout videoTypeList;
		LinearLayout videoTypeColumn;
		
	}
	
	public LinearLayout makeColumnTypeView(List<Video> vList) {

		LinearLayout videoColumnLayout = new LinearLayout(context);
		videoColumnLayout.setOrientation(LinearLayout.HORIZONTAL);
		videoColumnLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				
		// Each video gets its own inflated item with weight 1 and a listener bound to that video,
		// so the items split the row width equally.
		for (final Video data : vList) {
			
			View v = View.inflate(context, R.layout.video_item_for_history, null);				
			
			LinearLayout video = (LinearLayout)v.findViewById(R.id.video_item_layout);
			
			TextView title = (TextView)v.findViewById(R.id.video_type_column_title);
			TextView duration = (TextView)v.findViewById(R.id.video_type_column_duration);
			TextView historyStatus = (TextView)v.findViewById(R.id.video_item_history_status);
			
			title.setText(StringUtils.substring(data.getTitle(), 0, 40));
			duration.setText(data.getDuration());
			NetworkImageView image = (NetworkImageView) v.findViewById(R.id.video_type_column_img);			
			image.setImageUrl(data.getImage(), mImageLoader);
			
			v.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			
			v.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					callback.call(new CallBackEvent("CLICK", data));
				}
			});
			
			// Placeholder entries without a title are hidden
			if (data.getTitle() == null) {
				// Only the inner layout is hidden; the inflated item is still added to the row
				// with its weight of 1.
				video.setVisibility(View.GONE);	
			}
			
			videoColumnLayout.addView(v);
		}
		return videoColumnLayout;
	}
	
	
	
	public int convertDpToInt(int dp) 
	{
		// Scales by screen density and truncates: 10 dp at density 2.0 gives 20 px.
		return (int) ( dp * context.getResources().getDisplayMetrics().density);
	}
	
	/**
	 * Splits the list into groups of size videos, keyed by the count at which each group closed;
	 * the video that passes limit ends the loop and is not placed. With size 3 and limit 4 over 5
	 * videos, the group closed at 3 is stored, the fourth waits, and the fifth exceeds 4 and
	 * stops, giving {3: [v1, v2, v3]}.
	 */
	public Map<Integer, List<Video>> makeRssListForColumn(List<Video> rList, int size, int limit) {
		
		Map<Integer, List<Video>> retMap = new HashMap<Integer, List<Video>>();
		List<Video> colList = new ArrayList<Video>();
		
		int idx = 0;
		for (Video v : rList) {
			colList.add(v);
			idx++;
			
			// 전체 개수가 limit 이상이면 블럭 처리
			if (idx > limit) {
				break;
			}			
			
			// idx가 size로 나눴을 때 0 라면 블럭 처리
			if (idx % size == 0) {
				// 리스트에 담고
				retMap.put(idx, colList);
				// 그리고 다시 colList 청소
				colList = new ArrayList<Video>();
			}			
		}	

		return retMap;
	}
	
	
	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public VideoContent getItem(int position) {
		return videoList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
