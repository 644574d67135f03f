// Stand-in (stubs/): replaces android-smart-image-view's SmartImageView, which no registry serves;
// only the members this app calls. Loading is handed to Universal Image Loader.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** An ImageView that shows the image at a URL and remembers that URL (and an optional image id). */
public class SmartImageView extends ImageView {
	private static DisplayImageOptions options;
	private String url;
	private String imgId;

	public SmartImageView(Context context) { super(context); }
	public SmartImageView(Context context, AttributeSet attrs) { super(context, attrs); }
	public SmartImageView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	public void setImageUrl(String url) { load(url, null); }

	/** Shows the image and keeps the server's id of it (read back with getImg_id()). */
	public void setImageUrl(String url, String imgId) {
		this.imgId = imgId;
		load(url, null);
	}

	/** The listener is called once the image has loaded and is shown (not on failure). */
	public void setImageUrl(String url, SmartImageTask.OnCompleteListener listener) { load(url, listener); }

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getImg_id() { return imgId; }

	private void load(String url, final SmartImageTask.OnCompleteListener listener) {
		this.url = url;
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
		if (TextUtils.isEmpty(url)) { // keep whatever is shown (e.g. the layout's placeholder)
			loader.cancelDisplayTask(this);
			return;
		}
		if (options == null)
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
		loader.displayImage(url, this, options, listener == null ? null : new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
				if (bitmap != null) listener.onComplete();
			}
		});
	}
}
