/*
 * Null and the zero-length string both count as empty, while whitespace counts as content.
 */
package com.alrovik.common;

public class Validators {
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
