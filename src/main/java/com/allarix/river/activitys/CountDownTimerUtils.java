/*
 * Runs a countdown on a text view used as a button. On each tick it disables the view and shows
 * the remaining seconds, with the first two characters in red. When time runs out it shows a retry
 * label, re-enables clicks and restores the normal background.
 */
package com.allarix.river.activitys;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.allarix.river.R;

public class CountDownTimerUtils extends CountDownTimer{

	private TextView btn_getauthcode ; 
	
	
	public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.btn_getauthcode = textView ; 
	}
	
	
	@Override
	public void onTick(long millisUntilFinished) {
		// 设置不可点击
		btn_getauthcode.setClickable(false);
		//设置按钮的文字
		btn_getauthcode.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		//设置更改背景
		btn_getauthcode.setBackgroundResource(R.drawable.bg_identify_code_press);
		//SpannableString数字设置为其他字体颜色
		SpannableString spannableString = new SpannableString(btn_getauthcode.getText().toString()) ; 
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED) ; 
		// The span from 0 to 2 covers both digits while 10 or more seconds remain; at 9 it covers
		// the digit and the character after it.
		spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		btn_getauthcode.setText(spannableString);
	}

	@Override
	public void onFinish() {
		// 设置按钮文字
		btn_getauthcode.setText("重新获取");
		// 设置可点击
		btn_getauthcode.setClickable(true);
		// 设置背景
		btn_getauthcode.setBackgroundResource(R.drawable.bg_identify_code_normal);
	}


	
	


}
