/*
 * Backs the social friends list. setPlatform registers the adapter as the platform's action
 * listener and asks for the first page. The reply comes back through onComplete, onError or
 * onCancel, which pass it to handler as a message, so parsing and list changes happen in
 * handleMessage on the thread that built the adapter. parseUsers turns each platform's reply into
 * FriendInfo entries, drops ids already in userMap and updates hasMore. getView binds the rows,
 * and when it draws the last row it asks for the next page, which makes the list load as it
 * scrolls.
 */
package cn.renvovio.invite;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvovio.R;
import cn.renvovio.messenger.util.Logger2;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;

class FriendsAdapter extends BaseAdapter implements Callback,PlatformActionListener{
	
	final SocialFriendsActivity activity;
	private Context context;
	/**
	 * Index of the last page that added at least one new friend. It is -1 before any page arrives,
	 * so the first request is for page 0.
	 */
	private int pageIndex;
	/**
	 * Starts true and is reset by parseUsers from each reply; once it is false, loadNextPage
	 * requests nothing.
	 */
	private boolean hasMore;
	private Platform platform;
	/**
	 * Maps userId to FriendInfo and is used only to skip ids already listed when pages overlap.
	 */
	private HashMap userMap;
	private ArrayList friendList;
	/**
	 * Handler(Callback) binds to the looper of the constructing thread, so the adapter must be
	 * built on a thread that has one, normally the UI thread.
	 */
	private Handler handler;
	
	public FriendsAdapter(SocialFriendsActivity _activity,Context _context) {
		activity = _activity;
		context = _context;
		pageIndex = -1;
		hasMore = true;
		userMap = new HashMap();
		friendList = new ArrayList();
		handler = new Handler(this);
	}
	
	/**
	 * Returns true only when at least one friend with an unseen userId was appended. The reply
	 * layout is chosen by platform name, and a name that matches none of the four branches adds
	 * nothing and keeps hasMore.
	 */
	private boolean parseUsers(HashMap res) {
		ArrayList<HashMap> users;
		boolean added = false;
		if("SinaWeibo".equals(platform.getName())) {
			users = (ArrayList<HashMap>)res.get("users");
			for(HashMap user : users) {
				FriendInfo friend = new FriendInfo();
				// String.valueOf turns a missing key into the text "null", so all users without an
				// id share one key and only the first of them is kept.
				friend.userId = String.valueOf(user.get("id"));
				friend.name = String.valueOf(user.get("name"));
				friend.description = String.valueOf(user.get("description"));
				friend.avatarUrl = String.valueOf(user.get("profile_image_url"));
				if(!userMap.containsKey(friend.userId)) {
					userMap.put(friend.userId, friend);
					friendList.add(friend);
					added = true;
				}
			}
			// Example: total_number 12 with 10 friends held keeps hasMore true, and after a third
			// page brings the count to 12 it becomes false. Only kept friends are counted, so
			// skipped duplicates push that point back.
			int totalNumber = ((Integer)res.get("total_number"));
			hasMore = (totalNumber > friendList.size());
		}else if("TencentWeibo".equals(platform.getName())){
			ArrayList<HashMap> info;
			int hn = ((Integer)res.get("hasnext"));
			// For this platform a hasnext of 0 is read as more pages to come, and any other value
			// stops loading.
			hasMore = (hn == 0);
			info = (ArrayList<HashMap>)res.get("info");
			for(HashMap friendInfoNode : info) {
				FriendInfo friend = new FriendInfo();
				friend.name = String.valueOf(friendInfoNode.get("nick"));
				// The dedup key is the account name, not the nickname.
				friend.userId = String.valueOf(friendInfoNode.get("name"));
				ArrayList<HashMap> tweet = (ArrayList<HashMap>)friendInfoNode.get("tweet");
				// Only the first tweet's text is kept, and with no tweets the description stays
				// null.
				for (int i = 0; i < tweet.size(); i++) {
					friend.description = String.valueOf(tweet.get(i).get("text"));
					break;
				}
				if(!userMap.containsKey(friend.userId)) {
					userMap.put(friend.userId, friend);
					friendList.add(friend);
					added = true;
				}
			}
		}else if("Facebook".equals(platform.getName())) {
			users = (ArrayList<HashMap>)res.get("data");
			for(HashMap user : users) {
				FriendInfo friend = new FriendInfo();
				friend.userId = String.valueOf(user.get("id"));
				friend.name = String.valueOf(user.get("name"));
				// The avatar address is built from the id, not read from the reply. This branch
				// never sets description.
				friend.avatarUrl = "http://graph.facebook.com/"+friend.userId+"/picture?type=square";
				if(!userMap.containsKey(friend.userId)) {
					userMap.put(friend.userId, friend);
					friendList.add(friend);
					added = true;
				}
			}
			HashMap pagingMap = (HashMap)res.get("paging");
			// More pages exist only while paging carries a next entry.
			hasMore = pagingMap.containsKey("next");
		}else if("Twitter".equals(platform.getName())) {
			users = (ArrayList<HashMap>)res.get("users");
			for(HashMap user : users) {
				FriendInfo friend = new FriendInfo();
				// Friends are keyed by screen_name, and this branch leaves hasMore as it was.
				friend.userId = String.valueOf(user.get("screen_name"));
				friend.name = String.valueOf(user.get("name"));
				friend.description = String.valueOf(user.get("description"));
				friend.avatarUrl = String.valueOf(user.get("profile_image_url"));
				if(!userMap.containsKey(friend.userId)) {
					userMap.put(friend.userId, friend);
					friendList.add(friend);
					added = true;
				}
			}
		}
		return added;
	}
	
	@Override
	public FriendInfo getItem(int pos) {
		return (FriendInfo)friendList.get(pos);
	}
	
	/**
	 * Must run before any row is shown, because loadNextPage and parseUsers read platform. It does
	 * not clear friendList, userMap or pageIndex, so a second call appends to the current list.
	 */
	public void setPlatform(Platform platform) {
		Logger2.info("social_friends", "setPlatform");
		this.platform = platform;
		platform.setPlatformActionListener(this);
		loadNextPage();
	}
	
	private void loadNextPage() {
		if(hasMore) {
			// Asks for 5 friends per page. pageIndex only advances in handleMessage, so until a reply
			// adds a friend the same page is requested again.
			platform.listFriend(5, pageIndex+1, null);
		}
	}
	
	@Override
	public int getCount() {
		return friendList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder viewHolder;
		View v = null; 
		if (convertView == null) {
			viewHolder = new FriendViewHolder(activity);
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.social_friend_layout2, null);
			viewHolder.avatarView = (ImageView) v
					.findViewById(R.id.si_avatar);
			viewHolder.nameView = (TextView) v.findViewById(R.id.si_name);
			viewHolder.inviteButton = (Button) v.findViewById(R.id.si_invite);
			v.setTag(viewHolder);
		} else {
			v = convertView;
			viewHolder = (FriendViewHolder) v.getTag();
		}
		final FriendInfo flowing = getItem(position);
		Logger2.info("social_friends", "mIconLoader is "+activity.iconLoader.toString()+"viewHolder is "+viewHolder.toString()+" flowing is "+flowing.toString());
		activity.iconLoader.loadIcon(viewHolder.avatarView, flowing.avatarUrl);
		// A new listener on each bind ties a recycled button to the friend now shown at this
		// position.
		viewHolder.inviteButton.setOnClickListener(new InviteButtonClickListener(this,flowing));
		viewHolder.nameView.setText(flowing.name);
		// 根据邀请状态显示界面
		if (flowing.inviteState == 0) {
			// Only state 0 enables the button. A state outside 0 to 2 leaves whatever the recycled
			// row showed before.
			viewHolder.inviteButton.setEnabled(true);
			viewHolder.inviteButton.setClickable(true);
			viewHolder.inviteButton.setCompoundDrawablesWithIntrinsicBounds(0,
					0, 0, 0);
			viewHolder.inviteButton.setText(R.string.invite_invite);
		} else if (flowing.inviteState == 1) {
			viewHolder.inviteButton.setEnabled(false);
			viewHolder.inviteButton.setCompoundDrawablesWithIntrinsicBounds(0,
					0, 0, 0);
			viewHolder.inviteButton.setText(R.string.invite_invited);
		} else if (flowing.inviteState == 2) {
			viewHolder.inviteButton.setEnabled(false);
			viewHolder.inviteButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.social_invite_success, 0, 0);
			viewHolder.inviteButton.setText(R.string.invite_invite_success);
		}
		// Drawing the last row asks for more. While that reply is pending, each redraw of the last
		// row sends the same page request again.
		if (position == getCount() - 1) {
			loadNextPage();
		}
		return v;
	}

	/**
	 * Runs on the thread that created the adapter. what -1 closes the activity, 1 adds a page of
	 * friends and refreshes the list, 2 shows an error toast.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// The cast assumes the context passed to the constructor is an Activity.
		if (msg.what < 0) {
			// 关闭-1
			((Activity) context).finish();
		} else if (msg.what == 1) {
			// 成功 1
			// A page made only of duplicates neither advances pageIndex nor refreshes the list.
			if (parseUsers((HashMap) msg.obj)) {
				pageIndex++;
				// Hands the grown list to the activity before the rows are refreshed.
				activity.updateEmptyView(friendList);
				notifyDataSetChanged();
			}
		} else if (msg.what == 2) {
			Toast.makeText(context, R.string.share_unknowError,
					Toast.LENGTH_SHORT).show();
		}
		// Returning false lets Handler also run its own handleMessage, which does nothing on a
		// plain Handler.
		return false;
	}

	@Override
	public void onCancel(Platform platform, int what) {
		// A cancelled platform call closes the screen through the -1 message.
		handler.sendEmptyMessage(-1);
		Logger2.info("social_friends", "onCancel");
	}

	@Override
	public void onComplete(Platform platform, int what, HashMap res) {
		Logger2.info("social_friends", "onComplete");
		// The page is parsed into the list in handleMessage, on the list's own thread.
		handler.obtainMessage(1, res).sendToTarget();
	}

	@Override
	public void onError(Platform platform, int what, Throwable t) {
		// Only a toast follows. pageIndex and hasMore stay as they were, so reaching the last row
		// again retries the same page.
		t.printStackTrace();
		Logger2.info("social_friends", "Throwable is "+t.toString());
		handler.sendEmptyMessage(2);
	}

}
