/*
 * Static helpers that assemble little-endian shorts, ints and longs from byte arrays, write ints
 * and longs back in the same order, format bytes as lowercase hex, count non-overlapping substring
 * matches and undo a two-key alternating XOR on strings. The read methods index straight into the
 * array, so the caller must supply at least 2, 4 or 8 bytes from the offset or an
 * ArrayIndexOutOfBoundsException follows.
 */
package android.support.v4.security;

public class ByteArrayUtil {
	/*
	 * Read 2-byte signed integer in little-endian byte order.
	 */
	public static final short readShort(byte[] buf) {
		return readShort(buf, 0);
	}

	public static final short readShort(byte[] buf, int offset) {
		short v0 = (short) (buf[offset + 0] & 0xFF);
		// The high byte is left unmasked so its sign carries into the result, e.g. bytes {0x34,
		// 0xFF} give 0xFF34, which is -204.
		short v1 = buf[offset + 1];

		return (short) ((v0 << 0) | (v1 << 8));
	}

	/*
	 * Read 4-byte signed integer in little-endian byte order.
	 */
	public static final int readInt(byte[] buf) {
		return readInt(buf, 0);
	}

	public static final int readInt(byte[] buf, int offset) {
		int v0 = buf[offset + 0] & 0xFF;
		int v1 = buf[offset + 1] & 0xFF;
		int v2 = buf[offset + 2] & 0xFF;
		// The top byte is unmasked to supply the sign; its extended bits are shifted out, so the
		// result has the same bits as readUnsignedInt.
		int v3 = buf[offset + 3];

		return (v0 << 0) | (v1 << 8) | (v2 << 16) | (v3 << 24);
	}

	/*
	 * Read 4-byte unsigned integer in little-endian byte order.
	 */
	public static final int readUnsignedInt(byte[] buf) {
		return readUnsignedInt(buf, 0);
	}

	/**
	 * All four bytes are masked, yet the result is still a Java int, so values with a top byte of
	 * 0x80 or more come out negative; callers widen with & 0xFFFFFFFFL for the unsigned value.
	 */
	public static final int readUnsignedInt(byte[] buf, int offset) {
		return (buf[offset] & 0xFF) | ((buf[offset + 1] & 0xFF) << 8)
				| ((buf[offset + 2] & 0xFF) << 16)
				| ((buf[offset + 3] & 0xFF) << 24);
	}

	public static final String toHexString(byte[] bs) {
		return toHexString(bs, 0, bs.length);
	}

	public static final String toHexString(byte[] bs, int offset, int length) {
		// Clamps the end to the array length, so an overlong length just stops early.
		int lastOffset = Math.min(bs.length, offset + length);

		StringBuffer sb = new StringBuffer();
		int index = offset;
		while (index < lastOffset)
			sb.append(toHexByte(bs[index++]));

		return sb.toString();
	}

	public static final String toHexByte(byte b) {
		// Adding 0x100 forces three hex digits, so dropping the first keeps a leading zero, e.g.
		// 0x0A becomes "10a" and then "0a".
		int i = 0x0100 + (b & 0xFF);
		return Integer.toString(i, 16).substring(1);
	}

	/*
	 * Read 8-byte signed integer in little-endian byte order.
	 */
	public static final long readLong(byte[] buf) {
		// Both zero-offset overloads give the same value, since the two offset forms combine
		// identical 32-bit halves.
		return readLong2(buf, 0);
	}

	public static final long readLong2(byte[] buf) {
		return readLong(buf, 0);
	}

	public static final long readLong(byte[] buf, int offset) {
		// The low half is masked so its sign does not eat into the high half, e.g. low 0xFFFFFFFF
		// and high 1 give 0x1FFFFFFFF.
		return ((long) readInt(buf, offset) & 0xFFFFFFFFL)
				+ (((long) readInt(buf, offset + 4)) << 32);
	}

	public static final long readLong2(byte[] buf, int offset) {
		return (readUnsignedInt(buf, offset) & 0xFFFFFFFFL)
				+ (((long) readUnsignedInt(buf, offset + 4)) << 32);
	}

	/**
	 * Writes 8 bytes from index 0, least significant first, so buf needs at least 8 elements.
	 */
	public static void writeLong(long l, byte[] buf) {
		byte i = 0;
		int index = 0;

		while (i < 8) {
			buf[index++] = (byte) ((l >>> (8 * i)) & 0xFF);
			i++;
		}
	}

	/**
	 * Writes 4 bytes from index 0, least significant first, so buf needs at least 4 elements.
	 */
	public static void writeInt(int i, byte[] buf) {
		byte offset = 0;
		int index = 0;

		while (offset < 4) {
			buf[index++] = (byte) ((i >>> (8 * offset)) & 0xFF);
			offset++;
		}
	}

	public static int countOccurrences(String s, String sub) {
		int count = 0;
		if ((s == null) || (sub == null))
			return 0;

		int lastIndex = 0;
		while ((lastIndex = s.indexOf(sub, lastIndex)) != -1) {
			count++;
			// Jumping past the whole match counts non-overlapping hits, so "aaaa" with "aa" gives
			// 2.
			lastIndex += sub.length();
		}

		return count;
	}

	/**
	 * Parity is counted from the end, so for length 3 indices 2 and 0 use the first key value and
	 * index 1 the second.
	 */
	public static String xorDecode(String str) {
		int[] cipher = { 14, 68 };
		int strLen = str.length();
		char[] chars = new char[strLen];

		// decodes from the end, alternating the two key values
		int bytesLeft = strLen - 1;
		while (bytesLeft >= 0) {
			chars[bytesLeft] = (char) (str.charAt(bytesLeft) ^ cipher[0]);

			bytesLeft--;
			if (bytesLeft < 0)
				break;

			chars[bytesLeft] = (char) (str.charAt(bytesLeft) ^ cipher[1]);
			bytesLeft--;
		}

		return new String(chars);
	}
}
