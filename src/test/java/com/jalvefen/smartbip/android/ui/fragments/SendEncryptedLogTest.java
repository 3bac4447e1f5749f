/*
 * Turns log recording off and on again in settings, sends the log, and checks that the file on
 * disk is encrypted line by line. The test decrypts the first line itself by rebuilding its
 * per-line AES key. It then checks that the mail intent carries the configured addresses and the
 * log file, and that the thank-you dialog appears once the mail activity returns.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.models.MenuRow;
import com.jalvefen.smartbip.android.services.logger.LoggerService;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.auchan.cassaxpress.AuchanNetworkClientConfiguration;
import it.auchan.cassaxpress2.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;
import testsupport.Waits;

public class SendEncryptedLogTest extends AppTest {

	@Test
	public void encryptedLogIsMailedWithThanks() throws Exception {
		HomeSlidingMenuActivity home = Home.open(); // its banners and sign-in answer before it is left
		home.getMenuFragment().onClickMenuListener(MenuRow.MenuAction.Settings);
		Waits.settle();
		// recording is on by default: the user turns it off and on again
		home.findViewById(R.id.enable_log_togglebutton).performClick();
		home.findViewById(R.id.enable_log_togglebutton).performClick();
		home.findViewById(R.id.settings_send_log_button).performClick();

		// The file path comes from the same LoggerService the app writes with, so the test reads
		// exactly the attached file.
		LoggerService logger = Manager.getServiceFactory().getLoggerService();
		File log = new File(logger.getLogPath(), logger.getLogName());
		List<String> lines = Files.readAllLines(log.toPath());
		assertFalse(lines.isEmpty());
		// Each line is Base64 text. After decoding, its first two and last two bytes are not
		// ciphertext but the variable part of that line's key, and the ciphertext lies between
		// them.
		byte[] data = Base64.decode(lines.get(0), Base64.DEFAULT);
		byte[] key = Base64.decode(new AuchanNetworkClientConfiguration().getLv0(), Base64.DEFAULT);
		// The 16-byte key takes bytes 0-1 from the line's head, bytes 2-13 from the configured
		// key's bytes 2-13, and bytes 14-15 from the line's tail. For example, a 36-byte decoded
		// line yields 32 bytes of ciphertext at offsets 2 to 33.
		byte[] lineKey = new byte[16];
		System.arraycopy(data, 0, lineKey, 0, 2);
		System.arraycopy(key, 2, lineKey, 2, 12);
		System.arraycopy(data, data.length - 2, lineKey, 14, 2);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(lineKey, "AES"), new IvParameterSpec(new byte[16]));
		// Offset 2 and length data.length - 4 skip the key bytes at both ends, matching the layout
		// used to build lineKey.
		String plain = new String(cipher.doFinal(data, 2, data.length - 4));
		assertTrue(plain, plain.contains("Current date"));
		// The raw file must not contain the plain marker, so the text is encrypted on disk and not
		// merely decryptable.
		assertFalse(new String(Files.readAllBytes(log.toPath())).contains("Current date"));

		ShadowActivity shadowHome = Shadows.shadowOf(home);
		Intent mail = shadowHome.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertArrayEquals(home.getResources().getStringArray(R.array.email_log_addresses), mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(log), files.get(0));
		// Feeding RESULT_OK back for the mail intent is what triggers the thanks dialog checked
		// next.
		shadowHome.receiveResult(mail, Activity.RESULT_OK, null);
		assertEquals(home.getString(R.string.send_log_thanks), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
