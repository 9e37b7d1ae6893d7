package com.belrevex.open.fastaccess.channel.impl.dangle;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
