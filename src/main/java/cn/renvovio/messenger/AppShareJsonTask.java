package cn.renvovio.messenger;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds share JSON for the selected apps in the background, then broadcasts it and resets the
 * selection UI.
 */
class AppShareJsonTask extends AsyncTask {

	private int mode;
	final AppFragment fragment;

	AppShareJsonTask(AppFragment appFragment) {
		this.fragment = appFragment;
	}

	/**
	 * modes[0] is kept in mode. Every selected item is deselected even if appending it fails.
	 * Returns an empty string when nothing was appended.
	 */
	protected String buildShareJson(Integer... modes) {
		mode = modes[0];
		if (fragment.selectedNames.size() > 0) {
			fragment.selectedNames.clear();
		}
		JSONArray jsonArray = new JSONArray();
		List apps = fragment.appList;
		GridView gridView = fragment.gridView;
		for (int position = 0; position < apps.size(); position++) {
			AppInfo item = (AppInfo) apps.get(position);
			if (item.selected) {
				try {
					fragment.appendShareJson(item, jsonArray, position, gridView);
				} catch (JSONException e1) {
					e1.printStackTrace();
				} finally {
					item.selected = false;
				}
			}
		}
		if (jsonArray.length() == 0) {
			return "";
		}
		return jsonArray.toString();
	}

	protected void finishShare(String jsonString) {
		// No broadcast when nothing was appended, but badges, count and layouts are reset either
		// way.
		if (!TextUtils.isEmpty(jsonString)) {
			Intent intent = new Intent(
					"cn.renvovio.messenger.action.RECEIVE_RES");
			intent.putExtra("share_json", jsonString);
			fragment.getActivity().sendBroadcast(intent);
		}
		if (fragment.adapter != null) {
			Iterator iterator = fragment.adapter.holders.iterator();
			while (iterator.hasNext()) {
				AppViewHolder holder = (AppViewHolder) iterator
						.next();
				holder.badgeView.setVisibility(View.GONE);
			}
			fragment.adapter.setCheckedCount(0);
		}
		fragment.progressLayout.setVisibility(View.GONE);
		fragment.listLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return buildShareJson((Integer[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		finishShare((String)result);
	}
}
