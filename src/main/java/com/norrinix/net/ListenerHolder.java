/*
 * Wraps an HttpCallback so JsonResponseCallback can read it when a call is enqueued.
 */
package com.norrinix.net;

public class ListenerHolder {
    public HttpCallback listener = null;

    public ListenerHolder(HttpCallback listener) {
        this.listener = listener;
    }
}
