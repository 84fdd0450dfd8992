package com.libhttp.subscribers;

// Stand-in for the camera SDK's request listener (libhttp SubscriberListener).
public interface SubscriberListener<T> {
    void onStart();

    void onNext(T t);

    void onError(String error_code, Throwable throwable);
}
