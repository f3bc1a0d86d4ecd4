package com.fenvalio.office.picture.to.word;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
