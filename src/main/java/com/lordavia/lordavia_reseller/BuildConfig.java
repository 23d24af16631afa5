package com.lordavia.lordavia_reseller;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
