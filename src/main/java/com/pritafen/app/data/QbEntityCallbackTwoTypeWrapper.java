package com.pritafen.app.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

/**
 * Receives a result of type T and hands the wrapped callback a result of another type R, which
 * the subclass builds in onSuccess and passes to onSuccessInMainThread.
 */
public abstract class QbEntityCallbackTwoTypeWrapper<T, R> implements QBEntityCallback<T> {
    protected final QBEntityCallback<R> callback;

    public QbEntityCallbackTwoTypeWrapper(QBEntityCallback<R> callback) {
        this.callback = callback;
    }

    /** Delivers the converted result to the wrapped callback on the main thread. */
    protected void onSuccessInMainThread(final R result, final Bundle bundle) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result, bundle));
    }

    @Override
    public void onError(QBResponseException e) {
        callback.onError(e);
    }
}
