package com.pritafen.app.data;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

/**
 * Passes a request's result on to the wrapped callback. Subclasses override onSuccess to act on
 * the result first and then call super.
 */
public class QbEntityCallbackWrapper<T> implements QBEntityCallback<T> {
    protected final QBEntityCallback<T> callback;

    public QbEntityCallbackWrapper(QBEntityCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(T t, Bundle bundle) {
        callback.onSuccess(t, bundle);
    }

    @Override
    public void onError(QBResponseException e) {
        callback.onError(e);
    }
}
