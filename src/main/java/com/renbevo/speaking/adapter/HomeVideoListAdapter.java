/*
 * Binds a list of Video objects to home-screen rows for an Android list view and reports taps
 * through an AsyncCallBack as CallBackEvent values. getView reuses row views through a ViewHolder
 * kept in each view's tag. It then lays the row out in one of two shapes: a full-width banner when
 * the video type is "banner", or a regular card with description, info bar, category icon,
 * shortened view count and level badge. Taps on the picture or the channel picture send "CLICK",
 * "CHANNEL" or "BANNER" events. The other public helpers build a horizontal strip of videos,
 * convert dp to pixels and split a list into fixed-size groups.
 */
package com.renbevo.speaking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.renbevo.speaking.AppConfig;
import com.renbevo.speaking.R;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.image.VolleySingleton;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.model.VideoContent;
import com.renbevo.speaking.utils.StringUtil;
import com.renbevo.speaking.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class HomeVideoListAdapter extends BaseAdapter  implements OnClickListener{
	
	Context context;
	private List<Video> videoList;
	private LayoutInflater inflater;
	/**
	 * Holds the holder of the row most recently bound; getView reassigns it on every call, so it
	 * only refers to the current row within one getView call.
	 */
	private ViewHolder holder;
	AsyncCallBack<CallBackEvent> callback;
	ImageLoader mImageLoader;
	
	public void updateVideoList(List<Video> videoList) {
		this.videoList = videoList;
		HomeVideoListAdapter.this.notifyDataSetChanged();
	}
	
	
	public void appendVideoList(List<Video> videoList) {
		// Adds into the list object currently held, which is the one passed to the constructor or
		// to updateVideoList, so the caller's list grows as well.
		this.videoList.addAll(videoList);
		HomeVideoListAdapter.this.notifyDataSetChanged();
	}
	
	public HomeVideoListAdapter(Context context, List<Video> videoList, AsyncCallBack callback) {
		this.videoList = videoList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.callback = callback;
		// Image requests for every NetworkImageView in this adapter go through the shared loader
		// obtained here.
		mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
	}

	public void onClick(View view) {
		
		view.getId();
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {		
		
		final Video video = getItem(position);
		
		// A null view means no recycled row is available, so the row is inflated and its child
		// views are looked up once and stored in the tag; otherwise they are read back from the
		// tag.
		if (view == null) {	
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.home_video_list_row, viewGroup,false);
			
			holder.title = (TextView)view.findViewById(R.id.video_type_list_title);
			holder.desc = (TextView)view.findViewById(R.id.video_type_list_desc);
			holder.category = (ImageView)view.findViewById(R.id.video_type_list_category);
			holder.viewcnt = (TextView)view.findViewById(R.id.video_type_list_viewcnt);
			holder.image = (NetworkImageView) view.findViewById(R.id.video_type_list_img);
			holder.channelImg = (NetworkImageView) view.findViewById(R.id.video_type_list_channel_img);
			holder.channelName = (TextView)view.findViewById(R.id.video_type_list_channel_name);
			holder.firstItemPadder = (View)view.findViewById(R.id.first_item_padder);
			holder.levelImg = (ImageView)view.findViewById(R.id.level_img);
			holder.infoBar = (LinearLayout)view.findViewById(R.id.home_video_item_info_bar);
			holder.bottomPadding = (View)view.findViewById(R.id.video_bottom_padding);
			
			view.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) view.getTag();
		}
		
		// Recycled rows can move to any position, so the top padder is shown for position 0 and
		// hidden again everywhere else.
		if (position == 0) {
			holder.firstItemPadder.setVisibility(View.VISIBLE);			
		}
		else 
		{
			holder.firstItemPadder.setVisibility(View.GONE);
		}
		
		String tmpTitle =  video.getTitle();
		
		// Titles longer than 30 characters keep their first 30 and get "..": a 35-character title
		// is shown as 32 characters.
		if (tmpTitle.length() > 30) {
			String t = tmpTitle.substring(0, 30);
			tmpTitle = t + "..";
		}
		
		holder.title.setText(tmpTitle);
		holder.desc.setText(video.getDescription());
		
		holder.image.setImageUrl(video.getImage(), mImageLoader);
		// A new listener capturing this position's video is set on every bind, so a recycled view
		// never reports the video it showed before.
		holder.image.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {				
				if (!video.getType().equals("banner"))
				callback.call(new CallBackEvent("CLICK", video));
				else 
				callback.call(new CallBackEvent("BANNER", video));
			}
		});
		
		holder.channelImg.setImageUrl(video.getChannelImage(), mImageLoader);
		holder.channelImg.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {				
				if (!video.getType().equals("banner"))
				callback.call(new CallBackEvent("CHANNEL", video));
				else 
				callback.call(new CallBackEvent("BANNER", video));
			}
		});
		
		holder.channelName.setText(video.getChannelName());
		
		// Each branch sets visibility, scale type and height for every view it touches, so a
		// recycled row never keeps the shape of its previous video: banners are 150 dp high and
		// stretched to fill, cards are 180 dp high and cropped.
		if (video.getType().equals("banner")) {
			holder.desc.setVisibility(View.GONE);
			holder.infoBar.setVisibility(View.GONE);
			holder.bottomPadding.setVisibility(View.VISIBLE);
			holder.image.setScaleType(ScaleType.FIT_XY);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, convertDpToInt(150));
			holder.image.setLayoutParams(param);
			
		} else {
			holder.infoBar.setVisibility(View.VISIBLE);
			holder.desc.setVisibility(View.VISIBLE);
			holder.bottomPadding.setVisibility(View.GONE);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, convertDpToInt(180));
			holder.image.setLayoutParams(param);
			holder.image.setScaleType(ScaleType.CENTER_CROP);
			
			try
			{
				// Any exception in the lookup or the call, such as a category with no entry, falls
				// through to clearing the background with resource 0.
				holder.category.setBackgroundResource(AppConfig.MAP_CATEGORY_ICON_BG.get(video.getCategory()));
			}
			catch (Exception e) {
				e.printStackTrace();
				holder.category.setBackgroundResource(0);
			}
			
			// Cutting the last four characters of the dotted number leaves thousands, assuming "."
			// groups by three: "12.345" becomes "12", shown as "12 k". Counts under a thousand are
			// shown whole, without " k".
			String viewcntTmp = StringUtil.makeDotNumber(video.getViewcnt());
			String unit = "";
			
			if (viewcntTmp.length() > 4) {
				viewcntTmp = viewcntTmp.substring(0, viewcntTmp.length() - 4);	
				unit = " k";
			}
			
			holder.viewcnt.setText(viewcntTmp + unit);
			
			// 학습 단계 표시			
			int level = NumberUtils.toInt(video.getLevel());
			// NumberUtils.toInt gives 0 for a null or non-numeric level, so such a value, like any
			// level other than 1 to 3, clears the badge.
			if (level == 1) {
				holder.levelImg.setBackgroundResource(R.drawable.level_1);
				
			} else if (level == 2) {
				holder.levelImg.setBackgroundResource(R.drawable.level_2);
				
			} else if (level == 3) {
				holder.levelImg.setBackgroundResource(R.drawable.level_3);
			} else {
				holder.levelImg.setBackgroundResource(0);
			}
		}
		
		return view;
	}

	static class ViewHolder {		
		TextView title;
		TextView desc;
		ImageView category;
		TextView viewcnt;
		NetworkImageView image;
		NetworkImageView channelImg;
		TextView channelName;
		View firstItemPadder;
		ImageView levelImg;
		LinearLayout infoBar;
		View bottomPadding;
		
		LinearLayout videoTypeList;
	}
	
	/**
	 * Builds a horizontal row with one inflated item per video, each with weight 1 so the items
	 * share the width equally; titles are capped at 40 characters, and StringUtils.substring
	 * returns null rather than throwing for a null title.
	 */
	public LinearLayout makeColumnTypeView(List<Video> vList) {

		LinearLayout videoColumnLayout = new LinearLayout(context);
		videoColumnLayout.setOrientation(LinearLayout.HORIZONTAL);
		videoColumnLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		
		for (final Video data : vList) {
			View v = View.inflate(context, R.layout.video_type_column_item, null);				
			
			TextView title = (TextView)v.findViewById(R.id.video_type_column_title);
			TextView duration = (TextView)v.findViewById(R.id.video_type_column_duration);
			
			title.setText(StringUtils.substring(data.getTitle(), 0, 40));
			duration.setText(data.getDuration());
			
			NetworkImageView image = (NetworkImageView) v.findViewById(R.id.video_type_column_img);			
			image.setImageUrl(data.getImage(), mImageLoader);
			Utils.log("IMG:" + data.getImage());
			
			v.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			
			v.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					
					
				}
			});
			
			videoColumnLayout.addView(v);
		}
		return videoColumnLayout;
	}
	
	
	
	public int convertDpToInt(int dp) 
	{
		// Multiplies by the screen density and truncates: 150 dp at density 1.5 gives 225 px, and
		// 180 dp gives 270 px.
		return (int) ( dp * context.getResources().getDisplayMetrics().density);
	}
	
	
	/**
	 * Groups videos into VideoContent objects of size items each, in list order; a trailing group
	 * with fewer than size videos is not added, so 7 videos with size 3 give two groups and the
	 * seventh is left out. A size of 0 throws ArithmeticException at the modulo.
	 */
	private List<VideoContent> makeVideoContent(List<Video> vList, int size) {
		
		List<VideoContent> retList = new ArrayList<VideoContent>();
		VideoContent content = new VideoContent();
	
		int idx = 0;
		for (Video v : vList) {
			content.addVideo(v);
			idx++;
			
			if (idx % size == 0) {
				retList.add(content);
				content = new VideoContent();
			}
		}
		
		return retList;
	}
	
	
	/**
	 * Keys in the returned map are the running count at which each group closed. Tracing size 2
	 * and limit 5 over 7 videos: groups close at counts 2 and 4, the fifth video stays in an
	 * unfinished group, and the sixth breaks the loop, giving {2: [v1, v2], 4: [v3, v4]}. HashMap
	 * iteration order does not follow key order.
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
	public Video getItem(int position) {
		return videoList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id points to a different video once updateVideoList
		// replaces the list.
		return position;
	}
}
