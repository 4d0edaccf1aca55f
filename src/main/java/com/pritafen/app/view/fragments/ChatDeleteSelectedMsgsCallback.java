/*
 * Handles the server's success reply to a bulk message delete. It drops the selected rows from the
 * fragment's list, clears every selection record and per-item flag, refreshes the adapter and
 * swaps the selection menu back for the normal menu icon.
 */
package com.pritafen.app.view.fragments;

import android.os.Bundle;
import android.view.View;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import java.util.Collections;
import java.util.Iterator;

class ChatDeleteSelectedMsgsCallback implements QBEntityCallback<Void> {
    final ChatFragment fragment;

    ChatDeleteSelectedMsgsCallback(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    public void onSuccess(Void aVoid, Bundle bundle) {
        // Remove from the highest position down so the remaining indices stay valid
        Collections.sort(this.fragment.selectedMsgPositions, Collections.reverseOrder());
        Iterator<Integer> it = this.fragment.selectedMsgPositions.iterator();
        while (it.hasNext()) {
            // Unboxing to int makes list.remove use the index overload rather than remove(Object).
            int msgPosition = it.next();
            // A position equal to the list size is skipped, since remove would throw for it.
            if (msgPosition != this.fragment.list.size()) {
                this.fragment.list.remove(msgPosition);
            }
        }
        for (int i = 0; i < this.fragment.list.size(); i++) {
            this.fragment.list.get(i).setSelectedMsg(false);
        }
        this.fragment.selectedMsgIds.clear();
        this.fragment.selectedMsgPositions.clear();
        ChatFragment.selectedMsgs.clear();
        if (this.fragment.adapter != null) {
            this.fragment.adapter.notifyDataSetChanged();
        }
        // When the tracked position now points one past the last remaining item, it is reset to -1
        // and a marker message is sent through sendChatDummyMessage.
        if (this.fragment.selectedMsgPosition != -1 && this.fragment.selectedMsgPosition == this.fragment.list.size()) {
            this.fragment.selectedMsgPosition = -1;
            this.fragment.sendChatDummyMessage("@@@+++???###&&&***", null);
        }
        this.fragment.menu_chat.setVisibility(View.GONE);
        this.fragment.imgMenuitem.setVisibility(View.VISIBLE);
    }

    /**
     * Failures are ignored, so the list and all selections stay as they were.
     */
    public void onError(QBResponseException e) {
    }
}
