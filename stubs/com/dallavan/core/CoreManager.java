package com.dallavan.core;

/** Stand-in for the maker's core library manager; it holds nothing to release. */
public class CoreManager {

    private static final CoreManager INSTANCE = new CoreManager();

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
