package com.midalor.dakamen.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A small string cache kept in files under the app's cache folder, one file a key.
 */
public class ACache {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static ACache sInstance;
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		if (sInstance == null || !sInstance.dir.equals(dir)) {
			sInstance = new ACache(dir);
		}
		return sInstance;
	}

	private File file(String key) {
		return new File(dir, key);
	}

	/**
	 * A null value removes the key.
	 */
	public synchronized void put(String key, String value) {
		File file = file(key);
		if (value == null) {
			file.delete();
			return;
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(value.getBytes(UTF8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The value stored under key, or null when there is none.
	 */
	public synchronized String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new String(data, 0, read, UTF8);
		} catch (IOException e) {
			return null;
		}
	}
}
