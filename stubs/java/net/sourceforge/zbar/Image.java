// Stand-in for ZBar's Image: a frame buffer; convert to Y800 keeps the grey plane (first width*height bytes).
package net.sourceforge.zbar;

import java.util.Arrays;
import java.util.List;

public class Image {
	private static final List<String> GREY = Arrays.asList("Y800", "GREY", "GRAY");
	private static final List<String> PLANAR = Arrays.asList("NV21", "NV12", "YV12", "Y800", "GREY", "GRAY");

	final int width;
	final int height;
	private final String format;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Converts only to grey from the listed formats; ZBar itself converts between many more
	 * formats.
	 */
	public Image convert(String format) {
		if (!GREY.contains(format) || !PLANAR.contains(this.format) || data == null || data.length < width * height) {
			return null;
		}
		Image grey = new Image(width, height, format);
		grey.data = Arrays.copyOf(data, width * height);
		return grey;
	}
}
