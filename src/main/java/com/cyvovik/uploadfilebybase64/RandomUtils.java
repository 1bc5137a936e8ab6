/*
 * Builds random strings from the 52 ASCII letters.
 */
package com.cyvovik.uploadfilebybase64;

import java.util.Random;

public class RandomUtils {
	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final Random RANDOM = new Random();

	public static String getRandomLetters(int length) {
		// A length of 0 returns an empty string. A negative length throws here because
		// StringBuilder rejects a negative capacity.
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
		}
		return sb.toString();
	}
}
