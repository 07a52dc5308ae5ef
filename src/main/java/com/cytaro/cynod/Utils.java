package com.cytaro.cynod;

/**
 * Static helpers for CynodMsg: right padding of field values, and the hex form in which the 1K
 * blocks and NTAG216 pages are stored.
 */
public class Utils {

	// s with spaces added on the right up to n characters; a longer s comes back whole
	public static String padRight(String s, int n) {
		return rPad(s, n, ' ');
	}

	// s with c added on the right up to n characters; a longer s comes back whole
	public static String rPad(String s, int n, char c) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < n) {
			sb.append(c);
		}
		return sb.toString();
	}

	// two hex digits per byte, no separator
	public static String byte2HexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	// true for the hex of exactly 16 bytes: a 1K data block, not a marker
	public static boolean isHexAnd16Byte(String s) {
		return isHexOfBytes(s, 16);
	}

	// true for the hex of exactly 4 bytes: an NTAG216 data page, not RESV or PASW
	public static boolean isHexAnd4Byte(String s) {
		return isHexOfBytes(s, 4);
	}

	private static boolean isHexOfBytes(String s, int byteCount) {
		return s.length() == byteCount * 2 && s.matches("[0-9a-fA-F]*");
	}

	// the text that the hex stands for, one character per byte
	public static String hexString2Ascii(String hex) {
		return hexString2Ascii(hex, hex.length() / 2);
	}

	// the text of the first size bytes of the hex
	public static String hexString2Ascii(String hex, int size) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size; i++) {
			sb.append((char) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16));
		}
		return sb.toString();
	}
}
