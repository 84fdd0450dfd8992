// Stand-in for the camera SDK's request listener (libhttp SubscriberListener).
package com.libhttp.subscribers;

public interface SubscriberListener<T> {
    void onStart();

    void onNext(T t);

    void onError(String error_code, Throwable throwable);
}
