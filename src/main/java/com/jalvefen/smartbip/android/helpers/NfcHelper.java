/*
 * Reads NDEF text records from an NFC discovery intent and returns the id and decoded text of the
 * last non-empty record. getPayloadFromTag checks the action, gets messages from getNdefMessages
 * and decodes only the first message; getNdefMessages casts the intent extras or, when they are
 * absent, builds one empty record, which the loop skips.
 */
package com.jalvefen.smartbip.android.helpers;

import android.annotation.TargetApi;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Parcelable;

import it.app3.android.log.Log;

import java.nio.charset.Charset;

/**
 * Nfc helper
 *
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class NfcHelper {

	/* logging */
	private static final String TAG = NfcHelper.class.getSimpleName();

	/**
	 * 
	 * @param intent
	 * @return String []
	 */
	public static String[] getPayloadFromTag(Intent intent) {
		// Stays null for any other action; if every record is empty, two nulls are returned.
		String[] payload= null;

		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			NdefMessage[] msgs = getNdefMessages(intent);

			StringBuffer sb = new StringBuffer();
			payload = new String[2];
			String payloadStr = null;
			
			for (int i = 0; i < msgs[0].getRecords().length; i++) {
				NdefRecord rec = msgs[0].getRecords()[i];
				if (rec.getPayload().length == 0) {
					continue;
				}
				byte b = rec.getPayload()[0];
				
				// The low six bits of the status byte give the language code length, e.g. 0x02
				// gives 2 for "en".
				int langLength = b & 0x3F;
				sb.append("Language Code Length: " + langLength + ":\n");
				
				String laguageCode = new String(rec.getPayload(), 1,langLength, Charset.forName("UTF-8"));
				sb.append("Language Code : " + laguageCode + ":\n");
				
				// Removing the length leaves the top bits: the signed byte 0x82 is -126, minus 2
				// gives -128 (UTF-16), while zero means UTF-8. Any other value keeps the previous
				// record's text.
				int check = b - langLength;
				if (check == 0) {
					sb.append((i+1) + "th. Record is UTF-8\n");
					// The text starts after the status byte and the language code.
					payloadStr = new String(rec.getPayload(), langLength + 1, rec.getPayload().length - 1 - langLength,Charset.forName("UTF-8"));

				} else if (check == -128) {
					sb.append((i+1) + "th. Record is UTF-16\n");
					payloadStr = new String(rec.getPayload(), langLength + 1, rec.getPayload().length - 1 - langLength,Charset.forName("UTF-16"));
				}
				
				sb.append((i+1) + "th. Record Tnf: " + rec.getTnf() + "\n");
				sb.append((i+1) + "th. Record Type: " + new String(rec.getType()) + "\n");
				sb.append((i+1) + "th. Record Id: " + new String(rec.getId())+ "\n");
				sb.append((i+1) + "th. Record Payload: " + payloadStr + "\n");	

				Log.d(TAG, "text record Ndef: \n" + sb);	
				// Overwritten on every record, so the last non-empty record wins.
				payload[0] = new String(rec.getId());
				payload[1] = payloadStr;;
			}
		} 

		return payload;
	}
	
	/**
	 * 
	 * @param intent
	 * @return NdefMessage[] 
	 */
	private static NdefMessage[] getNdefMessages(Intent intent) {
		NdefMessage[] msgs = null;
		Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (rawMsgs != null) {
			msgs = new NdefMessage[rawMsgs.length];
			for (int i = 0; i < rawMsgs.length; i++) {
				msgs[i] = (NdefMessage) rawMsgs[i];
			}
		} else {
			// Unknown tag type
			byte[] empty = new byte[] {};
			NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
			NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
			msgs = new NdefMessage[] { msg };
		}
		return msgs;
	}
}
