/*
 * Throws IllegalArgumentException carrying the given message whenever the checked expression is
 * false.
 */
package com.base.commonlib.utils;

public class Preconditions {
    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
