package com.syvalio.util;

import com.syvalio.util.stream.StreamException;
import com.syvalio.util.stream.UtilityInputStream;

import java.io.ByteArrayOutputStream;

/**
 * Support for packing/unpacking bytes and longs.
 * <p>
 *	uintpack is 7 bit bytes, 8th bit set to 1 marks the last byte of the value.
 *
 *	<table bgcolor="#333333">
 *	<tr>
 *		<td colspan="8" bgcolor="#FFFFFF">uintpack (7 bit bytes, High bit mark last byte)</td>
 *	</tr>
 *	<tr>
 *		<td>byte 1</td>
 *		<td>byte 2</td>
 *		<td>byte 3</td>
 *	</tr>
 *	<tr>
 *		<td>b7</td> <td>b6</td> <td>b5</td> <td>b4</td> <td>b3</td> <td>b2</td> <td>b1</td> <td>b0</td>
 *	</tr>
 *	</table>
 *
 *	<table bgcolor="#333333">
 *	<tr>
 *	<td colspan="8" bgcolor="#FFFFFF">"bepack/beunpack" use big-endian order with exactly n bytes (shown for n = 8)</td>
 *	</tr>
 *	<tr>
 *		<td>byte 0</td>
 *		<td>byte 1</td>
 *		<td>byte 2</td>
 *		<td>byte 3</td>
 *		<td>byte 4</td>
 *		<td>byte 5</td>
 *		<td>byte 6</td>
 *		<td>byte 7</td>
 *	</tr>
 *	<tr>
 *		<td>b63</td> <td>b62</td> <td>b61</td> <td>b60</td> <td>b59</td> <td>b58</td> <td>b57</td> <td>b56</td>
 *		<td>b55</td> <td>b54</td> <td>b53</td> <td>b52</td> <td>b51</td> <td>b50</td> <td>b49</td> <td>b48</td>
 *		<td>b47</td> <td>b46</td> <td>b45</td> <td>b44</td> <td>b43</td> <td>b42</td> <td>b41</td> <td>b40</td>
 *		<td>b39</td> <td>b38</td> <td>b37</td> <td>b36</td> <td>b35</td> <td>b34</td> <td>b33</td> <td>b32</td>
 *		<td>b31</td> <td>b30</td> <td>b29</td> <td>b28</td> <td>b27</td> <td>b26</td> <td>b25</td> <td>b24</td>
 *		<td>b23</td> <td>b22</td> <td>b21</td> <td>b20</td> <td>b19</td> <td>b18</td> <td>b17</td> <td>b16</td>
 *		<td>b15</td> <td>b14</td> <td>b13</td> <td>b12</td> <td>b11</td> <td>b10</td> <td>b9</td> <td>b8</td>
 *		<td>b7</td> <td>b6</td> <td>b5</td> <td>b4</td> <td>b3</td> <td>b2</td> <td>b1</td> <td>b0</td>
 *	</tr>
 *	</table>
 *
 */

public class intpack {
	//-------------------------------- uintpack -----------------------------
	//produce a packed integer in following format:
	//	use 7 bits in each byte, #8th bit set if last byte
	//	values called with a negative number will throw an exception

	public static byte[] uintpack(long x) {
		// Rejects negatives, because the shift would never let the loop end with a set stop bit.
		if (x < 0) throw new IllegalArgumentException("uintpack arg is negative");

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Low 7 bits come first; for example 300 encodes as 0x2C, then 0x82, and 0 encodes as the
		// single byte 0x80.
		do {
			int i = (int) (x&0x7F);
			x >>= 7;
			if (x > 0) baos.write(i);
			else baos.write(i|0x80);
		} while (x > 0);

		return baos.toByteArray();
	}

	public static long uintunpack(UtilityInputStream pack_ut)
			throws StreamException {

		long x = 0;
		int nb = 0; //number of bytes already read

		while (true) {
			byte b = pack_ut.readByte();
			// A long holds 9 such bytes plus one bit; past that the shift wraps mod 64 and the
			// value is corrupted.
			x |= (long) (b&0x7F) << (7*nb);
			if ((b&0x80) != 0) break;
			nb++;
		}

		return x;
	}

	//int version: truncates the unpacked value to an int.
	public static int uintunpacki(UtilityInputStream pack_ut)
			throws StreamException {
		// Any value above Integer.MAX_VALUE wraps when it is truncated.
		return (int) uintunpack(pack_ut);
	}

	//-------------------------------- bepack ------------------------------------

	//Convert a long into an n-byte-long pack (big-endian)
	//	input being negative or overflowing will throw an exception

	public static byte[] bepack(long x, int n) {
		if (x < 0) throw new IllegalArgumentException("bepack with negative x");
		if (n < 1) throw new IllegalArgumentException("bepack with non-positive n");

		byte[] bs = new byte[n];

		for (int i = 0; i < n; i++) {
			// Fills from the last byte backward, so the most significant byte ends up first.
			bs[n-i-1] = (byte) (x&0xFF);
			x >>= 8;
		}

		// Any bits still left mean x did not fit in n bytes; for example 256 with n=1 throws.
		if (x != 0) throw new IllegalArgumentException("bepack overflow");

		return bs;
	}

	public static long beunpack(byte[] b) {
		long x = 0;

		// A 0-length array gives 0; an 8-byte array with its top bit set is rejected as negative.
		if (b.length > 8) throw new IllegalArgumentException("beunpack input too long");

		for (int i = b.length-1, n = 0; i >= 0; i--, n += 8) {
			x |= (long) (b[i]&0xFF) << n;
		}

		if (x < 0) throw new IllegalArgumentException("beunpack result is negative");

		return x;
	}

}
