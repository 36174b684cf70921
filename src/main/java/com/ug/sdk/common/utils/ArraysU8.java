/*
 * Linear membership test over a string array that returns false for a null array, skips null
 * elements, and stops at the first equal element.
 */
package com.ug.sdk.common.utils;

public class ArraysU8 {

    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String s : array) {
            if (s != null && s.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
