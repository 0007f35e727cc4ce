package com.valdelix.baselibrary.utils;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

public class ObjectUtils {

    /**
     * True for null, an empty CharSequence, collection or map, and an array of length 0.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map) object).isEmpty();
        }
        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        return false;
    }

    /**
     * Reads the bytes as one unsigned big-endian number, whatever their count: {0x7F} is 127,
     * {0xFF} is 255, {0, 0, 1, 0} is 256.
     */
    public static int bytesToInt2(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * The string's characters as ASCII bytes.
     */
    public static byte[] parseAscii(String str) {
        return str.getBytes(Charset.forName("US-ASCII"));
    }
}
