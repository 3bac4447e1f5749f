package com.jalvefen.smartbip.android.ui;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.os.Build;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.NfcHelper;
import com.jalvefen.smartbip.android.helpers.SoundHelper;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingServiceListener;
import com.jalvefen.smartbip.android.services.shopping.api.DataLogicCall;

/**
 * While in the foreground, this activity receives NDEF tags with a text/plain payload and
 * MifareClassic tags, and opens a basket from the payload.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1) 
public class NFCHomeActivity extends HomeActivity {
  
	final ShoppingService shoppingService = Manager.getServiceFactory().getShoppingService();
	/**
	 * getDefaultAdapter returns null on devices without NFC, so every use below is guarded.
	 */
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	private IntentFilter[] filtersIntent;
	private String[][] techLists;

	/**
	 * Foreground dispatch is enabled on every resume and disabled in onPause, because it may only
	 * be active while the activity is resumed. SINGLE_TOP delivers the tag to onNewIntent of this
	 * instance.
	 */
	public void onResume() {
		super.onResume();
		// Taken here: the adapter lookup needs the activity's context, not yet there at construction.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);

		// Create a PendingIntent object so the Android system can
		// populate it with the details of the tag when it is scanned.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		// Declare the intent filters for the NDEF tags handled by this activity.

		IntentFilter ndefIntentFilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		try {
			// "text/plain" is a valid MIME type, so the checked exception is only rethrown as
			// unchecked.
			ndefIntentFilter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException mmte) {
			throw new RuntimeException("fail", mmte);
		}

		filtersIntent = new IntentFilter[] { ndefIntentFilter };

		// Declare which TAG technologies we want to handle at the app level.

		techLists = new String[][] { new String[] { MifareClassic.class.getName() } };

		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, filtersIntent, techLists);
		}
	}

	public void onPause() {
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}

	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Payload element 0 is the tag id as a decimal integer, and element 1 is passed on. A tag
		// without a numeric id is ignored.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			String[] additionalParameter = NfcHelper.getPayloadFromTag(intent);
			int idtag;
			try {
				idtag = Integer.parseInt(additionalParameter[0]);
			} catch (NumberFormatException nfe) {
				return;
			}
			this.TAGFound(idtag, additionalParameter[1]);
		}
	}

	private void TAGFound(int idtag, String additionalParameter) {
		switch (idtag) {
		// Only id 1 does anything. Every other id is ignored.
		case 1:
			// Open shopping TAG
			startShopping(additionalParameter);
		default:
			break;
		}
	}

	private void startShopping(final String payload) {
		final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
		
		// Callbacks switch to the UI thread before touching the dialog or views.
		final ShoppingServiceListener listener = new ShoppingServiceListener() {
			@Override
			public void onSuccess(DataLogicCall call) {
				// dismiss the progress dialog
				NFCHomeActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						SoundHelper.playSuccessSound(NFCHomeActivity.this);
						startShopping();
					}
				});
			}
			@Override
			public void onError(final String errorMessage) {
				// dismiss the progress dialog
				NFCHomeActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						SoundHelper.playErrorSound(NFCHomeActivity.this);
						DialogHelper.showDialog(NFCHomeActivity.this, errorMessage, null);
					}
				});
			}
			@Override
			public void onFreezeError(DataLogicCall call) {
				// Do nothing
			}
			@Override
			public void onAlreadyShoppedWeightingBag(
					DataLogicCall call) {
				// Do nothing
			}
		};
		
		// Start connection and open
		new Thread(new Runnable() {
	        // connectAndOpen runs on its own thread, not the UI thread.
	        public void run() {
	        	shoppingService.connectAndOpen(payload, listener);
	        }
	    }).start();
	}

}
