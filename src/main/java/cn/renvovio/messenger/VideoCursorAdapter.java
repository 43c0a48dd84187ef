/*
 * Binds video rows from a MediaStore cursor and builds the JSON for sending one of them. Rows read
 * fixed column indexes, so the cursor's projection order must match. newView caches child views in
 * a MediaViewHolder tag, and bindView fills them and wires each action button to a listener that
 * holds the row position. buildVideoJson turns one row into a one-element JSON array and records
 * the row's thumbnail in the fragment's selectedItems. onContentChanged keeps checkedItems sized
 * to the row count and refreshes the count label and empty view. Thumbnail loading pauses during
 * flings.
 */
package cn.renvovio.messenger;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Video;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.setname.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCursorAdapter extends ResourceCursorAdapter 
	implements OnScrollListener{
	
	final MediaFragment fragment;
	
	/**
	 * One Boolean per cursor row, all false at start, rebuilt whenever the row count changes.
	 */
	public List checkedItems = new ArrayList();
	
	private int selectedPosition = 0;
	
	private int thumbWidth = 0;
	private int thumbHeight = 0;
	
	public VideoCursorAdapter(MediaFragment mediaFragment,Context context, int layout, Cursor c) {
		super(context, layout, c);
		this.fragment = mediaFragment;
		// Thumbnails scale with the screen width: 1080 pixels gives a minimum of 270 by 216.
		thumbWidth = fragment.screenWidth / 4;
		thumbHeight = fragment.screenWidth / 5;
		for (int i = 0; i < c.getCount(); i++) {
			checkedItems.add(Boolean.valueOf(false));
		}
	}
	
	/**
	 * Turns an adapter position into a child index by subtracting the first visible position; a
	 * row above the visible range or without a laid-out child adds nothing.
	 */
	private void addToSelection(int itemPosition){
		int first = fragment.videoList.getFirstVisiblePosition();
		int index = itemPosition - first;
		if(index>=0){
		   View itemView = fragment.videoList.getChildAt(index);
		   if(itemView!=null){
			   MediaViewHolder holder = (MediaViewHolder)itemView.getTag();
			   fragment.selectedItems.add(holder.thumbView);
		   }
		}
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	/**
	 * Returns null when the row cannot be reached, its file no longer exists, or building the
	 * object failed; otherwise a JSON array with one object. The cursor's earlier position is
	 * saved so it can be restored afterwards.
	 */
	public String buildVideoJson(int itemPosition){
		// A new selection replaces the previous one, so selectedItems holds at most the one
		// thumbnail added below.
		if(fragment.selectedItems.size()>0){
			fragment.selectedItems.clear();
		}
		Cursor videoCursor = getCursor();
		int position = videoCursor.getPosition();
	    JSONArray audioArray = new JSONArray();
		if(videoCursor.moveToPosition(itemPosition)){
			File audioFile = new File(videoCursor.getString(1));
			if(!audioFile.exists()){
				return null;
			}
			JSONObject json = null;
			try {
				json = new JSONObject();
				json.put("category", "video");
				json.put("file_path", videoCursor.getString(1));
				json.put("res_name", videoCursor.getString(2));
				json.put("create_time", videoCursor.getLong(4));
				json.put("ip_addr", WifiApUtil.getIpAddress(fragment.getActivity()));
				json.put("spirit_name", AppPrefs.getNickname(fragment.getActivity()));
				json.put("imei", AppPrefs.getDeviceId(fragment.getActivity()));
				audioArray.put(json);
				addToSelection(itemPosition);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Restoring the position keeps the move above from disturbing code that reads the shared
		// cursor later.
		videoCursor.moveToPosition(position);
		if(audioArray.length()==0){
			return null;
		}
		return audioArray.toString();
	}
	
	/**
	 * Every change also makes the fragment report its count again.
	 */
	public void setSelectedPosition(int position){
		selectedPosition = position;
		fragment.reportCount();
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		MediaViewHolder holder = (MediaViewHolder) view.getTag();
		// Column 0 is kept as fileSize and is also the key passed to the thumbnail loader.
		holder.filePath = cursor.getString(1);
		holder.fileSize = cursor.getLong(0);
		int itemPosition = cursor.getPosition();
		holder.dateView
				.setText(cursor.getString(cursor.getColumnIndex(Video.VideoColumns.TITLE)));
		holder.pathView.setText(Formatter.formatFileSize(fragment.getActivity(),
				cursor.getLong(cursor.getColumnIndex(Video.VideoColumns.SIZE))));
		// The listener keeps the position the row had at bind time, so a recycled view gets a new
		// listener on each bind.
		holder.actionButton.setOnClickListener(new ReceiveResClickListener(this,itemPosition));
		// sizeView is bound to the thumb_title view in newView, so the duration text appears
		// there.
		holder.sizeView.setText(fragment.formatDuration(cursor.getLong(7),true));
		fragment.audioIconLoader.display(holder.thumbView, holder.fileSize);
		Logger2.info("media", "video bindView --------------getPosition-----" + holder.fileSize);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View itemView = super.newView(context, cursor, parent);
		MediaViewHolder holder = new MediaViewHolder(fragment);
		holder.thumbView = (ImageView)itemView.findViewById(R.id.thumb_img);
		holder.titleView = (TextView)itemView.findViewById(R.id.thumb_title);
		holder.titleView.setMinimumWidth(thumbWidth);
		holder.thumbView.setMinimumWidth(thumbWidth);
		holder.thumbView.setMinimumHeight(thumbHeight);
		holder.dateView = (TextView)itemView.findViewById(R.id.thumb_date);
		holder.pathView = (TextView)itemView.findViewById(R.id.thumb_path);
		holder.actionButton = (Button)itemView.findViewById(R.id.btn_receive_res);
		// sizeView and titleView refer to the same thumb_title view.
		holder.sizeView = (TextView)itemView.findViewById(R.id.thumb_title);
		itemView.setTag(holder);
		return itemView;
	}
	
	@Override
	protected void onContentChanged() {
		super.onContentChanged();
		// Rebuilt only when the row count changes; with the same count the old flags stay, and a
		// rebuild resets all flags, the selected position and the count label.
		if(checkedItems.size()!=getCount()){
			if(checkedItems.size()>0){
				checkedItems.clear();
			}
			for (int i = 0; i < getCount(); i++) {
				checkedItems.add(Boolean.valueOf(false));
			}
			setSelectedPosition(0);
			fragment.videoCountView.setText(fragment.getString(R.string.video_label) + "("
					        + getCount() + ")");
		}
		Logger2.info("media", "VIDEO-----onContentChanged----");
		// The list and empty view are switched only while tab 1 is showing, so content changes in
		// other tabs leave them alone.
		if(fragment.currentTab == 1){
			if(getCount()==0){
				fragment.videoList.setVisibility(View.GONE);
				fragment.emptyView.setText(R.string.no_videos_files);
				fragment.emptyView.setVisibility(View.VISIBLE);
			}else{
				fragment.emptyView.setVisibility(View.GONE);
				fragment.videoList.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Thumbnail loading waits during a fling and resumes on idle or touch scrolling.
		if(scrollState == OnScrollListener.SCROLL_STATE_FLING){
			fragment.audioIconLoader.pause();
		}else{
			fragment.audioIconLoader.resume();
		}
	}
}
