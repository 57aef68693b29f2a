package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config, which no registry here serves. It answers as a config that
 * was never fetched: 0 for numbers, "" for strings.
 */
public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Both getters ignore the key; Firebase answers 0 and "" only for keys with no fetched or
     * default value.
     */
    public long getLong(String key) {
        return 0L;
    }

    public String getString(String key) {
        return "";
    }
}
