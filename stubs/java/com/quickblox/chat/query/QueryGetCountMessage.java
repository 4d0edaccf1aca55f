// Stand-in for the QuickBlox Android SDK (not the real SDK): counts the saved messages of a dialog that match a filter.
package com.quickblox.chat.query;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.stub.QBServer;
import com.quickblox.stub.Rest;

public class QueryGetCountMessage implements Performer<Integer> {
    private final String dialogId;
    private QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();

    public QueryGetCountMessage(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setRequestBuilder(QBRequestGetBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    @Override
    public void performAsync(QBEntityCallback<Integer> callback) {
        new Rest<Integer>(c -> QBServer.get().countMessages(dialogId, requestBuilder)).performAsync(callback);
    }
}
