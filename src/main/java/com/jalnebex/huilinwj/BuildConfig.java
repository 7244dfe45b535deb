package com.jalnebex.huilinwj;

public final class BuildConfig
{
    public final static boolean DEBUG = false;
}
