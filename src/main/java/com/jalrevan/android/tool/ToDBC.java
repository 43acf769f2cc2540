/*
 * Maps full-width characters to their ASCII forms.
 */
package com.jalrevan.android.tool;

/**
 * 全角转半角
 */
public class ToDBC {

	public static String newStr(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				// 全角空格
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				// Full-width forms sit 0xFEE0 above ASCII. For example, full-width A at U+FF21
				// becomes U+0041, which is A.
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}
