/*
 * String helpers for blank checks, null-safe equality, version and price display, a XOR-based
 * decoder and a nickname character check.
 */
package com.dormevio.zhiyue.android.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
	/**
	 * 昵称可用的字符：中文、字母、数字、下划线
	 */
	private static final Pattern NORMAL_CHARACTERS = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z0-9_]*");

	public static boolean isBlank(String str) {
		// trim() makes whitespace-only strings count as blank, and null counts as blank too.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static boolean equals(String a, String b) {
		// Two nulls are equal. A null and a non-null value are not.
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * 版本号只显示前三段，如 2.5.1.20 显示为 2.5.1
	 */
	public static String formatVersion(String version) {
		if (version == null) {
			return "";
		}
		// The dot is escaped because split takes a regular expression.
		String[] parts = version.split("\\.");
		// A version of three parts or fewer, such as "2.5", is returned as given.
		if (parts.length <= 3) {
			return version;
		}
		return parts[0] + "." + parts[1] + "." + parts[2];
	}

	/**
	 * 价格去掉末尾的0，如 12.50 显示为 12.5，12.0 显示为 12
	 */
	public static String formatPriceAutoCut(double price) {
		// Going through String.valueOf gives the double's short decimal text, not its full binary
		// expansion. toPlainString keeps 100.0 as "100" rather than "1E+2", which
		// stripTrailingZeros alone would give.
		return new java.math.BigDecimal(String.valueOf(price)).stripTrailingZeros().toPlainString();
	}

	/**
	 * 解出第三方平台的密钥：Base64解码后与令牌逐字节异或
	 */
	public static String decodeSecret(String secret, String token) {
		// The Base64 input is decoded with the platform Base64 class in DEFAULT mode.
		byte[] data = android.util.Base64.decode(secret, android.util.Base64.DEFAULT);
		// The token bytes use the platform default charset.
		byte[] key = token.getBytes();
		for (int i = 0; i < data.length; i++) {
			// The key repeats over the data: byte i is XORed with key byte i mod key length. An
			// empty token makes the modulo divide by zero and throw.
			data[i] ^= key[i % key.length];
		}
		return new String(data);
	}

	/**
	 * 是否含有特殊字符
	 */
	public static boolean isConSpeCharacters(String str) {
		// The pattern allows zero or more characters, so an empty string matches and gives false.
		return !NORMAL_CHARACTERS.matcher(str).matches();
	}
}
