/*
 * Turns null into an empty string, and anything else into its toString.
 */
package com.zaltatro.smartcity.utils;

public class Transform {
    public static String null2String(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
