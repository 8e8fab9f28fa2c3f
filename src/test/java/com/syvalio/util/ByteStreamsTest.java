/*
 * Tests the utility byte streams and helpers of com.syvalio.util and its stream package against
 * in-memory arrays. DATA holds two NUL-terminated strings, four bytes of a big-endian number and
 * two trailing bytes. Several tests read DATA through different wrappers, including buffered,
 * length-limited and bit-inverted streams and a java.io InputStream view. Other tests check XOR
 * and array writers, chunked reads and splitting and comparing Roba values.
 */
package com.syvalio.util;

import static org.junit.Assert.*;

import com.syvalio.util.stream.BufferedUtilityInputStream;
import com.syvalio.util.stream.InputStreamFromUtility;
import com.syvalio.util.stream.LimitedUtilityInputStream;
import com.syvalio.util.stream.ObsecureUtilityInputStream;
import com.syvalio.util.stream.ProxyUtilityInputStream;
import com.syvalio.util.stream.ProxyUtilityOutputStream;
import com.syvalio.util.stream.StreamEOFException;
import com.syvalio.util.stream.UtilityInputStream;
import com.syvalio.util.stream.UtilityOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

public class ByteStreamsTest {

	private static final byte[] DATA = { 'a', 'b', 0, 'c', 0, 1, 2, 3, 4, (byte) 0xFF, 9 };

	@Test
	public void readsStringsNumbersAndTheRest() throws Exception {
		// A buffer of 3 is smaller than several of the reads, so readCString and readBEuint must
		// work across refills.
		UtilityInputStream in = new BufferedUtilityInputStream(new ProxyUtilityInputStream(DATA), 3);
		assertEquals("ab", in.readCString());
		assertEquals("c", in.readCString());
		// The lone byte 0xE9 decodes as é, so readCString maps each byte to one character instead
		// of decoding UTF-8.
		assertEquals("caf\u00e9", new ProxyUtilityInputStream(new byte[] { 'c', 'a', 'f', (byte) 0xE9, 0 }).readCString());
		// The bytes 1, 2, 3, 4 give 0x01020304.
		assertEquals(0x01020304L, in.readBEuint(4));
		// read() returns every byte that is left.
		assertArrayEquals(new byte[] { (byte) 0xFF, 9 }, in.read());
		try {
			in.readByte();
			fail();
		} catch (StreamEOFException expected) {
		}
	}

	@Test
	public void limitedStreamStopsAtItsLength() throws Exception {
		ProxyUtilityInputStream base = new ProxyUtilityInputStream(DATA);
		LimitedUtilityInputStream in = new LimitedUtilityInputStream(base, 4);
		assertArrayEquals(new byte[] { 'a', 'b' }, in.readBytes(2));
		// Progress is bytes read over the limit: 2 of 4 gives 0.5.
		assertEquals(0.5f, in.getProgress(), 0f);
		assertArrayEquals(new byte[] { 0, 'c' }, in.read());
		assertEquals(1.0f, in.getProgress(), 0f);
		// The limited stream took exactly four bytes from base, so base's next byte is the fifth,
		// which is 0.
		assertEquals(0, base.readByte());
		try {
			// A negative length is refused.
			new LimitedUtilityInputStream(base, -1);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void obsecureStreamInvertsEachByte() throws Exception {
		byte[] hidden = strutil.obsecure(DATA);
		// Each bit is inverted: 'a' is 0x61, and 0x61 ^ 0xFF = 0x9E.
		assertEquals((byte) 0x9E, hidden[0]);
		UtilityInputStream in = new ObsecureUtilityInputStream(new ProxyUtilityInputStream(hidden));
		assertArrayEquals(DATA, in.read());
		byte[] copy = DATA.clone();
		strutil.obsecureInPlace(copy, 1, 2);
		// Only the bytes at offsets 1 and 2 are inverted: 'b' becomes 0x9D and 0 becomes 0xFF.
		assertArrayEquals(new byte[] { 'a', (byte) 0x9D, (byte) 0xFF, 'c' }, java.util.Arrays.copyOf(copy, 4));
		// null counts as empty, but a single space does not.
		assertTrue(strutil.stringEmpty(null));
		assertFalse(strutil.stringEmpty(" "));
	}

	@Test
	public void javaStreamFromUtilityEndsWithMinusOne() throws Exception {
		InputStream in = new InputStreamFromUtility(new ProxyUtilityInputStream(new byte[] { (byte) 0xFF, 7, 8 }));
		// 0xFF comes out as 255, so -1 can only mean end of stream.
		assertEquals(255, in.read());
		byte[] b = new byte[5];
		// Only two bytes are left, although five were asked for.
		assertEquals(2, in.read(b, 0, 5));
		assertEquals(-1, in.read());
		assertEquals(-1, in.read(b, 0, 5));
	}

	@Test
	public void outputStreams() throws Exception {
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		UtilityOutputStream out = new ProxyUtilityOutputStream(sink);
		out.writeByte((byte) 1);
		out.write(new byte[] { 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, sink.toByteArray());

		sink.reset();
		// The key position carries over between calls: 0x11 ^ 0x0F = 0x1E and 0x11 ^ 0xF0 = 0xE1,
		// alternating, and the fifth byte, 0x22, meets 0x0F and gives 0x2D.
		XorOutputStream xor = new XorOutputStream(sink, new byte[] { 0x0F, (byte) 0xF0 });
		xor.write(0x11);
		xor.write(new byte[] { 0x11, 0x11, 0x11 });
		xor.write(new byte[] { 0, 0x22, 0 }, 1, 1);
		assertArrayEquals(new byte[] { 0x1E, (byte) 0xE1, 0x1E, (byte) 0xE1, 0x2D }, sink.toByteArray());

		byte[] dest = new byte[5];
		// The writer starts at offset 1, so dest[0] stays 0. Appending with offset 1 and length 2
		// copies 8 and 9, and appending the sink copies its single byte, 6.
		ByteArrayWriter w = new ByteArrayWriter(dest, 1);
		w.append((byte) 7);
		w.append(new byte[] { 0, 8, 9 }, 1, 2);
		sink.reset();
		sink.write(6);
		w.append(sink);
		assertArrayEquals(new byte[] { 0, 7, 8, 9, 6 }, dest);
	}

	@Test
	public void chunksAndSplits() throws Exception {
		// Ten bytes in chunks of 4 give 4, 4 and 2, then empty chunks; the count is 3, the
		// rounded-up quotient.
		ChunkedInputStream chunks = new ChunkedInputStream(new ByteArrayInputStream(new byte[10]), 4);
		assertEquals(3, chunks.countChunks());
		assertEquals(4, chunks.readChunk().length);
		assertEquals(4, chunks.readChunk().length);
		assertEquals(2, chunks.readChunk().length);
		assertEquals(0, chunks.readChunk().length);

		// A leading comma gives an empty first part.
		byte[][] parts = Roba.split(",a,bc".getBytes(), ',');
		assertEquals(3, parts.length);
		assertEquals("", new String(parts[0]));
		assertEquals("a", new String(parts[1]));
		assertEquals("bc", new String(parts[2]));
		// Roba values compare and hash by content, not by identity.
		assertEquals(new Roba("ab".getBytes()), new Roba("ab".getBytes()));
		assertEquals(new Roba("ab".getBytes()).hashCode(), new Roba("ab".getBytes()).hashCode());
		assertFalse(new Roba("ab".getBytes()).equals(new Roba("ac".getBytes())));
	}
}
