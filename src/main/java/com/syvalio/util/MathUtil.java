/*
 * Provides static helpers for three jobs: moving integers between longs and byte forms
 * (fixed-width big-endian, a seven-bit variable-length code, and a lossy four-byte floating-point
 * code), comparing byte arrays, and computing atan, acos, atan2, exp, exp(x)-1, log and sinh by
 * reading and rewriting the high and low 32-bit words of a double. The math routines share the
 * coefficient tables and constants held in static final fields. atan2 calls atan, and sinh calls
 * expMinusOne and exp. pack4 depends on logbceil and divround, and unpack4 reads back the bit
 * layout pack4 writes. No method keeps mutable state, so the methods can be called in any order.
 */
package com.syvalio.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * Some utility routines related to math.
 */
public class MathUtil {
    /**
     * The meters of latitude per degree latitude. Using this implies that
     * everything is on a sphere.
     */
    public static final double METERS_DEGREE_LAT = 111111.11111111111;

    /**
     * Convert the bits of a 32-bit floating point number into a string made of
     * the integer part, a '.' and the fractional part.
     *
     * @param param the 32-bit floating point bits
     * @return the value as a string.
     */
    public static String fixedIntToString(int param) {
        // The arithmetic shift leaves 0 only when bit 31 is clear, so any set sign bit maps to -1.
        int sign = (((param >> 31) == 0) ? 1 : -1);
        // Unbiased exponent: the 8-bit field minus 127. A field of 128 gives decimal 1, which puts
        // two significand bits before the point.
        int decimal = ((param >> 23) & 0xFF) - 127;
        // A zero exponent field gets no hidden bit and its 23 fraction bits are moved up one
        // place; otherwise the implicit leading one goes into bit 23, giving a 24-bit significand.
        long fractional = (((param >> 23) & 0xFF) == 0) ?
                ((param & 0x007FFFFF) << 1) :
                ((param & 0x007FFFFF) | 0x00800000);

        // Writes the 24 significand bits as text, highest bit first, and inserts '.' after the bit
        // whose position equals decimal; 1.5f (field 127, decimal 0) becomes "1.1000…".
        String bitString = "";
        for (int i = 23, j = 0; i >= 0; i--, j++) {
            int bit = (int) (fractional >> i) & 0x01;
            bitString += String.valueOf(bit).charAt(0);
            if (j == decimal) bitString += '.';
        }
        // A negative decimal writes no '.': the bits are all fraction, after -decimal-1 zeros.
        // Above 23 the point comes after decimal-23 zeros past the last bit.
        for (int i = decimal; i < -1; i++) bitString = '0' + bitString;
        for (int i = 23; i < decimal; i++) bitString += '0';
        if (decimal > 23) bitString += '.';

        // Reads the bits left of the point as a binary number; "101.1" gives 5.
        BigInteger leftSide = new BigInteger("0" + bitString.substring(0, Math.max(bitString.indexOf('.'), 0)), 2);
        long rightSide = 0;

        // The fraction is kept as an integer scaled by 10^18; each bit after the point is worth
        // half the previous weight, so ".1" adds 5*10^17.
        long j = 1000000000000000000L;
        // At most 18 fraction bits are read. This keeps every weight j an exact integer, because
        // 10^18 has eighteen factors of two.
        int start = bitString.indexOf('.') + 1;
        for (int i = start,
                     size = Math.min(bitString.length() - start, 18); i < start + size; i++) {
            j /= 2;
            if (bitString.charAt(i) == '1') rightSide += j;
        }

        // The fraction is written as 18 digits, leading zeros kept. The char '-' joined to a
        // String yields string concatenation, not arithmetic.
        String fraction = String.valueOf(1000000000000000000L + rightSide).substring(1);
        if (sign < 0) return '-' + String.valueOf(leftSide) + '.' + fraction;
        return String.valueOf(leftSide) + '.' + fraction;
    }

    /**
     * Pack a long into a 4-byte custom floating-point format. This format is
     * VERY lossy: one sign bit, an 8-bit exponent offset by 127 and a 23-bit
     * fraction with an implicit leading one, which gives 24 bits of precision.
     * @param d the long to be turned into the 4-byte floating-point
     * @return the floating-point representation of the passed in long, with the
     * precision loss described above.
     */
    public static byte[] pack4(long d) {
        long fixedF, e;
        // The sign is stored as a separate bit and only the magnitude is encoded.
        boolean neg = (d < 0);
        if (neg) d = -d;
        // e is the smallest exponent with 2^e >= |d|; for d=5 it is 3.
        e = MathUtil.logbceil(d);
        if(d != 0) {
            long oldd;
            oldd = d;
            // d now holds 2^e, the power of two at or above the original value.
            d = 1L << e;
            // Computes (2*value - 2^e) / 2^e scaled by 2^23 and rounded: the part of value/2^(e-1)
            // above its hidden one. For d=5: (10-8)*2^23/8 = 2^21, i.e. 0.25, and 5 = 4*1.25.
            fixedF = MathUtil.divround(((2 * oldd) - d) * (1 << 23), d);
            // The fraction reaches 2^23 when the value is itself a power of two (d=8 gives
            // (16-8)*2^23/8). The fraction is then cleared and the exponent raised, so 8 is stored
            // as 2^3 exactly.
            if((fixedF >> 23) != 0) {
                fixedF = 0L;
                e++;
            }
            // The stored exponent is (e-1)+127. For d=5 that is 129, and unpack4 subtracts 127 to
            // recover 2^2 = 4 before adding the fraction.
            e += 126;
        }
        else {
            // Zero is written as all-zero fields; unpack4 returns 0 for any stored exponent below
            // 127.
            fixedF = 0L;
            e = 0;
        }

        byte[] side2bytes = new byte[4];
        // Byte 0 holds the sign and the top seven exponent bits. Byte 1 holds the lowest exponent
        // bit, then the top seven fraction bits. Bytes 2 and 3 hold the remaining sixteen fraction
        // bits.
        side2bytes[0] = ((byte) ((neg ? 1 : 0) << 7 | (e >> 1)));
        side2bytes[1] = ((byte) (((e & 0x01) << 7) | (fixedF >> 16)));
        side2bytes[2] = (byte) ((fixedF >> 8) & 0xff);
        side2bytes[3] = (byte) (fixedF & 0xff);
        return side2bytes;
    }

    /**
     * Divide and round. The quotient is rounded up when the remainder is at
     * least half of the divisor.
     * @param a dividend
     * @param b divisor
     * @return a divided by b, rounded.
     */
    public static long divround(long a, long b){
        // Java division truncates toward zero. For 7/2, c=3 and twice the remainder 2 >= 2, giving
        // 4. For 4/3, 2 < 3 gives 1.
        long c = a/b;
        if(2 * (a%b) >= b) return c + 1L;
        else return c;
    }

    /**
     * Ceiling of the base-2 logarithm: the smallest e with 2^e greater than or
     * equal to num.
     * @param num the number to take the logarithm of
     * @return e
     */
    public static int logbceil(long num){
        // Zero returns 0 here. A negative num also returns 0, because the loop condition 1 < num
        // is false at once.
        if(num == 0) return 0;
        long w = 1;
        int i = 0;
        // Doubles w until it reaches num, counting the steps; num=5 passes through 1, 2, 4, 8 and
        // returns 3.
        while(w < num){
            // Once a shift pushes w into the sign bit, w is no longer positive and the loop ends.
            // Any num above 2^62 therefore returns 63 instead of looping forever.
            if(w<=0) break;
            w <<= 1; /* w*2 */
            i++;
        }
        return i;
    }

    /**
     * Unpack a long from the 4-byte custom floating-point format written by
     * {@link #pack4(long)}.
     * @param side2 a 4 byte representation of a number in our floating-point format
     * @return the number this represents extended to long primitive
     */
    public static long unpack4(byte[] side2){
        int neg;
        long e, fixedF, num;
        // The sign comes from bit 7 of byte 0; masking with 0x01 discards the sign-extended
        // copies.
        neg = ((side2[0] >> 7) & 0x01);
        // Reassembles the exponent: the low seven bits of byte 0 moved up one place, plus the top
        // bit of byte 1.
        e = ((side2[0] & 0x7F) << 1 | (side2[1] >> 7) & 0x01);
        // Each byte is masked before shifting so that sign extension of negative bytes cannot
        // spill into higher fraction bits.
        fixedF = ((side2[1] & 0x7F) << 16 | ((side2[2] & 0xFF) << 8) | (side2[3] & 0xFF));
        if (e < 127) {
            /* exponents below the bias unpack to 0 */
            return 0;
        }

        // Stored exponents are 127 or above here, so e is at least 0 and 1 << e is the hidden
        // leading one.
        e = e - 127;
        // Adds fraction*2^e/2^23, truncated. For stored exponent 129 and fraction 2^21: num = 4 +
        // 2^23/2^23 = 5.
        num = 1L << (int) e;
        num += (fixedF * num) / (1 << 23);
        // The sign is applied last, after the magnitude is complete.
        if (neg == 1) {
            num = -num;
        }
        return num;
    }

    /**
     * Pack a long into an 8-byte big endian array.
     * @param theLong the long to be converted to big endian
     * @return a byte array of the long in big endian length 8
     * @throws IOException
     */
    public static byte[] bePack(long theLong) throws IOException{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // DataOutputStream writes the long high byte first, so the returned array always has
        // length 8.
        dos.writeLong(theLong);
        return baos.toByteArray();
    }

    /**
     * Encodes a long using variable-length integer encoding, seven bits per
     * byte, lowest bits first; the last byte has its high bit set. <pre class="example">
     *     | MSB 1 | 7 bit integer | LSB
     *     |  1 byte  || 2 byte || 3 byte  ||...
     *      0-127     128-16,383  16384-2,097,151 ...</pre>
     *
     * @param i The long value.
     * @return byte array to be stored
     * @throws Exception, throws in fact when i < 0, since this method cannot pack
     *                    negatives.
     */
    public static byte[] uintPack(long i) throws Exception {
        // The encoding has no form for negative values, so they are rejected before any byte is
        // written.
        if (i < 0) {
            throw new Exception("com.syvalio.util.IntPack being asked to pack a negative: " + i);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        long b;
        while (true) {
            // Emits the low seven bits on each pass. Every byte except the last has its high bit
            // clear; the last has 0x80 set, which is the stop marker uintUnpack looks for.
            b = i & 0x7F;
            i >>= 7;
            if (i > 0) {
                baos.write((byte) b);
            } else {
                // Example: 300 gives 0x2C (300 & 0x7F = 44), then i becomes 2 and is written as
                // 0x82. Zero encodes as the single byte 0x80.
                baos.write((byte) (b | 0x80));
                break;
            }
        }
        return baos.toByteArray();
    }

    /**
     * Unpack a variable-length integer from the input stream.
     *
     * @param is the InputStream to unpack integers from
     * @param sz if not null, sz[0] is incremented for every byte read
     * @return the unpacked integer
     */
    public static long uintUnpack(InputStream is, int[] sz) throws IOException {

        long retval = 0;
        int shift = 0;
        int b;

        // Collects seven bits per byte, lowest group first, and stops after the first byte with
        // 0x80 set; 0x2C then 0x82 decodes to 44 + (2<<7) = 300.
        do {
            b = is.read();
            if (sz != null) {
                // The count includes the read that hits end of stream.
                sz[0]++;
            }
            // At end of stream, decoding stops and whatever bits have been gathered are returned,
            // with no error.
            if (b == -1) {
                break;
            }
            // shift++ supplies the current group's position and then advances it, so group n lands
            // at bit 7*n.
            retval |= (long) (b & 0x7F) << shift++ * 7;
        } while ((b & 0x80) == 0);

        return retval;
    }

    /**
     * No size usage, call with null array
     */
    public static long uintUnpack(InputStream is) throws IOException {
        // Passing null means no bytes are counted.
        return uintUnpack(is, null);
    }

    /**
     * Write an int in big endian to OutputStream
     *
     * @param os  OutputStream to write to
     * @param val value to write
     */
    public static void bePack(OutputStream os, int val) throws IOException {

        // Only the wrapper is created and flushed here, never closed, so this code leaves the
        // caller's stream open.
        DataOutputStream dos = new DataOutputStream(os);

        try {
            dos.writeInt(val);
        } finally {
            // Flushing in finally pushes out any bytes the wrapper has written, even when writeInt
            // throws.
            dos.flush();
        }
    }

    /**
     * Read a big endian value from InputStream
     *
     * @param is            InputStream to read from
     * @param shiftOverBits number of bytes to read
     * @return value read (blocking)
     */
    public static long beUnpack(InputStream is, int shiftOverBits) throws IOException {
        // The parameter counts bytes, not bits. Each byte is shifted in below the previous ones;
        // bytes 0x01 then 0x02 with a count of 2 give 0x0102.
        long val = 0;
        int b = 0;
        for (int shift = 0; shift < shiftOverBits; shift++) {
            b = is.read();
            val <<= 8;
            // read returns -1 at end of stream, and that -1 is ORed in before the break, so the
            // result becomes -1.
            val |= b;
            if (b == -1) break;
        }
        return val;
    }

    /**
     * Write a short in big endian to bytes (array of bytes)
     *
     * @param val        short value to convert
     * @param bytes      byte array to write to
     * @param startIndex start at this position
     */
    public static void shortToBytes(short val, byte[] bytes, int startIndex) {
        // Fills from the last index back to startIndex, taking the low byte each time; 0x1234 at
        // index 0 gives bytes[0]=0x12 and bytes[1]=0x34. startIndex+1 must be inside the array.
        for (int i = startIndex + 1; i >= startIndex; i--) {
            bytes[i] = (byte) val;
            // The compound shift promotes to int and narrows back to short. Only the low byte is
            // used on the next pass, so the sign extension from promotion never reaches the
            // output.
            val >>>= 8;
        }
    }

    /**
     * Write an int (four bytes) in big endian to bytes (array of bytes)
     *
     * @param val        int value to write to array
     * @param bytes      byte array to write to
     * @param startIndex startindex to start writing byte values in
     */
    public static void intToBytes(int val, byte[] bytes, int startIndex) {
        // Same back-to-front fill over four bytes: 0x01020304 at index 0 gives 01 02 03 04.
        // startIndex+3 must be inside the array.
        for (int i = startIndex + 3; i >= startIndex; i--) {
            bytes[i] = (byte) val;
            val >>>= 8;
        }
    }

    /**
     * Convert Long to big endian bytes.
     *
     * @param val long value to convert to array
     * @param bytes byte array to write to
     * @param startIndex start index to write to in array
     */
    public static void longToBytes(long val, byte[] bytes, int startIndex) {
        // Eight bytes, highest first; this is the inverse of bytesToLong. startIndex+7 must be
        // inside the array.
        for(int i = startIndex+7; i>= startIndex; i--) {
            bytes[i] = (byte) val;
            val >>>= 8;
        }
    }


    /**
     * Read short from big endian bytes (array of bytes)
     *
     * @param bytes      bytes data source
     * @param startIndex start index
     * @return short value read from bytes
     */
    public static short bytesToShort(byte[] bytes, int startIndex) {
        // Masking with 0xFF stops negative bytes from spreading sign bits before the final
        // narrowing. Bytes 0xFF, 0xFE give (short) 0xFFFE = -2.
        int iVal = 0;
        for (int i = startIndex, length = i + 2; i < length; i++) {
            iVal = (iVal << 8) | (bytes[i] & 0xFF);
        }
        return (short) iVal;
    }

    /**
     * Read int from big endian bytes (array of bytes)
     *
     * @param bytes      bytes data source
     * @param startIndex start index
     * @return int value read from bytes
     */
    public static int bytesToInt(byte[] bytes, int startIndex) {
        // Four bytes, highest first; earlier bytes move toward the top as each new byte is ORed
        // into the low eight bits.
        int val = 0;
        for (int i = startIndex, length = i + 4; i < length; i++) {
            val = (val << 8) | (bytes[i] & 0xFF);
        }
        return val;
    }

    /**
     * Read Long from big endian bytes (array of bytes)
     *
     * @param bytes      bytes data source
     * @param startIndex start index
     * @return long value read from bytes
     */
    public static long bytesToLong(byte[] bytes, int startIndex) {
        // Reverses longToBytes: eight bytes, highest first, each masked before it is ORed in.
        long val = 0;
        for (int i = startIndex, length = i + 8; i < length; i++) {
            val = (val << 8) | (bytes[i] & 0xFF);
        }
        return val;
    }


    /**
     * Test for equality in byte arrays.
     *
     * @param bytes1 bytes data 1 for comparison
     * @param bytes2 bytes data 2 for comparison
     * @return true if both byte arrays are equal
     */
    public static boolean equals(byte[] bytes1, byte[] bytes2) {
        // Two nulls count as equal; exactly one null counts as unequal.
        if (bytes1 == null) {
            return bytes2 == null;
        }
        if (bytes2 == null) {
            return false;
        }

        // Arrays of different length are unequal before any byte is compared.
        int l = bytes1.length;
        if (l != bytes2.length) {
            return false;
        }

        for (int i = 0; i < l; i++) {
            if (bytes1[i] != bytes2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Test for equality in parts of byte arrays.
     *
     * @param bytes1 bytes data 1 for comparison
     * @param offset1 the start offset in the data
     * @param bytes2 bytes data 2 for comparison
     * @param offset2 the start offset in the data
     * @param numBytes number of bytes to compare
     * @return true if both byte ranges are equal
     */
    public static boolean equals(byte[] bytes1, int offset1, byte[] bytes2,
                                 int offset2, int numBytes) {
        // The null rule is checked before the offsets, so null arrays never reach the bounds
        // checks.
        if (bytes1 == null) {
            return bytes2 == null;
        }
        if (bytes2 == null) {
            return false;
        }
        // Each offset must index an existing element, so an offset equal to the array length
        // throws even when numBytes is 0.
        if (offset1 < 0 || offset1 >= bytes1.length) {
            throw new IndexOutOfBoundsException("offset1");
        }
        if (offset2 < 0 || offset2 >= bytes2.length) {
            throw new IndexOutOfBoundsException("offset2");
        }
        if (numBytes < 0 || numBytes > offset1 + bytes1.length ||
                numBytes > offset2 + bytes2.length) {
            throw new IndexOutOfBoundsException("numBytes");
        }

        // Compares the two ranges pairwise and stops at the first differing byte.
        for (int i = 0; i < numBytes; i++) {
            if (bytes1[offset1 + i] != bytes2[offset2 + i]) {
                return false;
            }
        }
        return true;
    }

    // Private constructor, this is a class of (STATIC) functions based upon fdlibm in C.
    private MathUtil() {
    }

    /**
     * @return High word of double, sign-extended
     */
    public static long getHighWord(double dbl) {
        // The arithmetic shift keeps the sign, so a negative double gives a negative high word.
        // Callers mask with 0x7fffffff to get the word of |x|.
        long x = Double.doubleToLongBits(dbl);
        return x >> 32;
    }

    /**
     * @return Low word of double as unsigned int
     */
    public static long getLowWord(double dbl) {
        // The mask returns the low 32 bits as a non-negative value from 0 to 2^32-1.
        long x = Double.doubleToLongBits(dbl);
        return x & 0xFFFFFFFFL;
    }
    /**
     * @return dbl, but with high word set to i
     */
    public static double setHighWord(double dbl, int i) {
        long x = Double.doubleToLongBits(dbl);
        // Keeps the low word, then ORs the new high word into the cleared top half.
        x &= 0x00000000FFFFFFFFL;
        x |= ((long) i << 32);
        return Double.longBitsToDouble(x);
    }

    /**
     * @return dbl, but with low word set to i
     */
    public static double setLowWord(double dbl, int i) {
        long x = Double.doubleToLongBits(dbl);
        x &= 0xFFFFFFFF00000000L;
        // i is masked so that a negative int cannot sign-extend over the high word; i=-1 sets only
        // the low 32 bits.
        x |= ((long) i & 0x00000000FFFFFFFFL);
        return Double.longBitsToDouble(x);
    }

    /**
     * High parts of atan at 0.5, 1, 1.5 and infinity, indexed by the id that atan picks during
     * argument reduction.
     */
    static final double atanhi[] = {
		  4.63647609000806093515e-01, /* atan(0.5)hi 0x3FDDAC67, 0x0561BB4F */
		  7.85398163397448278999e-01, /* atan(1.0)hi 0x3FE921FB, 0x54442D18 */
		  9.82793723247329054082e-01, /* atan(1.5)hi 0x3FEF730B, 0xD281F69B */
		  1.57079632679489655800e+00, /* atan(inf)hi 0x3FF921FB, 0x54442D18 */
    };


    /**
     * Low parts that go with atanhi, so each hi+lo pair carries more precision than one double.
     */
    static final double atanlo[] = {
		  2.26987774529616870924e-17, /* atan(0.5)lo 0x3C7A2B7F, 0x222F65E2 */
		  3.06161699786838301793e-17, /* atan(1.0)lo 0x3C81A626, 0x33145C07 */
		  1.39033110312309984516e-17, /* atan(1.5)lo 0x3C700788, 0x7AF0CBBD */
		  6.12323399573676603587e-17, /* atan(inf)lo 0x3C91A626, 0x33145C07 */
    };


    /**
     * Coefficients of the polynomial in z=x*x that atan evaluates on the reduced argument.
     */
    static final double aT[] = {
		  3.33333333333329318027e-01, /* 0x3FD55555, 0x5555550D */
		 -1.99999999998764832476e-01, /* 0xBFC99999, 0x9998EBC4 */
		  1.42857142725034663711e-01, /* 0x3FC24924, 0x920083FF */
		 -1.11111104054623557880e-01, /* 0xBFBC71C6, 0xFE231671 */
		  9.09088713343650656196e-02, /* 0x3FB745CD, 0xC54C206E */
		 -7.69187620504482999495e-02, /* 0xBFB3B0F2, 0xAF749A6D */
		  6.66107313738753120669e-02, /* 0x3FB10D66, 0xA0D03D51 */
		 -5.83357013379057348645e-02, /* 0xBFADDE2D, 0x52DEFD9A */
		  4.97687799461593236017e-02, /* 0x3FA97B4B, 0x24760DEB */
		 -3.65315727442169155270e-02, /* 0xBFA2B444, 0x2C6A6C2F */
		  1.62858201153657823623e-02, /* 0x3F90AD3A, 0xE322DA11 */
    };


    /**
     * Used in HUGE+x>ONE tests, which are true for the tiny arguments that reach them, so those
     * branches return.
     */
    static final double HUGE = 1.0e300;
    static final double PI = 3.14159265358979311600e+00;      /* 0x400921FB, 0x54442D18 */
    static final double PIO2_HI = 1.57079632679489655800e+00; /* 0x3FF921FB, 0x54442D18 */
    static final double PIO2_LO = 6.12323399573676603587e-17; /* 0x3C91A626, 0x33145C07 */


    /**
     * PS0 to PS5 are the numerator and QS1 to QS4 the denominator of the rational function r(z)
     * that acos uses.
     */
    static final double PS0 = 1.66666666666666657415e-01; /* 0x3FC55555, 0x55555555 */
    static final double PS1 = -3.25565818622400915405e-01; /* 0xBFD4D612, 0x03EB6F7D */
    static final double PS2 = 2.01212532134862925881e-01; /* 0x3FC9C155, 0x0E884455 */
    static final double PS3 = -4.00555345006794114027e-02; /* 0xBFA48228, 0xB5688F3B */
    static final double PS4 = 7.91534994289814532176e-04; /* 0x3F49EFE0, 0x7501B288 */
    static final double PS5 = 3.47933107596021167570e-05; /* 0x3F023DE1, 0x0DFDF709 */
    static final double QS1 = -2.40339491173441421878e+00; /* 0xC0033A27, 0x1C8A2D4B */
    static final double QS2 = 2.02094576023350569471e+00; /* 0x40002AE5, 0x9C598AC8 */
    static final double QS3 = -6.88283971605453293030e-01; /* 0xBFE6066C, 0x1B8D0159 */
    static final double QS4 = 7.70381505559019352791e-02; /* 0x3FB3B8C5, 0xB12E9282 */


    /**
     * Constants for atan2: tiny is unused there, and zero and the pi multiples are its
     * exact-quadrant answers.
     */
    static final double tiny = 1.0e-300;
    static final double zero = 0.0;
    static final double pi_o_4 = 7.8539816339744827900E-1; /* 0x3FE921FB, 0x54442D18 */
    static final double pi_o_2 = 1.5707963267948965580E+0; /* 0x3FF921FB, 0x54442D18 */
    static final double pi = 3.1415926535897931160E+0; /* 0x400921FB, 0x54442D18 */
    static final double pi_lo = 1.2246467991473531772E-16; /* 0x3CA1A626, 0x33145C07 */


    /**
     * Constants for log, expMinusOne and sinh; sinh uses SHUGE.
     */
    static final double ONE = 1.00000000000000000000e+00; /* 0x3FF00000, 0x00000000 */
    static final double SHUGE = 1.0e307;
    /**
     * ln 2 is split into LN2_HI and LN2_LO so that k*LN2_HI stays exact for the integer k that log
     * multiplies it by.
     */
    static final double LN2_HI = 6.93147180369123816490e-01;/* 3fe62e42 fee00000 */
    static final double LN2_LO = 1.90821492927058770002e-10;/* 3dea39ef 35793c76 */
    /**
     * 2^54, used by log to scale subnormal inputs into the normal range.
     */
    static final double TWO_54 = 1.80143985094819840000e+16; /* 0x43500000, 0x00000000 */
    /**
     * LOG_1 to LOG_7 are the polynomial coefficients log applies to s*s.
     */
    static final double LOG_1 = 6.666666666666735130e-01;
    static final double LOG_2 = 3.999999999940941908e-01;
    static final double LOG_3 = 2.857142874366239149e-01;
    static final double LOG_4 = 2.222219843214978396e-01;
    static final double LOG_5 = 1.818357216161805012e-01;
    static final double LOG_6 = 1.531383769920937332e-01;
    static final double LOG_7 = 1.479819860511658591e-01;
    static final double ZERO = 0.0;

    /**
     * Arctangent of a <code>double</code>.
     * @param x	a <code>double</code> number.
     * @return The angle in radians whose tangent is the value passed in.
     */
    public static double atan(double x) {
        double w, s1, s2, z;
        int id;

        // All range tests use the high word; ix drops the sign so the tests apply to |x|.
        long hx = getHighWord(x);
        long ix = hx & 0x7fffffff;
        // From here on, atan equals pi/2 at double precision, returned as atanhi[3]+atanlo[3] with
        // x's sign. Infinities also take this path.
        if(ix >= 0x44100000) {	/* if |x| >= 2^66 */
            // An all-ones exponent with any non-zero fraction bit is NaN; x+x passes the NaN
            // through.
            if(ix > 0x7ff00000 || (ix == 0x7ff00000 && (getLowWord(x) != 0)))
                return x+x;		/* NaN */
            // hx is the sign-extended high word, so hx > 0 means x is positive.
            if(hx > 0) return  atanhi[3]+atanlo[3];

            else return -atanhi[3]-atanlo[3];
        } if (ix < 0x3fdc0000) {	/* |x| < 0.4375 */
            // Small arguments need no reduction; id -1 tells the code below to apply the series
            // directly.
            if (ix < 0x3e200000) {	/* |x| < 2^-29 */
                // Below 2^-29, atan(x) equals x in double precision, and the test is always true
                // here, so x is returned.
                if(HUGE+x>ONE) return x;	/* raise inexact */
            }
            id = -1;
        } else {
            // Uses atan(x) = atan(c) + atan((x-c)/(1+c*x)) with c = 0.5, 1, 1.5 or infinity, so
            // the reduced x stays small enough for the polynomial.
            x = Math.abs(x);
            if (ix < 0x3ff30000) {		/* |x| < 1.1875 */
                if (ix < 0x3fe60000) {	/* 7/16 <=|x|<11/16 */
                    // (2x-1)/(2+x) equals (x-0.5)/(1+0.5x) with numerator and denominator both
                    // doubled.
                    id = 0; x = (2.0*x-ONE)/(2.0+x);
                } else {			/* 11/16<=|x|< 19/16 */
                    id = 1; x  = (x-ONE)/(x+ONE);
                }
            } else {
                if (ix < 0x40038000) {	/* |x| < 2.4375 */
                    id = 2; x  = (x-1.5)/(ONE+1.5*x);
                } else {			/* 2.4375 <= |x| < 2^66 */
                    // For c = infinity, atan(x) = pi/2 + atan(-1/x).
                    id = 3; x  = -1.0/x;
                }
            }
        }
        /* end of argument reduction */
        z = x*x;
        // With w = z*z, the eleven-term sum in z splits into two shorter Horner chains, s1 on odd
        // powers and s2 on even ones.
        w = z*z;
        /* break sum from i=0 to 10 aT[i]z**(i+1) into odd and even poly */
        s1 = z*(aT[0]+w*(aT[2]+w*(aT[4]+w*(aT[6]+w*(aT[8]+w*aT[10])))));
        s2 = w*(aT[1]+w*(aT[3]+w*(aT[5]+w*(aT[7]+w*aT[9]))));
        // Unreduced case: x - x*(s1+s2) is x - x^3/3 + x^5/5 ... to double precision.
        if (id<0) return x - x*(s1+s2);
        else {
            // Adds the reduced angle to atan(c), subtracting the low part inside the brackets so
            // it is not lost. The sign of the original x is restored from hx, because x was made
            // positive.
            z = atanhi[id] - ((x*(s1+s2) - atanlo[id]) - x);
            return (hx<0)? -z:z;
        }
    }
/* Method:
 * For |x| < 0.5 a rational approximation in x*x is used.
 * For |x| >= 0.5 let z = (1-|x|)/2 and s = sqrt(z);
 * then acos(x) = 2*(s+s*r(z)) for x > 0.5
 * and  acos(x) = pi - 2*(s+s*r(z)) for x < -0.5.
 */
/**
 * Arc-cosine of a <code>double</code>.
 * @param x	a <code>double</code> number in [-1, 1].
 * @return The arc-cosine of the value passed in, in radians.
 */
public static final double acos(double x) {
    double z, p, q, r, w, s, c, df;
    long hx, ix;
    // hx is the sign-extended high word, so hx > 0 identifies positive x.
    hx = getHighWord(x);
    ix = hx & 0x7fffffff;
    // Exactly +1 or -1 returns 0 or PI; any larger magnitude, an infinity or NaN returns NaN.
    if (ix >= 0x3ff00000) { /* |x| >= 1 */
        long lx = getLowWord(x);
        // ix-0x3ff00000 is zero only when the high word of |x| matches 1.0, and lx is zero only
        // when the low word is empty, so the OR is zero only for |x| == 1.
        if (((ix - 0x3ff00000) | lx) == 0) { /* |x|==1 */
            if (hx > 0) {
                return 0.0; /* acos(1) = 0 */
            } else {
                return PI; /* acos(-1)=pi */
            }
        }
        return Double.NaN; /* acos(|x|>1) is Nan */
    }
    // For |x| < 0.5, acos(x) = pi/2 - asin(x), with asin(x) = x + x*r(x*x); PIO2_LO keeps the low
    // part of pi/2.
    if (ix < 0x3fe00000) { /* |x| < 0.5 */
        // For tiny x, the correction terms vanish beside pi/2.
        if (ix <= 0x3c600000) {
            return pi_o_2; /* if|x|<2**-57 */
        }
        z = x * x;
        // p/q is the rational r(z); the same form serves all three ranges, only with a different
        // z.
        p = z * (PS0 + z * (PS1 + z * (PS2 + z * (PS3 + z * (PS4 + z * PS5)))));
        q = ONE + z * (QS1 + z * (QS2 + z * (QS3 + z * QS4)));
        r = p / q;
        return pi_o_2 - x - PIO2_LO - x * r;
    }

        if(ix>=0x3ff00000 ){		/* |x|>= 1 */
            long lx = 0xffffffff&getLowWord(x);
            if(((ix-0x3ff00000)|lx)==0) {	/* |x|==1 */
                if(hx>0) return (zero);	/* acos(1) = 0  */
                else return PI;/* acos(-1)= Pi */
            }
            return (Double.NaN);	/* acos(|x|>1) is NaN */
        }
        if(ix<0x3fe00000) {	/* |x| < 0.5 */
            if(ix<=0x3c600000)  return pi_o_2;/*if|x|<2**-57*/
            z = x*x;
            p = z*(PS0+z*(PS1+z*(PS2+z*(PS3+z*(PS4+z*PS5)))));
            q = ONE+z*(QS1+z*(QS2+z*(QS3+z*QS4)));
            r = p/q;
            return pi_o_2 - x - PIO2_LO - x*r;
        } else  if (hx<0) {		/* x < -0.5 */
            // For x < -0.5, uses acos(x) = pi - 2*asin(sqrt((1+x)/2)), with asin(s) approximated
            // as s + s*r(z).
            z = (ONE+x)*0.5;
            p = z*(PS0+z*(PS1+z*(PS2+z*(PS3+z*(PS4+z*PS5)))));
            q = ONE+z*(QS1+z*(QS2+z*(QS3+z*QS4)));
            s = Math.sqrt(z);
            r = p/q;
            w = r*s-PIO2_LO;
            return PI - 2.0*(s+w);
        } else {			/* x > 0.5 */
            // For x > 0.5, uses acos(x) = 2*asin(sqrt((1-x)/2)), which stays accurate as x nears
            // 1.
            z = (ONE-x)*0.5;
            s = Math.sqrt(z);
            df = s;
            setLowWord(df,0);
            // c = (z - df*df)/(s+df) measures how far df squared misses z, and w carries that
            // correction into the result.
            c  = (z-df*df)/(s+df);
            p = z*(PS0+z*(PS1+z*(PS2+z*(PS3+z*(PS4+z*PS5)))));
            q = ONE+z*(QS1+z*(QS2+z*(QS3+z*QS4)));
            r = p/q;
            w = r*(s+c);
            // Result is 2*(df + (s+c)*r), i.e. twice asin of the square root.
            return 2.0*(df+w);
	 }
}

/**
 * Quadrant-aware arctan of two <code>double</code> numbers.
 * @param	y	The ordinate.
 * @param	x	The abscissa.
 * @return The arctan of <code>y</code>/<code>x</code>, which is within the range - <b>pi</b> to <b>pi</b>
 */
public static double atan2(double y, double x)
	{
	  int k;

	  double z;

	  // Casting to int keeps the sign bit from the sign-extended high word.
	  int hx = (int) getHighWord(x);

	  long lx = getLowWord(x);
        int ix = (hx &0x7fffffff);

        int hy = (int)getHighWord(y);

	  long ly = getLowWord(y);
        int iy = hy&0x7fffffff;
	  if (((ix|((lx|-lx)>>31))>0x7ff00000)||((iy|((ly|-ly)>>31))>0x7ff00000)) /* x or y is NaN */
		return x+y;
	  // (hx-0x3ff00000|lx) is zero only when x is exactly 1.0, where the angle is simply atan(y).
	  if((hx-0x3ff00000|lx)==0) return atan(y);   /* x=1.0 */
	  // m packs y's sign into bit 0 and x's sign into bit 1; y<0 with x>0 gives m=1.
	  int m = ((hy>>31)&1)|((hx>>30)&2);  /* 2*sign(x)+sign(y) */

	  /* when y = 0 */
	  if((iy|ly)==0) {
		// With y zero, the result is ±0 for positive x and ±pi for negative x; the sign follows y.
		switch(m) {
		    case 0:
		    case 1: return y;	/* atan(+-0,+anything)=+-0 */
		    case 2: return  pi;/* atan(+0,-anything) = pi */
		    case 3: return -pi;/* atan(-0,-anything) =-pi */
		}
	    }
	  /* when x = 0 */
	    if((ix|lx)==0) return (hy<0)?  -pi_o_2:pi_o_2;

	    /* when x is INF */
	    if(ix==0x7ff00000) {
		// When both are infinite, the result is an odd multiple of pi/4 chosen by quadrant.
		if(iy==0x7ff00000) {
		    switch(m) {
			case 0: return  pi_o_4;		/* atan(+INF,+INF) */
			case 1: return -pi_o_4;		/* atan(-INF,+INF) */
			case 2: return  3.0*pi_o_4;	/* atan(+INF,-INF) */
			case 3: return -3.0*pi_o_4;	/* atan(-INF,-INF) */
		    }
		} else {
		    // When only x is infinite, the angle is ±0 or ±pi by quadrant.
		    switch(m) {
			case 0: return  zero  ;	/* atan(+...,+INF) */
			case 1: return -zero  ;	/* atan(-...,+INF) */
			case 2: return  pi+zero	;	/* atan(+...,-INF) */
			case 3: return -pi-zero	;	/* atan(-...,-INF) */
		    }
		}
	    }
	    /* when y is INF */
	    if(iy==0x7ff00000) return (hy<0)? -pi_o_2:pi_o_2;

	    /* compute y/x */
	    k = (iy-ix)>>20;
	    // k approximates the gap between the binary exponents of y and x; a gap above 60 means y/x
	    // is so large the angle is pi/2.
	    if( k > 60) z=pi_o_2+0.5*pi_lo;	/* |y/x| >  2**60 */

	    else if(hx<0&&k<-60) z=0.0;	/* 0 > |y|/x > -2**-60 */

	    else z=atan(Math.abs(y/x));	/* safe to do y/x */
	    // z is atan(|y/x|) in [0, pi/2]; m maps it into the right quadrant.
	    switch (m) {
		case 0: return       z  ;	/* atan(+,+) */
		// Flipping bit 31 of the high word negates z, turning +0 into -0 as well.
		case 1: { int zh = (int)getHighWord(z); z = setHighWord(z,zh^0x80000000); }
			return       z  ;	/* atan(-,+) */
		// pi - z for the second quadrant; pi_lo is subtracted from z to keep pi's low part.
		case 2: return  pi-(z-pi_lo);/* atan(+,-) */
		default: /* case 3 */
		    return  (z-pi_lo)-pi;/* atan(-,-) */
	    }
	}

static final double[] halF = { 0.5, -0.5 };
static final double TWO_M_1000 = 9.332636185032188789e-302; /* 2**-1000 */
static final double O_THRESHOLD= 7.09782712893383973096e+02;  /* 0x40862E42, 0xFEFA39EF */
static final double U_THRESHOLD= -7.45133219101941108420e+02;  /* 0xc0874910, 0xD52D3051 */

static final double[] LN2_HI_EXP = {  6.93147180369123816490e-01,   /* 0x3fe62e42, 0xfee00000 */
				     -6.93147180369123816490e-01,
				   };
static final double[] LN2_LO_EXP = {  1.90821492927058770002e-10,   /* 0x3dea39ef, 0x35793c76 */
				     -1.90821492927058770002e-10,
				   };
static final double  INV_LN2 	= 1.44269504088896338700e+00; /* 0x3ff71547, 0x652b82fe */

static final double  P1   =  1.66666666666666019037e-01; /* 0x3FC55555, 0x5555553E */
static final double  P2   =  -2.77777777770155933842e-03; /* 0xBF66C16C, 0x16BEBD93 */
static final double  P3   =   6.61375632143793436117e-05; /* 0x3F11566A, 0xAF25DE2C */
static final double  P4   =  -1.65339022054652515390e-06; /* 0xBEBBBD41, 0xC5D26BF1 */
static final double  P5   =   4.13813679705723846039e-08; /* 0x3E663769, 0x72BEA4D0 */
static final double TINY	= 1.0e-300;
static final double Q1	= -3.33333333333331316428e-02; /* BFA11111 111110F4 */
static final double Q2	=  1.58730158725481460165e-03; /* 3F5A01A0 19FE5585 */
static final double Q3	= -7.93650757867487942473e-05; /* BF14CE19 9EAADBB7 */
static final double Q4	=  4.00821782732936239552e-06; /* 3ED0CFCA 86E65239 */
static final double Q5	= -2.01099218183624371326e-07; /* BE8AFDB7 6E09C32D */


/**
Returns exp(x), the exponential of x.
*/
public static double exp(double x) {
    double y, hi=0.0, lo=0.0, c;
    int k=0,xsb;
    // xsb is 0 for non-negative x and 1 for negative x, which is how it indexes LN2_HI_EXP,
    // LN2_LO_EXP and halF.
    int hx = (int)getHighWord(x);	/* high word of x */
    xsb = (hx>>31)&1;		/* sign bit of x */
    hx &= 0x7fffffff;		/* high word of |x| */
    /* filter out non-finite argument */
    if(hx >= 0x40862E42) {			/* if |x|>=709.78... */
	// Exponent all ones: NaN goes through x+x, +inf returns itself and -inf returns 0.
	if(hx>=0x7ff00000) {
	    long lx = 0xffffffffL&getLowWord(x);
	    if(((hx&0xfffff)|lx)!=0)
	     return x+x; 		/* NaN */
	    else return (xsb==0)? x:0.0;	/* exp(+-inf)={inf,0} */
	}
	// Beyond these thresholds, the true result is out of range of a double.
	if(x > O_THRESHOLD) return Double.POSITIVE_INFINITY;	/* overflow */
	if(x < U_THRESHOLD) return 0.0;	/* underflow */
    }
    /* argument reduction */
    if(hx > 0x3fd62e42) {		/* if  |x| > 0.5 ln2 */
	// For 0.5ln2 < |x| < 1.5ln2, k is ±1 directly; 1-xsb-xsb gives 1 or -1.
	if(hx < 0x3FF0A2B2) {	/* and |x| < 1.5 ln2 */
	    hi = x-LN2_HI_EXP[xsb]; lo=LN2_LO_EXP[xsb]; k = 1-xsb-xsb;
	} else {
	    // k is x/ln2 rounded to nearest by adding ±0.5 before truncation. For x=3: 4.328+0.5
	    // truncates to 4, so the reduced part is 3 - 4ln2.
	    k  = (int)(INV_LN2*x+halF[xsb]);
	    double t  = k;
	    hi = x-t*LN2_HI_EXP[0];	/* t*ln2HI is exact here */
	    lo = t*LN2_LO_EXP[0];
	}
	// The reduced argument r = hi - lo satisfies x = k*ln2 + r, with |r| about 0.5ln2 at most.
	x = hi - lo;
    }
    else if(hx < 0x3e300000)  {	/* when |x|<2**-28 */
	// For |x| below 2^-28, 1+x is exp(x) to double precision.
	if(HUGE+x>ONE) return ONE+x;/* trigger inexact */
    }
    else k = 0;

    /* x is now in primary range */
    double t  = x*x;
    // c = r - r^2*P(r^2); exp(r) is then 1 + r + r*c/(2-c), written as the two forms below.
    c  = x - t*(P1+t*(P2+t*(P3+t*(P4+t*P5))));
    if(k==0) 	return ONE-((x*c)/(c-2.0)-x);
    else 	y = ONE-((lo-(x*c)/(2.0-c))-hi);
    // Multiplies by 2^k by adding k to the exponent field in bits 20 to 30 of the high word;
    // y=1.25 with k=4 gives 20.
    if(k >= -1021) {
        int hy = (int)getHighWord(y);
        y = setHighWord(y, hy+(k<<20)); /* add k to y's exponent */
        return y;
    } else {
        // Below k = -1021 the sum would leave the normal exponent range, so k+1000 is added first
        // and the result is multiplied by 2^-1000.
        int hy = (int)getHighWord(y);
        y = setHighWord(y, hy+((k+1000)<<20));/* add k to y's exponent */
        return y*TWO_M_1000;
    }
}


/**
Returns exp(x)-1
*/
public static double expMinusOne(double x) {
	double y,hi=0.0,lo=0.0,c=0.0;
	int k,xsb;
	   int hx = (int)getHighWord(x);	/* high word of x */
	// Unlike exp, xsb here is the raw sign bit (0 or 0x80000000), so it is only tested against
	// zero.
	xsb = hx&0x80000000;		/* sign bit of x */

	y = ((xsb==0) ? x : -x);	/* y = |x| */

	hx &= 0x7fffffff;		/* high word of |x| */

	/* filter out huge and non-finite argument */
	if(hx >= 0x4043687A) {			/* if |x|>=56*ln2 */
	    // Exponent all ones: NaN passes through, +inf returns itself and -inf returns -1.
	    if(hx >= 0x40862E42) {		/* if |x|>=709.78... */
	        if(hx>=0x7ff00000) {
	            long lx = 0xffffffffL&getLowWord(x);
		    if(((hx&0xfffff)|lx)!=0)
	     		return x+x; 	 /* NaN */
	    	    	else return (xsb==0)? x:-1.0;/* exp(+-inf)={inf,-1} */
	    	}
		if(x > O_THRESHOLD) return  Double.POSITIVE_INFINITY;/* overflow */
	    }
	    // Below -56ln2, exp(x) is under 2^-56, so exp(x)-1 rounds to -1.
	    if(xsb!=0) { /* x < -56*ln2, return -1.0 w/inexact if x!=-inf*/
		if(x+TINY<0.0) return -1.0;	/* raise inexact */
	    }
	}

	/* argument reduction */
	if(hx > 0x3fd62e42) {	/* if  |x| > 0.5 ln2 */
	    // For 0.5ln2 < |x| < 1.5ln2, k is ±1 and hi/lo take matching signs.
	    if(hx < 0x3FF0A2B2) {	/* and |x| < 1.5 ln2 */
		if(xsb==0)
		    {hi = x - LN2_HI_EXP[0]; lo =  LN2_LO_EXP[0]; k = 1;}
		else
		    {hi = x + LN2_HI_EXP[0]; lo = -LN2_LO_EXP[0]; k = -1;}
	    } else {
		// Rounds x/ln2 to nearest in the same way as exp, adding +0.5 or -0.5 by sign before
		// truncation.
		k  = (int)(INV_LN2*x+(xsb==0?halF[0]:halF[1]));
	    	double t  = k;
	    	hi = x - t*LN2_HI_EXP[0];	/* t*ln2HI is exact here */
	    	lo = t*LN2_LO_EXP[0];
	    }
	    x  = hi - lo;
	    // c recovers the rounding error lost when hi-lo was rounded into x; it is folded back in
	    // later.
	    c  = (hi-x)-lo;
	}
	else if(hx < 0x3c900000) { 	/* when |x|<2**-54, return x */
	    // Below 2^-54, t-(HUGE+x) is 0, so the expression returns x itself.
	    double t = HUGE+x;	/* return x with inexact flags when x!=0 */
	    return x - (t-(HUGE+x));
	}
	else k = 0;

	/* x is now in primary range */
	double hfx = 0.5*x;
	double hxs = x*hfx;
	double r1 = ONE+hxs*(Q1+hxs*(Q2+hxs*(Q3+hxs*(Q4+hxs*Q5))));
	double t  = 3.0-r1*hfx;
	// e is the higher-order term, so that exp(x)-1 = x + x^2/2 - x*e when no scaling is needed.
	double e  = hxs*((r1-t)/(6.0 - x*t));
	// k == 0 means no reduction took place, so c is 0 and no correction is needed.
	if(k==0) return x - (x*e-hxs);		/* c is 0 */
	else {
	    // Folds the saved rounding error c into e before rescaling.
	    e  = (x*(e-c)-c);
	    e -= hxs;
	    // For k = -1, exp(x)-1 = exp(r)/2 - 1, rearranged to 0.5*(x-e) - 0.5.
	    if(k== -1) return 0.5*(x-e)-0.5;
	    if(k==1) {
	        // For k = 1, this is 2*exp(r) - 1, in one of two arrangements chosen by whether x <
	        // -0.25.
	        if(x < -0.25) return -2.0*(e-(x+0.5));
		else 	      return  ONE+2.0*(x-e);
	    }
	    // When 2^k is far below or far above 1, the code forms 2^k*exp(r) by exponent addition and
	    // subtracts 1 afterward.
	    if (k <= -2 || k>56) {   /* suffice to return exp(x)-1 */
		y = ONE-(e-x);
	    	int hy = (int)getHighWord(y);
	    	y = setHighWord(y, hy + (k << 20));	 /* add k to y's exponent */
	        return y-1.0;
	    }
	    t = ONE;
	    if(k<20) {
		// Builds 1-2^-k in the high word; for k=2, 0x3FF00000-0x80000 gives 0.75. Scaling by 2^k
		// then yields 2^k - 1 plus the series part.
		t = setHighWord(t,0x3FF00000 - (0x200000>>k));  /* t=1-2^-k */
		y = t-(e-x);
	    	int hy = (int)getHighWord(y);
	    	y = setHighWord(y, hy+(k<<20)); /* add k to y's exponent */
	    } else {
	    	// For 20 <= k <= 56, t is 2^-k; 1 is added after the small terms, then the exponent is
	    	// raised by k.
	    	t = setHighWord(t,((0x3ff-k)<<20)); /* 2^-k */
	    	y = x-(e+t);
	    	y += ONE;
	    	int hy = (int)getHighWord(y);
	    	y = setHighWord(y, hy+(k<<20));/* add k to y's exponent */
	    }
	}
	return y;
}

/**
 * Rounds the given real value by adding 0.5 and rounding down.
 */
public static int roundToInt(double d){

	// Halves round up, so 2.5 gives 3, -2.5 gives -2 and -1.7 gives -2. Values outside int range
	// saturate to Integer.MIN_VALUE or MAX_VALUE, and NaN gives 0, by Java's cast rule.
	return (int) Math.floor(d+0.5);
}


/**
Returns the natural logarithm of x.
*/
public static double log(double x) {
    double hfsq,f,s,z,R,w,t1,t2,dk;
    int k,i,j;
    k=0;
    long lx = getLowWord(x);
    int hx = (int)getHighWord(x);		/* high word of x */

    // Catches zero, subnormals and negative x; a negative x has a negative int high word.
    if(hx < 0x00100000) {			/* x < 2**-1022  */
	// Masking out the sign makes both +0 and -0 return -infinity.
	if(((hx&0x7fffffff)|lx)==0)
	    return Double.NEGATIVE_INFINITY;		/* log(+-0)=-inf */
	// (x-x)/0.0 is 0/0, which yields NaN.
	if(hx<0) return (x-x)/0.0;	/* log(-#) = NaN */
	// Scaling a subnormal by 2^54 makes it normal, and k is lowered by 54 to compensate.
	k -= 54; x *= TWO_54; /* subnormal number, scale up x */
	    hx = (int)getHighWord(x);		/* high word of x */
    }
    // Infinity or NaN is returned through x+x.
    if(hx >= 0x7ff00000) return x+x;
    // k becomes the unbiased binary exponent of x.
    k += (hx>>20)-1023;
    hx &= 0x000fffff;
    // i is either 0 or 0x100000 depending on the mantissa bits. When set, the rebuilt exponent
    // field is one lower, halving x, and k rises by one to compensate.
    i = (hx+0x95f64)&0x100000;
    x = setHighWord(x,(hx|(i^0x3ff00000)));	/* normalize x or x/2 */
    k += (i>>20);
    // With x normalized, log(x) = k*ln2 + log(1+f).
    f = x-ONE;
    // Very small f takes a short series. An exact f of 0 returns k*ln2 built from its hi and lo
    // parts.
    if((0x000fffff&(2+hx))<3) {	/* |f| < 2**-20 */
	if(f==0.0) {
	if(k==0) return 0.0;
        else {
	    dk=k;
	    return dk*LN2_HI+dk*LN2_LO;
	}
	}
	// R approximates f^2/2 - f^3/3, so log(1+f) is about f - R.
	R = f*f*(0.5-0.33333333333333333*f);
	if(k==0) return f-R; else {dk=k;
	     return dk*LN2_HI-((R-dk*LN2_LO)-f);}
    }
    // s = f/(2+f) gives log(1+f) = 2*atanh(s), a series in z = s*s whose tail is t1+t2.
    s = f/(2.0+f);
    dk = k;
    z = s*s;
    i = hx-0x6147a;
    w = z*z;
    j = 0x6b851 - hx;
    t1= w*(LOG_2+w*(LOG_4+w*LOG_6));
    t2= z*(LOG_1+w*(LOG_3+w*(LOG_5+w*LOG_7)));
    // The sign of i|j chooses between two algebraically equal ways of combining f, s and R.
    i |= j;
    R = t2+t1;
    if(i>0) {
	// hfsq = f^2/2; subtracting it separately keeps precision in this range.
	hfsq=0.5*f*f;
	if(k==0) return f-(hfsq-s*(hfsq+R)); else
		     return dk*LN2_HI-((hfsq-(s*(hfsq+R)+dk*LN2_LO))-f);
    } else {
	if(k==0) return f-s*(f-R); else
		     return dk*LN2_HI-((s*(f-R)-dk*LN2_LO)-f);
    }
}


/** The hyperbolic sine function for floating point types. */
public static double sinh(double x) { // see fdlibm
	double h, t;
	long lx;

	int jx = (int) getHighWord(x); /* high word of x */
	int ix = jx & 0x7fffffff;

	// x is INF or NaN
	if (ix >= 0x7ff00000) return x + x;

	// h carries x's sign, so each branch computes sinh(|x|) and applies the sign through h.
	h = 0.5;
	if (jx < 0) h = -h;

	// |x| in [0, 22]
	if (ix < 0x40360000) { // if |x| < 22
		// in [0,2**-28]
		if (ix < 0x3e300000) // if |x|<2**-28
			if (SHUGE + x > ONE) {
				// Below 2^-28, sinh(x) equals x in double precision, and the test is true here.
				return x; // raise inexact
			}
		// in [2**-28,1),[1,22)
		t = expMinusOne(Math.abs(x));
		// With t = exp(|x|)-1, 2t - t*t/(t+1) and t + t/(t+1) are both (t^2+2t)/(t+1); the first
		// is used below 1.
		if (ix < 0x3FF00000)
			return h * (2.0 * t - t * t / (t + ONE));

		// Times h, which is ±0.5, this gives sinh.
		return h * (t + t / (t + ONE));
	}

	// |x| in [22, log(maxdouble)]
	if (ix < 0x40862E42) return h * exp(Math.abs(x));

	// |x| above the overflow threshold, sinh(x) overflows
	lx = getLowWord(x);
	// Above this bound the result cannot be represented, and x*SHUGE overflows to an infinity of
	// x's sign.
	if (ix >= 0x408633CE && (ix != 0x408633CE || lx > 0x8fb9f87d)) {
		return x * SHUGE;
	}

	// |x| in [log(maxdouble), overflow threshold]
	double t2 = exp(0.5 * Math.abs(x));
	// exp(|x|/2) is multiplied in twice so that no intermediate overflows before the final
	// product.
	t = h * t2;

	return t * t2;
}

    // Parses a string of '0' and '1' characters as an unsigned binary int.
    private static int binaryToInt(String binary) {
        int value = 0;
        for (char ch : binary.toCharArray()) {
            // Any character other than '1' counts as 0; "101" gives 5, and bits beyond 31 are
            // shifted out.
            value = value * 2 + (ch == '1' ? 1 : 0);
        }
        return value;
    }

    // Parses a string of '0' and '1' characters as an unsigned binary long.
    private static long binaryToLong(String binary) {
        // Same as binaryToInt, but with 64 bits of room.
        long value = 0;
        for (char ch : binary.toCharArray()) {
            value = value * 2 + (ch == '1' ? 1 : 0);
        }
        return value;
    }

    private static String decimalToBinary(long value) {
        // The long form allows up to 52 binary digits.
        return decimalToBinary(value, 52);
    }

    private static String decimalToBinary(int value) {
        // The int form allows up to 23 binary digits and widens value to use the long overload.
        return decimalToBinary(value, 23);
    }

    /**
     * Treats value as the digits after a decimal point and converts that
     * fraction to at most maxbits binary digits.
     */
    private static String decimalToBinary(long value, int maxbits) {
        // max is 10 raised to the digit count, so value/max is the fraction being converted; 25
        // gives max 100, representing 0.25.
        String bits = "";
        int max = 1;
        for (int i = 0; i < String.valueOf(value).length(); i++) {
            max *= 10;
        }
        for (int i = 0; i < maxbits; i++) {
            // Doubling the fraction and checking whether it reaches 1 yields the next binary
            // digit; 0.25 gives '0' then '1', after which value is 0 and the loop stops early.
            value *= 2;
            if (value >= max) {
                bits += '1';
                value -= max;
            } else {
                bits += '0';
            }
            if (value == 0) break;
        }
        return bits;
    }

    /**
     * Parses a decimal string into hundredths, rounding on the third
     * fractional digit.
     */
    private static long strToLong(String in) {
        // Example: "12.345" gives fraction 34, the third digit 5 rounds it to 35, and the result
        // is 1235; "7" gives 700.
        int decimal = in.indexOf(".");
        long out;
        if (decimal != -1) {
            String sigDigs = in.substring(decimal + 1);
            long fraction = Long.parseLong(sigDigs);
            if (sigDigs.length() == 1) fraction *= 10; // one digit is tenths
            int round = 0;
            // Only the first two fraction digits are kept as hundredths.
            if (sigDigs.length() > 1) fraction = Long.parseLong(sigDigs.substring(0, 2));
            // A third digit of 5 or more rounds the hundredths up; further digits are ignored.
            if (sigDigs.length() > 2) round = Integer.parseInt(sigDigs.substring(2, 3));
            if (round >= 5) fraction++;
            out = Long.parseLong(in.substring(0, decimal)) * 100 + fraction;
        } else {
            out = Long.parseLong(in) * 100;
        }
        return out;
    }

}
