/*
 * Pins HuiLinCore.encodePassword's output for an ASCII and a Chinese password under Robolectric.
 */
package com.jalnebex.huilinwj;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuiLinCoreTest {

    @Test
    public void encodePasswordGivesLowerHexMd5OfUtf8Bytes() {
        // Compared as exact strings, so uppercase hex would fail.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", HuiLinCore.encodePassword("123456"));
        // Non-ASCII text is digested as its UTF-8 bytes.
        assertEquals("a827ee2c010a61c2c42047626973e60a", HuiLinCore.encodePassword("密码"));
    }
}
