package com.lanbefen.cleverfoxenglish;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
