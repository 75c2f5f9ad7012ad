/*
 * Reports whether a string is null or has zero length.
 */
package com.example.administrator.sockety.util;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.equals("");
    }
}
