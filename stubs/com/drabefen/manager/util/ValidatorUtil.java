package com.drabefen.manager.util;

/** Stand-in for the maker's app library: input checks. */
public class ValidatorUtil {
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }
}
