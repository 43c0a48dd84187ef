/*
 * Shows a screen that explains Bluetooth sharing of the app, colors two parts of its tip text, and
 * starts the share when the button is tapped. onCreate wires the title back view to
 * FinishClickListener and the button to ShareClickListener, which calls BluetoothSender. finish
 * adds the slide-right exit animation, and onPause and onResume report the page to the analytics
 * agent as BluetoothActivity.
 */
package cn.renvovio.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvovio.messenger.R;
import cn.renvovio.messenger.util.Logger2;

import com.umeng.analytics.MobclickAgent;

public class BluetoothActivity extends Activity{

	private Button shareButton;
	private RelativeLayout backView;
	private TextView tipText;
	
	/**
	 * Colors the first occurrence of each of two string resources inside text with the same fixed
	 * color. A part that indexOf cannot find returns -1 and is skipped, so a missing part leaves
	 * that text plain. For example, with text "abcXYdef" and part1 resolving to "XY", the span
	 * covers indices 2 to 4.
	 */
	private void highlightText(TextView textView,String text,int part1,int part2){
		SpannableStringBuilder style=new SpannableStringBuilder(text);
		
		String str1=getString(part1);
		int start1=text.indexOf(str1);
		int len1=str1.length();

		String str2=getString(part2);
		int start2=text.indexOf(str2);
		int len2=str2.length();
		
		if(start1>=0){
			style.setSpan(
					new ForegroundColorSpan(0xFF70B21A), start1,
					start1+len1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
		}
		if(start2 >= 0){
			style.setSpan(
					new ForegroundColorSpan(0xFF70B21A), start2,
					start2+len2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		textView.setText(style);		
	}
	@Override
	public void finish(){
		super.finish();
		// Every close path runs through here, so both the back view and the system back key get
		// the slide-right animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger2.info("invite", "requestCode "+requestCode+" ,resultCode "+resultCode);
		// The switch has only a default branch, so every result that comes back, including the one
		// from the share request, is only logged.
		switch(requestCode){
		default:
			break;
		}
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_bluetooth);
        shareButton=(Button)findViewById(R.id.btn_bluetooth);
        backView=(RelativeLayout)findViewById(R.id.linea_title_nav_back);
        tipText=(TextView)findViewById(R.id.tv_bluetooth_tip);
        
        String fullString = getString(R.string.bluetooth_tip);
        highlightText(tipText,fullString, R.string.bluetooth_clue,
        		R.string.short_app_name);
        
		backView.setOnClickListener(new FinishClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BluetoothActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BluetoothActivity");
		MobclickAgent.onResume(this);
	}

	
	
}
