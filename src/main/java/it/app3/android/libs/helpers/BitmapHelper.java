package it.app3.android.libs.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import it.app3.android.log.Log;

public class BitmapHelper
{
	private static final String TAG = BitmapHelper.class.getSimpleName();

	/* --------------------------------------------------------------------------
	/* Static Resize and crop bitmap functions
	/ -------------------------------------------------------------------------- */
	
	public static Bitmap resizeAndCropImage(Bitmap input, int width, int height) { return resizeAndCropImage(input, width, height, 0); } 
	
	public static Bitmap resizeAndCropImage(Bitmap input, int width, int height, int roundRadius)
	{
		// upSize is true when the source is smaller than the target on either axis. It becomes the
		// filter flag for createScaledBitmap.
		return (input == null ? null : resizeAndCropImage(input, width, height, roundRadius, (input.getWidth() < width || input.getHeight() < height) ? true : false));
	}

	public static Bitmap resizeAndCropImage(String imagePath, int width, int height) { return resizeAndCropImage(imagePath, width, height, 0); }
	
	public static Bitmap resizeAndCropImage(String imagePath, int width, int height, int roundRadius)
	{
		/* Carica le dimensioni del bitmap in "opt" senza caricare tutti i pixel */
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// This decode returns no pixels and only fills outWidth and outHeight.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opt);
		
		/* definiamo se dobbiamo ingrandire l'immagine */
		boolean upSize = (opt.outWidth < width || opt.outHeight < height) ? true : false;
		 
		int scale = 1;
		// Doubles while both axes at the next scale still exceed the target, so the decoded image
		// is never smaller than requested. For example, 4000x3000 to 500x400 stops at scale 4,
		// which gives 1000x750.
		while (height < opt.outHeight / (scale * 2) && width < opt.outWidth / (scale * 2)) {
			scale *= 2; }
		
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = scale;
		
		Bitmap input = BitmapFactory.decodeFile(imagePath, opt);
		return input == null ? null : resizeAndCropImage(input, width, height, roundRadius, upSize);
	}
	
	/* --------------------------------------------------------------------------
	/ Draw a bitmap into a specific size crop to rectangle and draw to the center
	/ -------------------------------------------------------------------------- */
	
	private static Bitmap resizeAndCropImage(Bitmap input, int width, int height, int roundRadius, boolean upSize)
	{
		
		Log.t(TAG, "resize and crop image to size "+width+"x"+height+", r:"+roundRadius);
		
		/*
		 * Se la dimensione è corretta non devo fare nulla
		 */
		if(input.getWidth() != width || input.getHeight() != height || roundRadius != 0)
		{
			/*
			 * In base alle proporzioni definisco che ratio
			 * ha la dimensione dell'immagine con rispetto alla dimensione
			 * da impostare, l'asse che mi definisce il blocco è_
			 * l'altezza quello di controllo è la larghezza. 
			 */
			int pw = (input.getWidth() * height) / input.getHeight();
			// pw is the width after scaling to the target height, and ph is the height after
			// scaling to the target width. For example, 1000x750 to 500x400 gives pw=533 and
			// ph=375.
			int ph = (input.getHeight() * width) / input.getWidth();
			
			// 1 - Resize the image respecting proportions
			Bitmap bitmap = null;
			// Keeps the scaled image at least as large as the target on both axes, so the centred
			// crop fits. In the example it scales to 533x400 and crops at offset 16,0.
			if(pw >= width){
				bitmap = Bitmap.createScaledBitmap(input, pw, height, upSize);
			} else {
				bitmap = Bitmap.createScaledBitmap(input, width, ph, upSize);
			}
			/*
			 * calcolo l'offset è rapportato a dove inizia
			 * il bitmap della singola crop
			 */
			if(bitmap.getWidth() != width || bitmap.getHeight() != height || roundRadius != 0)
			{
				int offset_width = (bitmap.getWidth() / 2) - (width / 2);
				int offset_height = (bitmap.getHeight() / 2) - (height / 2);
				
				if(offset_width < 0)offset_width = 0;
				if(offset_height < 0)offset_height = 0;
				
				if(roundRadius == 0){
					bitmap = Bitmap.createBitmap(bitmap, offset_width, offset_height, width, height);
				} else {
					Bitmap roundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(roundBitmap);
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					// The rounded rectangle is drawn first as a mask. SRC_IN then keeps bitmap
					// pixels only inside it, so the order matters.
					canvas.drawRoundRect(new RectF(0, 0, width, height), roundRadius, roundRadius, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					Rect src = new Rect(offset_width, offset_height, offset_width + width, offset_height + height);
					Rect dst = new Rect(0, 0, width, height);
					canvas.drawBitmap(bitmap, src, dst, paint);
					bitmap = roundBitmap;
				}
			}
			
			/*
			 * Riporto il valore di bitmap in input
			 */
			input = bitmap;
		}
		
		// When no change is needed, the same Bitmap object passed in is returned.
		return input;
	}
}
