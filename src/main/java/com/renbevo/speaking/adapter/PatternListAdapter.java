/*
 * Shows sentence patterns as expandable rows, each with a title, an English sentence whose part
 * between '^' marks is coloured, a Korean text and an image. Tapping a title toggles that pattern
 * open and closes all others through updateItem; tapping the image sends a "PATTERN" event to the
 * callback. showEditButton switches the remove icons on and off, and a remove tap deletes the
 * pattern through PatternDBManager, drops it from the list and redraws. getView records each
 * Pattern's current position, which updateItem uses to tell the tapped item apart.
 */
package com.renbevo.speaking.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.renbevo.speaking.R;
import com.renbevo.speaking.db.PatternDBManager;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.image.VolleySingleton;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.Pattern;
import com.renbevo.speaking.utils.Logger;

import java.util.List;

public class PatternListAdapter extends BaseAdapter implements OnClickListener {
	
	Context context;
	private List<Pattern> patternList;
	private LayoutInflater inflater;
	private ViewHolder holder;
	AsyncCallBack callBack;
	Vibrator vibrator;
	/**
	 * Shared by all rows: while true, getView shows every row's remove icon.
	 */
	private boolean isEditMode = false;
	
	ImageLoader mImageLoader;
	
	public PatternListAdapter(Context context, List<Pattern> patternList, AsyncCallBack callBack) {
		this.patternList = patternList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.callBack = callBack;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
		mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
	}

	@Override
	public void onClick(View view) {
	}
	
	public void showEditButton() {
		// Each call flips the mode, so two calls in a row return to the starting state.
		if (isEditMode == false) isEditMode = true;
		else isEditMode = false;
		PatternListAdapter.this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {		
		
		final Pattern item = getItem(position);
		// Stored on the item so updateItem can later tell which list entry was tapped by index.
		item.setPosition(position);
		
		if (view == null) {		
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.pattern_list_row, viewGroup,false);
			holder.title = (TextView)view.findViewById(R.id.pattern_title);
			holder.engTxt = (TextView)view.findViewById(R.id.pattern_engtxt);
			holder.korTxt = (TextView)view.findViewById(R.id.pattern_kortxt);
			holder.remove = (ImageView)view.findViewById(R.id.remove_pattern);
			holder.play = (TextView)view.findViewById(R.id.pattern_play);
			holder.patternBottom = (LinearLayout)view.findViewById(R.id.pattern_bottom);
			holder.patternTop = (LinearLayout)view.findViewById(R.id.pattern_top);
			holder.image = (NetworkImageView)view.findViewById(R.id.pattern_image);
			view.setTag(holder);			
		}
		else 
		{
			holder = (ViewHolder) view.getTag();
		}
		
		// The highlighted part of the sentence is marked with '^'
		int start = item.getEngTxt().indexOf("^");
		// Both indexes come from the marked text; removing the first '^' moves the end one place
		// back. With no '^', both indexes are -1, setSpan throws, and the exception is caught so no
		// colour is applied.
		int end = item.getEngTxt().lastIndexOf("^");
		// Example: "I ^like^ it" gives start 2 and a last index of 7, lowered to 6, so after the
		// marks are removed the span covers "like" from 2 to 6. A single '^' leaves start equal to
		// end, an empty span.
		if (end > start) end--;
		
		String tmp = item.getEngTxt().replaceAll("\\^", "");
		
		Spannable sb = new SpannableString(tmp);
		
		try {
			 sb.setSpan(new ForegroundColorSpan(0xFFEE897D), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		holder.title.setText(item.getTitle());
		holder.engTxt.setText(sb);
		holder.korTxt.setText(item.getKorTxt());
		holder.image.setImageUrl(item.getImage(), mImageLoader);
		
		
		if (isEditMode == true) {
			holder.remove.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.remove.setVisibility(View.GONE);
		}
		
		// Listeners read the pattern from the view's tag when tapped, not from the captured item;
		// the tags are set at the end of getView, so a recycled view always acts on the pattern it
		// currently shows.
		holder.title.setOnClickListener(new OnClickListener() {			
			
			@Override
			public void onClick(View view) {
				Pattern pItem = (Pattern)view.getTag(); 
				
				if (pItem.isSelected()) {
					pItem.setIsSelected(false);
				} else {
					pItem.setIsSelected(true);
				}
				
				updateItem(pItem);
			}
		});
		
		holder.image.setOnClickListener(new OnClickListener() {			
			
			@Override
			public void onClick(View view) {
				Pattern pItem = (Pattern)view.getTag(); 
				callBack.call(new CallBackEvent("PATTERN", pItem));
			}
		});
		
		// Only a selected pattern shows its bottom part; since updateItem clears every other
		// selection, at most one row is open after a title tap.
		if (item.isSelected()) {
			holder.patternBottom.setVisibility(View.VISIBLE);
		} else {
			holder.patternBottom.setVisibility(View.GONE);
		}
		
		
		holder.remove.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				Pattern pItem = (Pattern)view.getTag();
				Logger.log("DEL:" + pItem.getVideoId() + ", " + pItem.getTitle());
				// The pattern is deleted from the database before it leaves the in-memory list,
				// and the redraw then gives every later row a position one lower.
				PatternDBManager.delete(context, pItem);
				patternList.remove(pItem);
				PatternListAdapter.this.notifyDataSetChanged();
			}
		});
		
		holder.remove.setTag(item);
		holder.title.setTag(item);
		holder.play.setTag(item);
		holder.image.setTag(item);
		
		return view;
	}

	static class ViewHolder {
		TextView title;
		TextView engTxt;
		TextView korTxt;
		ImageView remove;
		TextView play;
		LinearLayout patternBottom;
		LinearLayout patternTop;
		NetworkImageView image;
	}

	@Override
	public int getCount() {
		return patternList.size();
	}
	
	/**
	 * Walks the list by index and clears the selection of every pattern except the one at the
	 * tapped item's stored position, whose own state the caller has already toggled.
	 */
	public void updateItem(Pattern item) {
		int i = 0;
		for (Pattern p : patternList) {
			if (i != item.getPosition()) {
				p.setIsSelected(false);	
			}		
			i++;
		}		
		PatternListAdapter.this.notifyDataSetChanged();
	}

	@Override
	public Pattern getItem(int position) {
		return patternList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
