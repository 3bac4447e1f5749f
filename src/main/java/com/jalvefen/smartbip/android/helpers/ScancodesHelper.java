package com.jalvefen.smartbip.android.helpers;

import com.jalvefen.smartbip.android.barcode.scanner.Barcode;

import it.app3.android.log.Log;

/**
 * Scan codes helper class
 * 
 *
 */
public class ScancodesHelper {

	/* logging */
	private static final String TAG = ScancodesHelper.class.getSimpleName();
	
	/**
	 * 
	 * @param barcodeFormat
	 * @return String
	 */
	public static String getBarcodeType(Barcode.Format barcodeFormat){
		String barcodeType = null;
		if(barcodeFormat.equals(Barcode.Format.EAN_8)){
			barcodeType = "DL_EAN_8";
		}else if(barcodeFormat.equals(Barcode.Format.EAN_13)){
			barcodeType = "DL_EAN_13";
		}else if(barcodeFormat.equals(Barcode.Format.UPC_A)){
			barcodeType = "DL_UPC_A";	
		}else if(barcodeFormat.equals(Barcode.Format.UPC_E)){
			barcodeType = "DL_UPC_E";
		}else if(barcodeFormat.equals(Barcode.Format.CODE_128)){
			barcodeType = "DL_CODE_128_STANDARD";
		}else if(barcodeFormat.equals(Barcode.Format.CODE_39)){
			barcodeType = "DL_CODE_39_STANDARD";
		}
		return barcodeType;
	}
	
	/**
	 * 
	 * @param barcode
	 * @param mask
	 * @return boolean
	 */
	public static boolean checkScanCodeForMask(String barcode, String mask){
		boolean result = false;
		
		if(mask != null && mask.length()!= 0 && barcode != null){
			if(mask.length() == barcode.length()){
				
				for(int idx = 0; idx < mask.length(); idx++){
					Character c = mask.charAt(idx);
					// Valid scancode: if a char is _ or if char is equal respect to barcode char
					if(c == '_' || c == barcode.charAt(idx)){
						result = true;
					}
					else{
						result = false;
						break;
					}
					
				}
				
			}
		}
		
		return result;
	}
	
	/**
	 * 
	 * @param barcode
	 * @param masks
	 * @return boolean
	 */
	public static boolean checkScanCodeForSpecialScanCodes(String barcode, String[] masks){
		boolean result = false;

		for(String mask : masks){
			if(checkScanCodeForMask(barcode, mask)){
				result = true;
				break;
			}

		}
		return result;
	}
	
	/**
	 * 
	 * @param barcode
	 * @return int
	 */
	public static int extractShopLaneFromBarcode(String barcode){
		int shopLane = 1;
		String tmpShopLane = barcode.substring(8, 11);
		try{
			shopLane = Integer.parseInt(tmpShopLane);
		}catch(Exception e){
			Log.e(TAG, e);
		}
		return shopLane;
	}
	
    /**
     * 
     * @param barcode
     * @param barcodeType
     * @return String
     */
    public static String extractScanCodeFromBarcode(String barcode, String barcodeType){
    	String scanCode = barcode;
		if("DL_CODE_128_STANDARD".equals(barcodeType) && barcode.length() == 15){
			// If initial digits of scan code are 00000
			if(barcode.startsWith("00000")){
				// Remove the initial 0s
				// Remove the last two digits
				scanCode = barcode.substring(5, 13);
			}
			else{
				// Remove the last two digits
				scanCode = barcode.substring(0, 13);
			}
		}
		
		return scanCode;
    }
    
    /**
     * 
     * @param barcode
     * @param barcodeType
     * @return int
     */
    public static int extractQuantityFromBarcode(String barcode, String barcodeType){
    	int quantity = 1;
		if("DL_CODE_128_STANDARD".equals(barcodeType) && barcode.length() == 15){
			String tmpQuantity = barcode.substring(13, 15);
			try{
				quantity = Integer.parseInt(tmpQuantity);
			}catch(Exception e){
				Log.e(TAG, e);
			}
		}
		
		return quantity;
    }
}
