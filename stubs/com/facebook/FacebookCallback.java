// Stand-in for the Facebook SDK (a sign-in service, served only as aars that need the network): how a login or dialog result reaches the caller.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
