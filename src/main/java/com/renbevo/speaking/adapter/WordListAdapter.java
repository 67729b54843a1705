/*
 * Binds a list of Word objects to list rows. Inflated rows are reused through a ViewHolder stored
 * in each row's tag. Each row shows the word, its pronunciation and a summary. Tapping the speaker
 * icon streams the pronunciation, and a long press vibrates and opens a dictionary web view for
 * the word. Edit mode shows remove icons, and tapping one deletes the word from the database and
 * from the list passed to the constructor, which is shared with the caller.
 */
package com.renbevo.speaking.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.speaking.R;
import com.renbevo.speaking.WordBookActivity;
import com.renbevo.speaking.db.WordDBManager;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.media.StreamPlayer;
import com.renbevo.speaking.model.Word;
import com.renbevo.speaking.utils.Logger;

import java.util.List;

public class WordListAdapter extends BaseAdapter implements View.OnClickListener{
	private List<Word> wordList;
	private boolean isEditMode=false;
	private LayoutInflater inflater;	
	Context context;
	Vibrator vibrator;
	/**
	 * Holds whichever row was bound most recently, because each getView call overwrites it.
	 */
	private ViewHolder holder;
	static class ViewHolder{
		TextView word;
		TextView pron;
		TextView summary;
		ImageView speaker;
		ImageView remove;		
	}
	public WordListAdapter(Context ctx, List<Word> list)
	{
		super();
		this.wordList=list;
		this.context=ctx;
		inflater=LayoutInflater.from(ctx);
		vibrator= (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);	
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		}
		
	}
	/**
	 * Flips edit mode, then notifyDataSetChanged rebinds the visible rows so that every remove
	 * icon shows or hides.
	 */
	public void showEditButton()
	{
		if(!isEditMode)	isEditMode=true;
		else isEditMode=false;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{	 
		final Word word=getItem(position);
		if(convertView==null)
		{
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.word_list_row, parent,false);
			holder.word=(TextView) convertView.findViewById(R.id.word_query);
			holder.pron=(TextView) convertView.findViewById(R.id.word_pron);			
			holder.summary=(TextView) convertView.findViewById(R.id.word_summary);
			holder.remove=(ImageView) convertView.findViewById(R.id.remove_word);
			holder.speaker=(ImageView) convertView.findViewById(R.id.word_speaker);
			convertView.setTag(holder);
		}else holder=(ViewHolder) convertView.getTag();
		
		// Listeners are reattached on every bind, because a recycled row would otherwise keep the
		// closure for the word it showed before.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
			     vibrator.vibrate(30);
			     Logger.log("WORD LONG CLICK: "+word.getWord());
			     WordBookActivity.showDicWebview(v.getRootView(), word.getWord());
			     return false;
			}
		});
		holder.speaker.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				Word w=(Word)view.getTag();				
				StreamPlayer.play(context,w.getPronFile(), new AsyncCallBack<String>() {
					
					@Override
					public void call(String data) {
						
					}
				});
				
			}
		});
		// The speaker handler reads the word from this tag rather than from the closure, so the
		// tag must be set on every bind.
		holder.speaker.setTag(word);
		holder.word.setText(word.getWord());
		// The pronunciation is parsed as HTML and wrapped in brackets. Setting empty text when it
		// is null or empty also clears text left over in a recycled row.
		if(word.getPron()!=null&&word.getPron().length()>0)			
			holder.pron.setText("["+Html.fromHtml(word.getPron())+"]");
		else holder.pron.setText("");
		
		holder.summary.setText(word.getSummary());
		if(isEditMode)	holder.remove.setVisibility(View.VISIBLE);
		else holder.remove.setVisibility(View.GONE);
		holder.remove.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View view) {
				Word w=(Word)view.getTag();
				Logger.log("DEL:"+w.getWord());
				WordDBManager.delete(context, w);
				// The word is removed from the backing list before the refresh, so getCount
				// returns the reduced size when the rows are rebound.
				wordList.remove(w);
				WordListAdapter.this.notifyDataSetChanged();				
			}
		});
		holder.remove.setTag(word);		
		return convertView;
	}

	@Override
	public int getCount() {
		return wordList.size();
	}

	@Override
	public Word getItem(int index) {
		return wordList.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so after a delete the ids of all later rows shift down by one.
		return position;
	}
}
