/*
 * Loads the HuiLinCore native library when the class initializes and exposes its native
 * encodePassword.
 */
package com.jalnebex.huilinwj;

public class HuiLinCore
{
    static
    {
        System.loadLibrary("HuiLinCore");
    }

    public native static String encodePassword(String password);
}
