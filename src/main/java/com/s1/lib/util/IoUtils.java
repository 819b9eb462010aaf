package com.s1.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Stream, file and text helpers.
 */
public final class IoUtils {

	private static final Random RANDOM = new Random();

	private IoUtils() {
	}

	/** Reads the whole stream and closes it. */
	public static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 4 KB blocks; the stream is closed even when a read fails.
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Reads the whole stream as UTF-8 text and closes it. */
	public static String readString(InputStream in) throws IOException {
		return new String(readBytes(in), "UTF-8");
	}

	/** The file's text, or null when it cannot be read. */
	public static String readFile(File file) {
		try {
			// A missing file also gives null, since FileNotFoundException is an IOException.
			return readString(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	public static void write(File file, byte[] data) throws IOException {
		// Truncates an existing file.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** Copies the stream into the file at path and closes the stream. */
	public static void writeToFile(InputStream in, String path) throws IOException {
		File file = new File(path);
		// Missing parent directories are created; a bare name with no parent is written to the
		// working directory.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			// Both streams are closed, the file first.
			out.close();
			in.close();
		}
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/** A new id of digits: the time in milliseconds and four random digits. */
	public static String generateId() {
		// E.g. 1234567 ms and 42 give "12345670042"; two ids made in the same millisecond match
		// one time in 10000.
		return System.currentTimeMillis() + String.format("%04d", RANDOM.nextInt(10000));
	}
}
