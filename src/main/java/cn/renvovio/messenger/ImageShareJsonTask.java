package cn.renvovio.messenger;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.renvovio.bitmapfun.util.BackgroundTask;

import java.util.Iterator;

class ImageShareJsonTask extends BackgroundTask {
    ImageCursorAdapter adapter;
    final ImageFragment fragment;

    ImageShareJsonTask(ImageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns an empty string when the active tab has no adapter yet. That empty result suppresses
     * the broadcast.
     */
    protected String buildShareJson(Integer... args) {
        this.adapter = this.fragment.currentTab == 0 ? this.fragment.otherAdapter : this.fragment.cameraAdapter;
        if (this.adapter == null) {
            return "";
        }
        return this.adapter.getCheckedJson();
    }

    /**
     * Even with empty JSON, every bound row's check icon is hidden and the checked count is reset
     * to 0.
     */
    protected void onShareJsonReady(String json) {
        if (!TextUtils.isEmpty(json)) {
            Intent intent = new Intent("cn.renvovio.messenger.action.RECEIVE_RES");
            intent.putExtra("share_json", json);
            this.fragment.getActivity().sendBroadcast(intent);
        }
        if (this.adapter != null) {
            Iterator it = this.adapter.boundHolders.iterator();
            while (it.hasNext()) {
                ((ImageItemHolder) it.next()).iconView.setVisibility(View.GONE);
            }
            this.adapter.checkedCount = 0;
        }
        cancel(true);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return buildShareJson((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onShareJsonReady((String) result);
    }
}
