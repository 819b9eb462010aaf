package com.galneza.common;

/** Callback told when the logged-in player leaves (switches account). */
public class UserApiListenerInfo {
    /**
     * Empty by default; obj is the uid of the player who was replaced.
     */
    public void onLogout(Object obj) {
    }
}
