package com.syvalio.util;

/**
 * A collection of miscellaneous String oriented methods.
 */
public class strutil {

	/*
	 * In-place obsecure string of bytes.
	 */
	public static void obsecureInPlace(byte[] s, int off, int len) {
		// Negative off starts the loop at 0 but still shortens the end, so fewer than len bytes
		// are flipped.
		for (int i = Math.max(off, 0); i < off + len; i++) s[i] = (byte) (s[i]^0xFF);
	}

	/*
	 * In-place obsecure entire string of bytes.
	 */
	public static void obsecureInPlace(byte[] s) {
		obsecureInPlace(s, 0, s.length);
	}

	/*
	 * Return a new array with the inverted/obsecured contents of s.
	 */
	public static byte[] obsecure(byte[] s) {
		byte[] p = new byte[s.length];
		// Flipping every bit twice gives back the input.
		for (int i = 0; i < s.length; i++) p[i] = (byte) (s[i]^0xFF);
		return p;
	}

	/*
	 * Return true if the string is an empty value
	 */
	public static boolean stringEmpty(String e) {
		// Null and "" both count as empty; whitespace does not.
		if (e == null || e.length() == 0) {
			return true;
		}
		
		return false;
	}
}
