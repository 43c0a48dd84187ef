/*
 * Starts a CallLogImporter for non-empty input text, passing itself and the text, while empty or
 * null input only shows a toast. Each call replaces mImporter with a fresh importer.
 */
package cn.renvovio.backup;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.renvovio.R;

public class TextSender
{

	Activity activity;
	Handler handler;
	CallLogImporter mImporter = null;
	public TextSender(Activity activity, Handler handler)
	{
		this.activity = activity;
		this.handler = handler;
	}

	public void send(String s)
	{
		if (TextUtils.isEmpty(s)) {
			Toast.makeText(activity, R.string.toast_input_is_null, Toast.LENGTH_SHORT).show();
		} else {
			mImporter = new CallLogImporter(this, s);
			mImporter.start();
		}
	}
}
