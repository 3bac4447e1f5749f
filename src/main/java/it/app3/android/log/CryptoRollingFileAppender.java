/*
 * log4j rolling file appender that writes each event as an encrypted Base64 line. doAppend formats
 * the event with the timestamped FILE_PATTERN, encrypts it through crypt, and passes a new event
 * carrying the ciphertext to the superclass, whose layout only adds a newline. Files roll over at
 * 512 KiB and one backup is kept.
 */
package it.app3.android.log;

import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.LoggingEvent;

public class CryptoRollingFileAppender extends RollingFileAppender {
	
	private final static PatternLayout FILE_PATTERN = new PatternLayout("%d{HH:mm:ss.SSS} [%t] %-5p %c{1} - %m");
	
	/**
	 * Scratch buffers are reused on every call; crypt is called only from the synchronized
	 * doAppend, so calls never overlap.
	 */
	private byte[] tkey = new byte[16];
	private byte[] t1 = new byte[2];
	private byte[] t2 = new byte[2];
	
	private byte[] key;
	
	private Random rand;
	
	public CryptoRollingFileAppender(String filename, byte[] key) throws IOException {
		super(new PatternLayout("%m%n"), filename);
		this.key = key;
		rand = new SecureRandom();
		setMaxBackupIndex(1);
		setMaximumFileSize(512 * 1024);
	}
	
	/**
	 * Encrypts the message with a key whose first and last two bytes are random;
	 * those bytes are stored around the ciphertext.
	 */
	private String crypt(String msg) {
		// The per-line key is t1[0..1], then key[2..13], then t2[0..1]. For example, t1 = AA BB
		// and t2 = CC DD give AA BB k2 … k13 CC DD. The supplied key must be at least 14 bytes
		// long.
		rand.nextBytes(t1);
		rand.nextBytes(t2);
		System.arraycopy(t1, 0, tkey, 0, 2);
		System.arraycopy(key, 2, tkey, 2, 12);
		System.arraycopy(t2, 0, tkey, 14, 2);
		
		AESCrypto crypto = new AESCrypto(tkey);
		byte[] encrypted = crypto.encrypt(msg.getBytes());
		
		int len = encrypted.length;
		// The output layout is the two t1 bytes, then the ciphertext, then the two t2 bytes. For
		// example, a 20-byte message pads to 32 bytes of ciphertext, giving 36 bytes and 48 Base64
		// characters. NO_WRAP keeps the result on one line.
		byte[] data = new byte[len + 4];
		System.arraycopy(t1, 0, data, 0, 2);
		System.arraycopy(encrypted, 0, data, 2, len);
		System.arraycopy(t2, 0, data, len + 2, 2);
		
		return new String(Base64.encode(data, Base64.NO_WRAP));
	}

	@Override
	public synchronized void doAppend(LoggingEvent event) {
		String msg = crypt(FILE_PATTERN.format(event));
		// The throwable is passed as null, so only the encrypted text reaches the file.
		LoggingEvent e = new LoggingEvent(event.getFQNOfLoggerClass(), event.getLogger(), event.getLevel(), msg, null);
		super.doAppend(e);
	}

}
