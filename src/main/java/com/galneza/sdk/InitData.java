package com.galneza.sdk;

/** Answer of the channel's init call (V7/Basic/Init). */
public class InitData {

    /**
     * Told once the init call ends, through exactly one of fail or Success.
     */
    public interface InitListener {
        void fail(String msg);

        void Success(String msg);
    }
}
