package com.jx.jxwwcm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
