// Stand-in for the QuickBlox Android SDK (not the real SDK): REST requests on dialogs and their history.
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.stub.QBServer;
import com.quickblox.stub.Rest;

import java.util.ArrayList;
import java.util.Set;

public class QBRestChatService {
    /** The caller's dialogs of that type (null: all). */
    public static Performer<ArrayList<QBChatDialog>> getChatDialogs(QBDialogType type, QBRequestGetBuilder builder) {
        return new Rest<>(c -> QBServer.get().getDialogs(c, type, builder));
    }

    public static Performer<QBChatDialog> getChatDialogById(String dialogId) {
        return new Rest<>(c -> QBServer.get().getDialog(c, dialogId));
    }

    /** Adds the caller as owner and occupant; a private dialog that already exists between the two is returned. */
    public static Performer<QBChatDialog> createChatDialog(QBChatDialog dialog) {
        return new Rest<>(c -> QBServer.get().createDialog(c, dialog));
    }

    /** Saves the dialog's name and photo and the builder's occupants_ids push/pull. */
    public static Performer<QBChatDialog> updateGroupChatDialog(QBChatDialog dialog, QBRequestUpdateBuilder builder) {
        return new Rest<>(c -> QBServer.get().updateDialog(c, dialog, builder));
    }

    /** The messages are hidden for the caller only; the app never forces deletion for everyone. */
    public static Performer<Void> deleteMessages(Set<String> messageIds, boolean forceDelete) {
        return new Rest<>(c -> QBServer.get().deleteMessages(c, messageIds));
    }

    /** The saved messages the caller has not deleted, sorted and paged; they become read by the caller. */
    public static Performer<ArrayList<QBChatMessage>> getDialogMessages(QBChatDialog dialog, QBRequestGetBuilder builder) {
        return new Rest<>(c -> QBServer.get().getMessages(c, dialog.getDialogId(), builder));
    }
}
