package io.dcloud.common.util;

/** Stand-in for the app runtime's utilities (a host, not rebuilt). */
public class PdrUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
