// Stand-in for the javabase64 library's Base64, handing on to java.util.Base64.
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {
	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	/** Skips line breaks; a space is read as '+', which an unencoded form post turns into a space. */
	public static byte[] decode(byte[] data) {
		String s = new String(data, StandardCharsets.ISO_8859_1).replace(' ', '+');
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
