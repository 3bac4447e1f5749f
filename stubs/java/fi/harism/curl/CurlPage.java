// Stand-in for the page-curl CurlPage: keeps the front bitmap.
package fi.harism.curl;

import android.graphics.Bitmap;

public class CurlPage {
	public static final int SIDE_FRONT = 1;
	public static final int SIDE_BACK = 2;
	public static final int SIDE_BOTH = 3;

	Bitmap front;

	public void setTexture(Bitmap texture, int side) {
		if ((side & SIDE_FRONT) != 0) front = texture;
	}

	public void setColor(int color, int side) {
	}
}
