// Stand-in for the QuickBlox Android SDK (not the real SDK): deletes dialogs (the SDK's group and private chat managers).
package com.quickblox.chat;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;
import com.quickblox.stub.Rest;

public class QBDialogsManager {
    private final QBClient client;

    QBDialogsManager(QBClient client) {
        this.client = client;
    }

    /** The dialog and its history leave the caller's lists; forced by the owner, the dialog is removed for everyone. */
    public void deleteDialog(final String dialogId, final boolean forceDelete, QBEntityCallback<Void> callback) {
        new Rest<Void>(client, c -> QBServer.get().deleteDialog(c, dialogId, forceDelete)).performAsync(callback);
    }
}
