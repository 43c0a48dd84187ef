package cn.renvovio.sns;

import android.text.Editable;
import android.text.TextWatcher;

class TextCounterWatcher implements TextWatcher
{
	final ShareDialog dialog;

	TextCounterWatcher(ShareDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// 每次修改后刷新剩余字数
		dialog.updateCounter();
	}
}
