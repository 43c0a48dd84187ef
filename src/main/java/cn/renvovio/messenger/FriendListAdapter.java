/*
 * Adapts the host activity's friend list to rows of adapter_detail_row, reusing recycled row views
 * through an ItemViewHolder kept in the view tag. Each row shows the FriendInfo namePart in both
 * text views and switches layout and click target by the parity of its position.
 */
package cn.renvovio.messenger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {

	final ConnectFriendFragmentActivity activity;
	/**
	 * Held by reference, so changes made by the owner appear after notifyDataSetChanged.
	 */
	List friends;
	private LayoutInflater inflater;

	public FriendListAdapter(ConnectFriendFragmentActivity activity,
			Context context, List frdsList) {

		super();
		this.activity = activity;
		this.friends = frdsList;

		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return this.friends.size();
	}

	@Override
	public Object getItem(int i) {

		return this.friends.get(i);
	}

	@Override
	public long getItemId(int i) {

		// The position doubles as the item id, so ids shift when the list changes.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {
		View v;
		final ItemViewHolder itemViewHolder;
		// A new row is inflated and its child views are looked up once; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			v = this.inflater.inflate(R.layout.adapter_detail_row, null);
			itemViewHolder = new ItemViewHolder(this);
			itemViewHolder.titleView = (TextView) v.findViewById(R.id.title);
			itemViewHolder.subtitleView = (TextView) v
					.findViewById(R.id.subtitle);
			itemViewHolder.contentLayout = (LinearLayout) v
					.findViewById(R.id.content_layout);
			itemViewHolder.actionLayout = (LinearLayout) v
					.findViewById(R.id.action_layout);
			v.setTag(itemViewHolder);
		} else {
			v = convertView;
			itemViewHolder = (ItemViewHolder) v.getTag();
		}

		final FriendInfo friend = (FriendInfo) this.friends.get(i);

		itemViewHolder.titleView.setText(friend.namePart);
		itemViewHolder.subtitleView.setText(friend.namePart);

		final View.OnClickListener listener;
		// Even rows show the content layout, odd rows the action layout
		if (i % 2 == 0) {
			itemViewHolder.contentLayout.setVisibility(View.VISIBLE);
			itemViewHolder.actionLayout.setVisibility(View.INVISIBLE);
			listener = new FriendTitleClickListener(this, friend);
			itemViewHolder.titleView.setOnClickListener(listener);
		} else {
			itemViewHolder.contentLayout.setVisibility(View.INVISIBLE);
			itemViewHolder.actionLayout.setVisibility(View.VISIBLE);
			listener = new FriendSubtitleClickListener(this, friend);
			itemViewHolder.subtitleView.setOnClickListener(listener);
		}

		return (v);
	}

}
