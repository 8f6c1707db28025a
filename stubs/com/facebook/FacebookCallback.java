// Stand-in for the Facebook SDK's FacebookCallback: told how a login ended.
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    /**
     * The SDK's own FacebookCallback leaves onCancel and onError abstract; here they default to
     * doing nothing.
     */
    default void onCancel() {
    }

    default void onError(FacebookException error) {
    }
}
