package com.ixdalio.hino.prospect;

/**
 * Asset paths of the canned server answers that HPApisMockImpl serves when HPApp.MOCK_ENABLED is
 * on.
 */
public class Mock {

    // A pull/ answer: the PullResponse JSON that SyncDataEngine parses.
    private static final String PULL_FILE = "mock/pull.json";

    // An auth/ answer: the token JSON that LoginEngine stores.
    private static final String AUTH_FILE = "mock/auth.json";

    public static String getPullFile() {
        return PULL_FILE;
    }

    public static String getAuthFile() {
        return AUTH_FILE;
    }
}
