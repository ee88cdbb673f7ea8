package com.dorrivik.rentfriendteam;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
