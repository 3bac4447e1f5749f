package testsupport;

import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.MultiFormatWriter;
import com.jalvefen.smartbip.android.Manager;

import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * Camera preview frames holding a barcode, fed to the camera service's preview callback as the
 * camera would, so the scanner screens' real worker decodes them.
 */
public final class Frames {
	public static final int WIDTH = 640;
	public static final int HEIGHT = 480;

	private Frames() {
	}

	/**
	 * An NV21 frame whose grey plane holds the code. A 1D code has vertical bars (read along the
	 * rows) unless {@code across} turns them horizontal (read along the columns).
	 */
	public static byte[] nv21(BarcodeFormat format, String text, boolean across) {
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 0xff);
		java.util.Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 0x80);
		if (text == null) {
			return frame;
		}
		try {
			int size = format == BarcodeFormat.QR_CODE ? 300 : 400;
			BitMatrix m = new MultiFormatWriter().encode(text, format, size, format == BarcodeFormat.QR_CODE ? size : 160);
			int x0 = (WIDTH - (across ? m.getHeight() : m.getWidth())) / 2;
			int y0 = (HEIGHT - (across ? m.getWidth() : m.getHeight())) / 2;
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					if (m.get(x, y)) {
						frame[across ? (y0 + x) * WIDTH + x0 + y : (y0 + y) * WIDTH + x0 + x] = 0;
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return frame;
	}

	/**
	 * Hands a frame to the listener the open scanner screen set on the camera service. The host
	 * cannot compress a YUV frame to JPEG, so the empty JPEG that the scanner decodes into the
	 * item photo is given the frame's size.
	 */
	public static void scan(byte[] frame) {
		ShadowBitmapFactory.provideWidthAndHeightHints(Uri.EMPTY, WIDTH, HEIGHT);
		Manager.getServiceFactory().getCameraService().getListener().onPreviewFrame(frame, WIDTH, HEIGHT);
	}
}
