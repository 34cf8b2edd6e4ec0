// Stand-in for the old ads SDK's AdView, an ad service that is not rebuilt here: a plain grey
// bar of the banner's height, as wide as its parent, that shows and loads no ad.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private final AdSize mSize;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		mSize = size;
		setBackgroundColor(Color.GRAY);
	}

	/**
	 * Loads nothing here; the SDK's AdView requests and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(getDefaultSize((int) (mSize.mWidth * density), widthMeasureSpec),
				(int) (mSize.mHeight * density));
	}
}
