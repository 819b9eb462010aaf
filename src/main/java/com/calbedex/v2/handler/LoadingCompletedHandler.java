package com.calbedex.v2.handler;

/** Time the game took to load. */
public final class LoadingCompletedHandler {

    /**
     * Only the latest value is kept; each setValue call overwrites the previous one.
     */
    static int loadingTime;

    private LoadingCompletedHandler() {
    }

    public static void setValue(int loadingTime) {
        LoadingCompletedHandler.loadingTime = loadingTime;
    }
}
