/*
 * Binds caption sentences to list rows that each show an English line and a Korean line, with
 * flags that can hide either language and a focus index that highlights one row. getView reuses
 * rows through a ViewHolder stored as the view's tag and resets visibility and colours on every
 * bind. It marks the last row and forwards word events from the English text, and row taps, to the
 * callback given at construction. The toggle methods and the self-speak switches call
 * notifyDataSetChanged so the list rebinds, while setFocus only stores the index, so the highlight
 * moves at the next rebind.
 */
package com.renbevo.speaking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.speaking.R;
import com.renbevo.speaking.custom.CustomEditText;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.CaptionSentence;
import com.renbevo.speaking.model.SelectedWord;
import com.renbevo.speaking.utils.Utils;

import java.util.List;

public class CaptionListAdapter extends BaseAdapter implements View.OnClickListener {

	private boolean IS_SELF_SPEAK_MODE = false;
	private boolean showEngCaption = true;
	private boolean showKorCaption = true;
	/**
	 * Index of the row drawn highlighted, compared in getView with the position stored on each
	 * item; the default 0 highlights the first row.
	 */
	private int FOCUS_POSITION = 0;
	/**
	 * Kept by reference, so changes the caller makes to this list appear once the adapter is
	 * notified.
	 */
	private List<CaptionSentence> capSentenceList;

	Context context;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every getView, so it only ever holds the holder of the row currently being
	 * bound.
	 */
	private ViewHolder holder;
	AsyncCallBack<CallBackEvent> callback;

	/**
	 * The callback arrives as a raw type and is stored in the typed field unchecked.
	 */
	public CaptionListAdapter(Context context,
			List<CaptionSentence> capSentenceList, AsyncCallBack callback) {
		this.capSentenceList = capSentenceList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.callback = callback;
	}

	public void showSelfSpeak() {
		this.IS_SELF_SPEAK_MODE = true;
		this.notifyDataSetChanged();
	}

	public void hideSelfSpeak() {
		this.IS_SELF_SPEAK_MODE = false;
		this.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		v.getId();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CaptionSentence item = getItem(position);
		// Records the row index on the item so the focus and last-row checks below can read it; it
		// is rewritten on each bind.
		item.setPosition(position);

		// Views are inflated and looked up only when no recycled row is offered; otherwise the
		// holder comes back from the tag set at creation.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.caption_list_row, parent,
					false);

			holder.bothCaptionLayout = (LinearLayout) convertView
					.findViewById(R.id.both_caption_layout);
			holder.engTxt = (CustomEditText) convertView
					.findViewById(R.id.eng_caption_txt);
			holder.korTxt = (TextView) convertView
					.findViewById(R.id.kor_caption_txt);
			holder.captionBottom = (View) convertView
					.findViewById(R.id.caption_bottom);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// INIT DATA COMPONENTS
		holder.engTxt.setText(item.getEnglish());
		holder.korTxt.setText(item.getKorean());

		// Both lines are reset to GONE first because a recycled row may still carry the visibility
		// of the sentence it showed before.
		holder.engTxt.setVisibility(View.GONE);
		holder.korTxt.setVisibility(View.GONE);

		if (showEngCaption) {
			holder.engTxt.setVisibility(View.VISIBLE);
		}

		if (showKorCaption) {
			holder.korTxt.setVisibility(View.VISIBLE);
		}

		holder.bothCaptionLayout.setAlpha(1.0f);

		// For example, after setFocus(3) and a rebind, row 3 gets the #333333 background with pink
		// English text, and every other row gets a white background.
		if (FOCUS_POSITION == item.getPosition()) {
			holder.engTxt.setTextColor(Utils.convertColorToInt("#ed897e"));
			holder.korTxt.setTextColor(Utils.convertColorToInt("#eaeaea"));
			holder.bothCaptionLayout.setBackgroundColor(Utils.convertColorToInt("#333333"));
			convertView.setAlpha(1.0f);
			convertView.setVisibility(View.VISIBLE);
		} else {

			holder.engTxt.setTextColor(Utils.convertColorToInt("#333333"));
			holder.korTxt.setTextColor(Utils.convertColorToInt("#393939"));
			holder.bothCaptionLayout.setBackgroundColor(Utils.convertColorToInt("#ffffff"));

		}

		// With five sentences only position 4 shows the bottom spacer; the GONE branch is needed
		// so a recycled last row does not keep it.
		if (item.getPosition() == (capSentenceList.size() - 1)) {
			holder.captionBottom.setVisibility(View.VISIBLE);
		} else {
			holder.captionBottom.setVisibility(View.GONE);
		}

		// A new listener is set on every bind, replacing the one on a recycled view, so "select"
		// reports this row's position; "click" passes the SelectedWord from the event on, and
		// other event names are ignored.
		holder.engTxt.setCallbackEvent(new AsyncCallBack<CallBackEvent>() {

			@Override
			public void call(CallBackEvent event) {

				// Word Click.
				if (event.getEvent().equals("click")) {
					SelectedWord word = (SelectedWord) event.getData();

					callback.call(new CallBackEvent("click", word));
				} else if (event.getEvent().equals("select")) {
					callback.call(new CallBackEvent("select", position));
				}

			}
		});

		// A tap on the row itself sends the same "select" event as the English text does, so the
		// caller handles both the same way.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//현재 포지션.
				callback.call(new CallBackEvent("select", position));
			}
		});

		return convertView;
	}

	/**
	 * Flips the flag and rebinds every visible row; two calls restore the starting state.
	 */
	public void toggleEngCaption() {
		if (showEngCaption) {
			showEngCaption = false;
		} else {
			showEngCaption = true;
		}
		this.notifyDataSetChanged();
	}

	public void toggleKorCaption() {
		if (showKorCaption) {
			showKorCaption = false;
		} else {
			showKorCaption = true;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Does not notify the adapter, so nothing is redrawn until something else triggers a rebind.
	 */
	public void setFocus(int i) {
		this.FOCUS_POSITION = i;
	}

	@Override
	public int getCount() {
		return capSentenceList.size();
	}

	@Override
	public CaptionSentence getItem(int position) {
		return capSentenceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids do not stay with a sentence if the list changes.
		return position;
	}

	static class ViewHolder {

		LinearLayout bothCaptionLayout;
		CustomEditText engTxt;
		TextView korTxt;
		View captionBottom;

	}

}
