/*
 * Renders each VideoContent as a row holding a horizontal strip of video cells built by
 * makeColumnTypeView. Each cell shows a title cut to 40 characters, a duration and a network image
 * loaded through the shared Volley image loader. Tapping a cell sends "CLICK" with its video, and
 * a long press asks for confirmation in a dialog before sending "UPDATE". The remove icon is shown
 * only in edit mode; it takes the video out of the list the strip was built from, rebinds, and
 * sends "UPDATE". makeRssListForColumn separately groups videos into fixed-size chunks keyed by
 * their running count.
 */
package com.renbevo.speaking.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.renbevo.speaking.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ChannelVideoListAdapter extends BaseAdapter implements View.OnClickListener {

  
  /**
   * Read while each cell is built, so a change only shows after the rows are rebuilt.
   */
  private boolean isEditMode = false;
  private List<VideoContent> videoList;
  Context context;
  private LayoutInflater inflater;
  /**
   * Shared across rows; makeColumnTypeView also writes each cell's remove icon into it.
   */
  private ViewHolder holder;
  ImageLoader mImageLoader;
  AsyncCallBack<CallBackEvent> callback;


  public ChannelVideoListAdapter(Context context, List<VideoContent> _data, AsyncCallBack callback) {
    this.videoList = _data;
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.callback = callback;
    // NetworkImageView cells fetch and cache their images through this loader.
    mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
  }

  /**
   * Flips edit mode on each call, so two calls restore it, then rebinds so every cell's remove
   * icon is shown or hidden.
   */
  public void showEditButton(){
    if(!isEditMode){
      isEditMode = true;
    }else{
      isEditMode = false;
    }
    this.notifyDataSetChanged();
  }
  

  @Override
  public void onClick(View v) {

    v.getId();

  }

  @Override
  public View getView(final int _position, View _convertView, ViewGroup _parent) {

    final VideoContent _item = getItem(_position);

    if (_convertView == null) {
      holder = new ViewHolder();
      _convertView = inflater.inflate(R.layout.channel_video_list_row, _parent, false);
      
      holder.videoTypeColumn = (LinearLayout) _convertView.findViewById(R.id.video_type_column);
     
      _convertView.setTag(holder);
    } else {
      holder = (ViewHolder) _convertView.getTag();
    }
    // The strip is rebuilt from scratch on every bind, so a recycled row never keeps old cells,
    // but every cell is inflated again each time.
    holder.videoTypeColumn.removeAllViews();
    LinearLayout llayout = makeColumnTypeView(_item.getVideos());
    holder.videoTypeColumn.addView(llayout);
    return _convertView;
  }

  // 컬럼 업데이트.
  private void updateList(List<Video> rssList){
      
    holder.videoTypeColumn.removeAllViews();
    LinearLayout llayout = makeColumnTypeView(rssList);
    holder.videoTypeColumn.addView(llayout);
    notifyDataSetChanged();
  }

  // 가로형 리스트를 만드는 layout return.
  public LinearLayout makeColumnTypeView(List<Video> rssList) {

    LinearLayout llayout = new LinearLayout(context);
    llayout.setOrientation(LinearLayout.HORIZONTAL);
    llayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

    // VIEW

    for (final Video _video : rssList) {

      // layout
      View child = View.inflate(this.context, R.layout.video_type_column_item, null);

      LinearLayout itemLayout = (LinearLayout) child.findViewById(R.id.video_item_layout);

      // ui components
      TextView title = (TextView) child.findViewById(R.id.video_type_column_title);
      TextView dur = (TextView) child.findViewById(R.id.video_type_column_duration);
      // StringUtils.substring passes a null title through as null and leaves titles under 40
      // characters whole.
      title.setText(StringUtils.substring(_video.getTitle(), 0, 40));
      dur.setText(_video.getDuration());

      // IMG
      NetworkImageView img = (NetworkImageView) child.findViewById(R.id.video_type_column_img);
      img.setImageUrl(_video.getImage(), mImageLoader);

      child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
      child.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          
          callback.call(new CallBackEvent("CLICK",_video));
        }
      });

      // NO DATA
      if (_video.getTitle() == null) {
        itemLayout.setVisibility(View.GONE);
      }



      llayout.addView(child);

      // The holder field is overwritten for each cell, so the listener below reads its video from
      // the clicked view's tag rather than from the holder.
      holder.remove = (ImageView) child.findViewById(R.id.remove_video);
      
      if(isEditMode){
        holder.remove.setVisibility(View.VISIBLE);

      }else{
        holder.remove.setVisibility(View.GONE);
      }
      
      // The video is read from the cell's tag, which is set right after this listener is
      // registered and so is in place before any long press. Answering yes sends "UPDATE" with
      // that video.
      child.setOnLongClickListener(new View.OnLongClickListener() {
        
        @Override
        public boolean onLongClick(View v) {
          
          final Video _video = (Video) v.getTag();
          new AlertDialog.Builder(context)
          .setIcon(android.R.drawable.ic_dialog_alert)
          .setMessage("삭제하시겠습니까?")
          .setPositiveButton("네", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
              callback.call(new CallBackEvent("UPDATE",_video));
              
            }
          })
          .setNegativeButton("아니오", null)
          .show();
          // Consumed, so the long-press does not also open the video.
          return true;
        }
      });
      
      child.setTag(_video);

      // Removes the video from rssList, which in getView is the row's own video list, then rebinds
      // so the strip is rebuilt without that cell.
      holder.remove.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          final Video _video = (Video) v.getTag();
          Logger.log("DEL:"+_video.getId());
          rssList.remove(_video);        
         
            
          ChannelVideoListAdapter.this.notifyDataSetChanged();
          // and deleted on the server, as the long-press does
          callback.call(new CallBackEvent("UPDATE",_video));
          
        }
      });
      holder.remove.setTag(_video);

    }
    return llayout;
  }

  /**
   * Multiplies by the screen density and truncates; 10 dp at density 2.625 gives 26.25, returned
   * as 26.
   */
  public int convertDpToInt(int dpValue) {
    float d = context.getResources().getDisplayMetrics().density;
    int margin = (int) (dpValue * d);
    return margin;
  }

  /**
   * With 7 videos, columnSize 3 and a large totalNum, the map holds 3→[v1..v3] and 6→[v4..v6], and
   * v7 is left in an unstored list. With totalNum 4 and columnSize 2, the loop stores keys 2 and
   * 4, then breaks when count reaches 5. HashMap iteration order does not follow the keys.
   */
  public Map<Integer, List<Video>> makeRssListForColumn(List<Video> rssList, int columnSize,
      int totalNum) {

    Map<Integer, List<Video>> map = new HashMap<Integer, List<Video>>();
    int count = 0;
    List<Video> reList = new ArrayList<Video>();
    for (Video _rss : rssList) {
      reList.add(_rss);
      count = count + 1;

      if(count>totalNum){
        break;
      }

      if ((count % columnSize) == 0) {
        map.put(count, reList);
        reList = new ArrayList<Video>();
      }

    }

    return map;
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

  static class ViewHolder {

    LinearLayout videoTypeColumn;
    LinearLayout videoTypeList;  
    
    ImageView remove;
  }

}
