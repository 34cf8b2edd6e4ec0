// Stand-in for the old ads SDK's AdSize, which no registry serves: a banner's size in dp.
package com.google.ads;

public class AdSize {
	/**
	 * Only BANNER exists in this stub, whereas the SDK also offers sizes such as IAB_MRECT.
	 */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int mWidth;
	final int mHeight;

	private AdSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}
}
