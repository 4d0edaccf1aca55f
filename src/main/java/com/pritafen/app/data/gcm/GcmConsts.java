/*
 * Keys shared by push senders and receivers for local broadcasts and payload text.
 */
package com.pritafen.app.data.gcm;

public interface GcmConsts {
    String ACTION_NEW_GCM_EVENT = "new-push-event";
    String EXTRA_GCM_MESSAGE = "message_text";
    /**
     * This action holds the same string as ACTION_NEW_GCM_EVENT, so both names refer to one
     * action.
     */
    String ACTION_NEW_FCM_EVENT = "new-push-event";
    String EXTRA_FCM_MESSAGE = "message";
}
