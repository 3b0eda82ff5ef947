/*
 * The caller's answer to a request: the reply parsed into T, or on failure whatever could be
 * parsed (null where nothing could). T is read from the implementing class's generic interface,
 * so a caller passes an anonymous new GsonCallback<ResultBean>(){...}.
 */
package com.torrevan.baselib.https.callback;

public interface GsonCallback<T> {

    void onFinish(T result);

    void onFailure(T result);
}
