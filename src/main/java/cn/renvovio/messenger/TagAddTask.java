/*
 * AsyncTask that, off the UI thread, resets the push agent's tag manager and adds one tag built
 * from the current locale, then logs success on the UI thread. addTags returns true only when the
 * result status equals ok, ignoring case. Any other status, or an exception, gives false.
 */
package cn.renvovio.messenger;

import android.os.AsyncTask;

import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.Logger2;

import com.umeng.message.tag.TagManager;

class TagAddTask extends AsyncTask {
    final ConnectFriendFragmentActivity activity;

    TagAddTask(ConnectFriendFragmentActivity activity) {
        this.activity = activity;
    }

    protected Boolean addTags(Void... params) {
        String tag = CommonUtils.getLocale();
        try {
            // reset is called before add, on the same tag manager.
            this.activity.pushAgent.getTagManager().reset();
            TagManager.Result res = this.activity.pushAgent.getTagManager().add(tag);
            Logger2.debug("test", String.format("status=%s  remain=%s", new Object[]{res.status, Integer.valueOf(res.remain)}));
            Logger2.debug("test", "result=" + res.toString());
            if ("ok".equalsIgnoreCase(res.status)) {
                return Boolean.valueOf(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.valueOf(false);
    }

    /**
     * Called from onPostExecute on the UI thread; a false or null result logs nothing.
     */
    protected void onTagsAdded(Boolean succ) {
        if (Boolean.TRUE.equals(succ)) {
            Logger2.debug("test", "tags were added successfully.");
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return addTags((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onTagsAdded((Boolean) result);
    }
}
