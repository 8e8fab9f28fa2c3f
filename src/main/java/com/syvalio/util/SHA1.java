/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns forty lowercase hex digits, two for each
 * digest byte, high nibble first.
 */
package com.syvalio.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digests as text.
 */
public class SHA1 {

	/**
	 * The lowercase hex SHA-1 of the string's UTF-8 bytes.
	 */
	public static String encode(String s) {
		byte[] d;
		try {
			d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("SHA-1 unavailable: " + e);
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < d.length; i++) {
			// Masking with 0xF after the shift drops the sign bits a negative Java byte carries,
			// so the byte 0xAB gives 'a' then 'b'.
			sb.append(Character.forDigit((d[i] >> 4) & 0xF, 16));
			sb.append(Character.forDigit(d[i] & 0xF, 16));
		}
		return sb.toString();
	}
}
