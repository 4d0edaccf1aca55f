// Stand-in for the QuickBlox Android SDK (not the real SDK): a REST request answered by the in-memory server.
package com.quickblox.stub;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;

/** Runs on the main looper as the client that made it, like the answer of a real request would arrive. */
public final class Rest<T> implements Performer<T> {
    public interface Call<T> {
        T call(QBClient client) throws QBResponseException;
    }

    private final QBClient client;
    private final Call<T> call;

    public Rest(Call<T> call) {
        this(QBClient.current(), call);
    }

    public Rest(QBClient client, Call<T> call) {
        this.client = client;
        this.call = call;
    }

    @Override
    public void performAsync(final QBEntityCallback<T> callback) {
        client.post(() -> {
            T result;
            try {
                result = call.call(client);
            } catch (QBResponseException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess(result, new Bundle());
            }
        });
    }
}
