// Stand-in for the com.ansen.http library's RequestDataCallback, written from this app's callers.
package com.ansen.http.net;

/**
 * Receives a reply on the main thread. Each form hands on to the shorter one by default; the type
 * argument of the caller's subclass is the type the body is parsed into.
 */
public class RequestDataCallback<T> {

    public void dataCallback(T obj) {
    }

    public void dataCallback(int status, T obj) {
        dataCallback(obj);
    }

    public void dataCallback(int status, T obj, byte[] body) {
        dataCallback(status, obj);
    }
}
