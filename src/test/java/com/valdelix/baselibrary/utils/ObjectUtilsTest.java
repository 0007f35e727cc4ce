package com.valdelix.baselibrary.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ObjectUtilsTest {

    @Test
    public void bytesToInt2ReadsOneByteUnsigned() {
        assertEquals(200, ObjectUtils.bytesToInt2(new byte[]{(byte) 0xC8}));
    }

    @Test
    public void bytesToInt2ReadsFourBytesBigEndian() {
        assertEquals(2008, ObjectUtils.bytesToInt2(new byte[]{0, 0, 0x07, (byte) 0xD8}));
        assertEquals(0x01020304, ObjectUtils.bytesToInt2(new byte[]{1, 2, 3, 4}));
    }
}
