// Stand-in for ZBar's ImageScanner, decoding with ZXing: Y density scans rows, X density scans columns (a transposed copy).
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ImageScanner {
	private static final int[] TYPES = { Symbol.EAN8, Symbol.UPCE, Symbol.UPCA, Symbol.EAN13, Symbol.CODE39,
			Symbol.PDF417, Symbol.QRCODE, Symbol.CODE128 };
	private static final BarcodeFormat[] FORMATS = { BarcodeFormat.EAN_8, BarcodeFormat.UPC_E, BarcodeFormat.UPC_A,
			BarcodeFormat.EAN_13, BarcodeFormat.CODE_39, BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE,
			BarcodeFormat.CODE_128 };

	private final MultiFormatReader reader = new MultiFormatReader();
	private final Set<BarcodeFormat> enabled = EnumSet.noneOf(BarcodeFormat.class);
	/**
	 * Densities act only as on/off here: any positive value scans every line, while in ZBar the
	 * value is the stride between scanned lines.
	 */
	private int xDensity = 1, yDensity = 1;
	private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

	public void setConfig(int symbology, int config, int value) {
		if (config == Config.X_DENSITY) {
			xDensity = value;
		} else if (config == Config.Y_DENSITY) {
			yDensity = value;
		} else if (config == Config.ENABLE) {
			for (int i = 0; i < TYPES.length; i++) {
				if (symbology == Symbol.NONE || symbology == TYPES[i]) {
					if (value != 0) enabled.add(FORMATS[i]); else enabled.remove(FORMATS[i]);
				}
			}
		}
	}

	/**
	 * Returns at most one symbol, decoding rows first and columns only if rows fail; ZBar reports
	 * every symbol it finds in both passes.
	 */
	public int scanImage(Image image) {
		Result result = null;
		if (!enabled.isEmpty()) {
			if (yDensity > 0) result = decode(image.data, image.width, image.height);
			if (result == null && xDensity > 0) {
				byte[] transposed = new byte[image.data.length];
				for (int y = 0; y < image.height; y++)
					for (int x = 0; x < image.width; x++)
						transposed[x * image.height + y] = image.data[y * image.width + x];
				result = decode(transposed, image.height, image.width);
			}
		}
		ArrayList<Symbol> symbols = new ArrayList<Symbol>();
		if (result != null) {
			for (int i = 0; i < TYPES.length; i++)
				if (FORMATS[i] == result.getBarcodeFormat()) symbols.add(new Symbol(TYPES[i], result.getText()));
		}
		results = new SymbolSet(symbols);
		return symbols.size();
	}

	private Result decode(byte[] y, int w, int h) {
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, enabled);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(y, w, h, 0, 0, w, h, false))), hints);
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	public SymbolSet getResults() {
		return results;
	}
}
