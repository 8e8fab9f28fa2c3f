/*
 * Checks MathUtil's rounding division and four-byte packed longs. It checks variable-length
 * unsigned integers against intpack, and float bit patterns written as decimal text. It also
 * covers big-endian and byte-array conversions, byte-array comparison, and the math functions
 * against StrictMath.
 */
package com.syvalio.util;

import static org.junit.Assert.*;

import com.syvalio.util.stream.ProxyUtilityInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class MathUtilTest {

	@Test
	public void divroundRoundsHalvesUp() {
		assertEquals(5, MathUtil.divround(5, 1));
		// The quotient rounds to nearest with halves going up: 4/3 gives 1 and 5/3 gives 2, while
		// 7/2 = 3.5 gives 4 and 10/4 = 2.5 gives 3.
		assertEquals(1, MathUtil.divround(4, 3));
		assertEquals(2, MathUtil.divround(5, 3));
		assertEquals(4, MathUtil.divround(7, 2));
		assertEquals(3, MathUtil.divround(10, 4));
	}

	@Test
	public void pack4RoundTripsWithin24BitsOfPrecision() {
		for (long d : new long[] { 0, 1, 5, 8, 1000, -5, 2147483648L, 3000000000L, 1000000000000L, -3000000000L }) {
			long back = MathUtil.unpack4(MathUtil.pack4(d));
			// The tolerance is |d| / 2^23 + 1, about 24 significant bits. For 3000000000 that is
			// 357 + 1 = 358.
			assertEquals(d, back, Math.abs(d) / (1 << 23) + 1);
		}
		// 2^31 is a power of two, so it must come back exactly.
		assertEquals(2147483648L, MathUtil.unpack4(MathUtil.pack4(2147483648L)));
		// The expected results are the ceiling of log2. 5 lies between 4 and 8, so it gives 3, and
		// Long.MAX_VALUE lies just below 2^63, so it gives 63.
		assertEquals(3, MathUtil.logbceil(5));
		assertEquals(63, MathUtil.logbceil(Long.MAX_VALUE));
	}

	@Test
	public void variableLengthUintsRoundTrip() throws Exception {
		for (long x : new long[] { 0, 127, 128, 300, 2147483648L, 5000000000L, Long.MAX_VALUE }) {
			byte[] packed = MathUtil.uintPack(x);
			assertArrayEquals(intpack.uintpack(x), packed);
			// This one-element array receives the number of bytes uintUnpack consumed, which must
			// equal the packed length.
			int[] sz = new int[1];
			assertEquals(x, MathUtil.uintUnpack(new ByteArrayInputStream(packed), sz));
			assertEquals(packed.length, sz[0]);
			assertEquals(x, intpack.uintunpack(new ProxyUtilityInputStream(packed)));
		}
		// 300 & 0x7f = 0x2C comes first with its top bit clear. Then 300 >> 7 = 2 follows as 0x82,
		// whose set top bit marks the last byte.
		assertArrayEquals(new byte[] { 0x2C, (byte) 0x82 }, MathUtil.uintPack(300));
		try {
			MathUtil.uintPack(-1);
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void roundToIntRoundsHalvesUp() {
		// Halves go toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
		assertEquals(-2, MathUtil.roundToInt(-1.7));
		assertEquals(3, MathUtil.roundToInt(2.5));
		assertEquals(-2, MathUtil.roundToInt(-2.5));
		assertEquals(1, MathUtil.roundToInt(1.2));
	}

	@Test
	public void fixedIntToStringWritesTheFloatsValue() {
		// Each case is parsed as a float and its raw bits are passed in. The text always has 18
		// fractional digits. Short binary fractions such as 1.0625 come out exact, while 0.1, 0.3,
		// 0.05 and 2.01 come out slightly below their decimal value.
		String[][] cases = {
			{ "1.5", "1.500000000000000000" }, { "5.25", "5.250000000000000000" },
			{ "-2.75", "-2.750000000000000000" }, { "0.5", "0.500000000000000000" },
			{ "0.75", "0.750000000000000000" }, { "100.125", "100.125000000000000000" },
			{ "1.0625", "1.062500000000000000" }, { "2.01", "2.009998321533203125" },
			{ "0.1", "0.099998474121093750" }, { "0.3", "0.299999237060546875" },
			{ "0.05", "0.049999237060546875" }, { "16777216", "16777216.000000000000000000" },
			{ "3e20", "300000006012263202816.000000000000000000" } };
		for (String[] c : cases) {
			// c[0] doubles as the assertion message, naming the input that failed.
			assertEquals(c[0], c[1], MathUtil.fixedIntToString(Float.floatToIntBits(Float.parseFloat(c[0]))));
		}
	}

	@Test
	public void bigEndianAndByteArrays() throws Exception {
		// The long form writes eight bytes, most significant first, so 0x102 ends in 1, 2.
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 1, 2 }, MathUtil.bePack(0x102L));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MathUtil.bePack(out, 0x01020304);
		assertEquals(0x01020304L, MathUtil.beUnpack(new ByteArrayInputStream(out.toByteArray()), 4));

		// The writes use unaligned offsets and do not overlap: the short takes bytes 1 to 2, the
		// int 3 to 6, and the long 8 to 15.
		byte[] b = new byte[16];
		MathUtil.shortToBytes((short) -2, b, 1);
		assertEquals(-2, MathUtil.bytesToShort(b, 1));
		MathUtil.intToBytes(0xCAFEBABE, b, 3);
		assertEquals(0xCAFEBABE, MathUtil.bytesToInt(b, 3));
		MathUtil.longToBytes(-1234567890123L, b, 8);
		assertEquals(-1234567890123L, MathUtil.bytesToLong(b, 8));

		assertTrue(MathUtil.equals(null, null));
		assertFalse(MathUtil.equals(new byte[1], null));
		assertFalse(MathUtil.equals(new byte[] { 1 }, new byte[] { 2 }));
		// The offset form compares 2 bytes from index 1 of the first array with index 0 of the
		// second, here {1,2} against {1,2}.
		assertTrue(MathUtil.equals(new byte[] { 9, 1, 2 }, 1, new byte[] { 1, 2 }, 0, 2));
		assertFalse(MathUtil.equals(new byte[] { 9, 1, 3 }, 1, new byte[] { 1, 2 }, 0, 2));
	}

	@Test
	public void intpackRejections() {
		assertArrayEquals(new byte[] { 0, 1, 0 }, intpack.bepack(256, 3));
		assertEquals(256, intpack.beunpack(new byte[] { 0, 1, 0 }));
		// Each case must throw IllegalArgumentException: a negative value, 256 in one byte, a
		// width of zero, nine bytes to unpack, and eight bytes with the top bit set.
		Runnable[] bad = {
			() -> intpack.uintpack(-1), () -> intpack.bepack(-1, 4), () -> intpack.bepack(256, 1),
			() -> intpack.bepack(1, 0), () -> intpack.beunpack(new byte[9]),
			() -> intpack.beunpack(new byte[] { (byte) 0x80, 0, 0, 0, 0, 0, 0, 0 }) };
		for (Runnable r : bad) {
			try {
				r.run();
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void fdlibmMatchesStrictMath() {
		for (double x : new double[] { -3.5, -0.7, -1e-9, 0.0, 0.3, 1.0, 2.2, 40.0 }) {
			// A tolerance of 0.0 demands bit-identical results, while sinh and acos are allowed
			// one ulp.
			assertEquals(StrictMath.atan(x), MathUtil.atan(x), 0.0);
			assertEquals(StrictMath.exp(x), MathUtil.exp(x), 0.0);
			assertEquals(StrictMath.expm1(x), MathUtil.expMinusOne(x), 0.0);
			assertEquals(StrictMath.sinh(x), MathUtil.sinh(x), Math.ulp(StrictMath.sinh(x)));
			assertEquals(StrictMath.atan2(x, 0.8), MathUtil.atan2(x, 0.8), 0.0);
			assertEquals(StrictMath.log(Math.abs(x) + 0.5), MathUtil.log(Math.abs(x) + 0.5), 0.0);
		}
		for (double x : new double[] { -1.0, -0.6, 0.0, 0.4, 0.99 }) {
			assertEquals(StrictMath.acos(x), MathUtil.acos(x), Math.ulp(StrictMath.acos(x)));
		}
	}
}
