// Stand-in (stubs/): replaces android-smart-image-view's SmartImageTask, which no registry serves;
// only the member this app uses: the OnCompleteListener callback of SmartImageView.setImageUrl.
package com.loopj.android.image;

public class SmartImageTask {
	private SmartImageTask() {}

	/** Called on the UI thread once the image has been loaded and shown. */
	public interface OnCompleteListener {
		void onComplete();
	}
}
