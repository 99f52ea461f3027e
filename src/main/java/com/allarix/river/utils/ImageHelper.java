/*
 * Initialises the shared Universal Image Loader singleton the first time it is needed, with its
 * default configuration built from the application context, and then passes the URL and the target
 * view to it for display.
 */
package com.allarix.river.utils;

import android.widget.ImageView;

import com.allarix.river.system.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 加载网络图片（Universal Image Loader，后台线程下载）
 */
public class ImageHelper {

	public void loadImage(ImageView imageView, String url, boolean cache) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(MyApplication.getApplication()));
		}
		imageLoader.displayImage(url, imageView);
	}
}
