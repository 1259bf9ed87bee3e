package com.caldario.ballon.shooter;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
