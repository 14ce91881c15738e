/*
 * Reports a result as either typed data or an error code with a message.
 */
package com.mimemex.commonviomi.api;

public interface AppCallback<T> {
    void onSuccess(T data);
    void onFail(int errCode, String errMsg);
}
