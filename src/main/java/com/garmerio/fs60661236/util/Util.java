/*
 * String helpers: a null-or-empty check in which whitespace counts as content, and a map
 * flattener.
 */
package com.garmerio.fs60661236.util;

import java.util.Map;

public class Util {

    public static boolean isEmptyStr(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Joins entries in the map's iteration order as key:value pairs separated by commas, so {a=1,
     * b=2} gives "a:1,b:2" and an empty map gives "".
     */
    public static String mapToString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(entry.getKey()).append(":").append(entry.getValue());
        }
        return sb.toString();
    }
}
