package com.galneza.common;

/** Callback the game gives the channel's login and pay calls. */
public class ApiListenerInfo {
    /**
     * Empty by default; the game overrides it. obj may be null: login sends null when the dialog
     * is closed without an answer, and payment sends null when no reply came.
     */
    public void onSuccess(Object obj) {
    }
}
