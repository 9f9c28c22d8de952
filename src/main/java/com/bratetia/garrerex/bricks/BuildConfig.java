package com.bratetia.garrerex.bricks;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
