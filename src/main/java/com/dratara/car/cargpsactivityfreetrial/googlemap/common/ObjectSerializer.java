package com.dratara.car.cargpsactivityfreetrial.googlemap.common;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a serializable object (such as the search boxes' list of recent searches) into a string
 * that fits in SharedPreferences, and back.
 */
public class ObjectSerializer {

	/**
	 * The object's Java serialization, as Base64 text.
	 */
	public static String serialize(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		// Closing flushes the stream's buffered bytes into the array, so the whole object is there
		// before it is encoded.
		out.close();
		// NO_WRAP keeps the text on one line; deserialize must decode with the same flag.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * The object a string from serialize() stands for; null for a null or empty string.
	 */
	public static Object deserialize(String text) throws IOException {
		if (text == null || text.length() == 0) {
			return null;
		}
		ObjectInputStream in = new ObjectInputStream(
				new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
		try {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			// A class missing at read time surfaces as IOException, the one checked exception
			// callers handle.
			throw new IOException(e);
		} finally {
			in.close();
		}
	}
}
