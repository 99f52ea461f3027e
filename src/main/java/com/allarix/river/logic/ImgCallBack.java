/*
 * Callback contract that delivers a loaded Bitmap together with its target ImageView.
 */
package com.allarix.river.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	public void resultImgCall(ImageView imageView,Bitmap bmp);
}
