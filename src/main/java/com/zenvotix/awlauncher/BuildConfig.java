package com.zenvotix.awlauncher;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
