/*
 * Wraps the QuickBlox SDK behind one lazily created instance that owns the chat service
 * connection. Login runs in stages: it creates a REST session, logs into chat, and then builds the
 * roster, presence and subscription listeners, subscribes the device to push and starts automatic
 * presence. When the chat connection authenticates, the connection listener builds the message,
 * typing and system-message listeners. Dialogs fetched or announced later get those listeners
 * attached, and group dialogs are joined. Incoming chat events become local broadcasts and updates
 * to the private and group dialog lists held by the App instance; the remaining methods forward
 * asynchronous REST results for users, dialogs, messages, files and push events to the caller's
 * callback.
 */
package com.pritafen.app.data;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.gcm.GcmConsts;
import com.pritafen.app.data.gcm.NotificationUtils;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.view.activities.HomeNewActivity;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.session.QBSession;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.QBRoster;
import com.quickblox.chat.QBSystemMessagesManager;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogTypingListener;
import com.quickblox.chat.listeners.QBRosterListener;
import com.quickblox.chat.listeners.QBSubscriptionListener;
import com.quickblox.chat.listeners.QBSystemMessageListener;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.model.QBPresence;
import com.quickblox.chat.query.QueryGetCountMessage;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.helper.Utils;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationChannel;
import com.quickblox.messages.model.QBNotificationType;
import com.quickblox.messages.model.QBPushType;
import com.quickblox.messages.model.QBSubscription;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;

public class QBHelper {
    /**
     * Log tag shared by the connection listener and the push receiver.
     */
    private final static String TAG = QBHelper.class.getSimpleName();

    /**
     * Created on the first getInstance call; it stays null if the constructor throws, so the next
     * call tries again.
     */
    private static QBHelper instance;
    /**
     * Seconds between automatic presence sends, started only after a successful chat login.
     */
    public final static int AUTO_PRESENCE_INTERVAL_IN_SECONDS = 30;
    private final static int PLAY_SERVICES_REQUEST_CODE = 9000;

    /**
     * SDK chat singleton fetched in the constructor; chat login, logout, roster access and system
     * messages all go through it.
     */
    private QBChatService chatService;

    /**
     * Built by initSubscriptionListener during login and handed to getRoster in initRoster, so it
     * must exist before initRoster runs.
     */
    private QBSubscriptionListener subscriptionListener;
    /**
     * Built by initRosterListener during login; initRoster adds it to the roster, so it too must
     * be created first.
     */
    private QBRosterListener rosterListener;
    /**
     * Stays null until the login success path runs initRoster; getUserPresence, addUserToRoster
     * and confirmAddRequest check for null and return early.
     */
    private QBRoster chatRoster;

    /**
     * Replaced and registered with LocalBroadcastManager each time initRoster runs.
     */
    private BroadcastReceiver pushBroadcastReceiver;

    /**
     * Public and null until the connection listener's authenticated callback assigns it;
     * setMsgListenerToGroupDialog attaches whatever instance is held at the time of the call.
     */
    public QBChatDialogMessageListener qbChatDialogMessageListener;
    /**
     * Assigned with the message listener in the authenticated callback and attached to dialogs
     * alongside it.
     */
    public QBChatDialogTypingListener qbChatDialogTypingListener;


    /**
     * The same id is passed for every notification that PushBroadcastReceiver shows.
     */
    private static final int NOTIFICATION_ID = 1;

    Date date = new Date();

    public QBHelper() {
        // Sets 300000 as the default reply timeout for all chat packets, which applies to every
        // later request through the chat service.
        QBChatService.setDefaultPacketReplyTimeout(300000);

        chatService = QBChatService.getInstance();
        // Field initializers run before the constructor body, so chatConnectionListener is already
        // built when it is registered here; its authenticated callback is what creates the dialog
        // listeners.
        chatService.addConnectionListener(chatConnectionListener);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; any exception during
     * construction is printed and null is returned.
     */
    public static synchronized QBHelper getInstance() {
        if (instance == null) {
            // Chat debug output is switched on before the service is first touched in the
            // constructor.
            try {
                QBChatService.setDebugEnabled(true);

                instance = new QBHelper();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Lets other components observe the chat connection directly on the SDK service.
     */
    public void addConnectionListener(ConnectionListener listener) {
        chatService.addConnectionListener(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        chatService.removeConnectionListener(listener);
    }

    /**
     * QuickBlox auth
     */

    public void login(final Context context, final QBUser user, final QBEntityCallback callback) {
        // Chain: the session is created with the user's credentials, then the chat login runs,
        // then the setup steps; an error at either stage goes to the caller's onError and stops
        // the chain.
        QBAuth.createSession(user).performAsync(new QBEntityCallback<QBSession>() {
            @Override
            public void onSuccess(QBSession session, Bundle args) {

                // The chat login identifies the user by id, so the id from the new session is
                // copied onto the passed user before loginToChat.
                user.setId(session.getUserId());
                loginToChat(user, new QBEntityCallback<Void>() {

                    @Override
                    public void onSuccess(Void result, Bundle bundle) {
                        // The caller is notified before the roster exists, so roster calls made
                        // inside its onSuccess hit the chatRoster null branch.
                        callback.onSuccess(result, bundle);

                        // Both listeners must be built before initRoster, because initRoster
                        // passes them to getRoster and addRosterListener.
                        initSubscriptionListener();
                        initRosterListener();
                        initRoster();
                        // Re-initializes QBSettings with these credentials and then asks Firebase
                        // for a token; subscription happens later and asynchronously.
                        initsubscribeNotification(context, "YOUR_APP_ID", "YOUR_AUTH_KEY", "YOUR_AUTH_SECRET");
                        try {
                            // Presence start failures are printed only, so the login already
                            // reported as successful is not affected.
                            chatService.startAutoSendPresence(AUTO_PRESENCE_INTERVAL_IN_SECONDS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(QBResponseException errors) {
                        callback.onError(errors);
                    }
                });

                // Runs right after the chat login is started, not after it finishes, because
                // loginToChat is asynchronous.
                Log.e("CheckReadPhoneState : ", "true");

                // The Play Services check runs only when READ_PHONE_STATE is already granted;
                // nothing asks for it here.
                if (ContextCompat.checkSelfPermission(App.getInstance(),
                        Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Log.e(">CheckedReadPhnState : ", "true");
                    checkPlayServicesAvailable();
                }
            }

            @Override
            public void onError(QBResponseException errors) {
                // Session failure: no chat login is tried and the error goes straight to the
                // caller.
                callback.onError(errors);
            }
        });


    }

    private void checkPlayServicesAvailable() {
        // Queries Google Play Services availability for the app context; the result only produces
        // a log entry.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(App.getInstance());
        // A user-resolvable failure takes the empty branch; only a failure that cannot be resolved
        // is logged as unsupported.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {

            } else {
                Log.i(TAG, "This device is not supported.");
            }
        }
    }

    public void updateUserTags(String activeStatus) {
        final String isOnline = activeStatus;

        // The current user id is stored as a String and parsed here; a missing or non-numeric
        // value throws NumberFormatException before any request is made.
        QBUsers.getUser(Integer.parseInt(App.getInstance().getValue(Constants.qbUserId, String.class))).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle params) {
                // Tags are rebuilt from scratch and replace all of the user's tags, in a fixed
                // order: status, gender, private flag, group flag. Example: "online" with stored
                // gender "male" and no stored flags gives [online, male,
                // PRIVATE_NOTIFICATION_FLAG_ON, GROUP_NOTIFICATION_FLAG_ON].
                StringifyArrayList<String> tags = new StringifyArrayList<>();

                tags.add(isOnline);

                if (App.getInstance().getValue(Constants.qbUserGender, String.class) != null) {
                    tags.add(App.getInstance().getValue(Constants.qbUserGender, String.class));
                } else {
                    // With no stored gender the literal "Gender" holds that slot, so the list
                    // always has four entries.
                    tags.add("Gender");
                }
                if (App.getInstance().getValue(Constants.qbPrivateDialogNotification, String.class) != null) {
                    tags.add(App.getInstance().getValue(Constants.qbPrivateDialogNotification, String.class));
                } else {
                    // A missing private flag defaults to ON and is saved, so later calls and other
                    // readers see the same value.
                    App.getInstance().setValue(Constants.qbPrivateDialogNotification, Constants.PRIVATE_NOTIFICATION_FLAG_ON, String.class);
                    tags.add(Constants.PRIVATE_NOTIFICATION_FLAG_ON);
                }

                if (App.getInstance().getValue(Constants.qbGroupDialogNotification, String.class) != null) {
                    tags.add(App.getInstance().getValue(Constants.qbGroupDialogNotification, String.class));
                } else {
                    // The group flag follows the same default-and-save rule as the private flag.
                    App.getInstance().setValue(Constants.qbGroupDialogNotification, Constants.GROUP_NOTIFICATION_FLAG_ON, String.class);
                    tags.add(Constants.GROUP_NOTIFICATION_FLAG_ON);
                }

                user.setTags(tags);

                QBUsers.updateUser(user).performAsync(new QBEntityCallback<QBUser>() {
                    @Override
                    public void onSuccess(QBUser updatedUser, Bundle params) {
                        Log.e("update user_add successful", "" + updatedUser);

                    }

                    @Override
                    public void onError(QBResponseException e) {
                        Log.e("update user_add online err", "" + e);
                    }
                });
            }

            // If fetching the user fails, nothing is reported and no update is sent.
            @Override
            public void onError(QBResponseException e) {

            }
        });
    }

    public void updateGenderTag(QBUser qbUser1) {
        // Sets exactly two tags, "OnOffStatus" and the gender, replacing all existing tags,
        // including the notification flags that updateUserTags writes.
        StringifyArrayList<String> tags = new StringifyArrayList<>();
        tags.add("OnOffStatus");

        if (App.getInstance().getValue(Constants.qbUserGender, String.class) != null) {
            tags.add(App.getInstance().getValue(Constants.qbUserGender, String.class));
        } else {
            tags.add("Gender");
        }

        qbUser1.setTags(tags);
        QBUsers.updateUser(qbUser1).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser updatedUser, Bundle params) {
                Log.e("update user_add successful", "" + updatedUser);
            }

            @Override
            public void onError(QBResponseException errors) {
                Log.e("update user_add online err", "" + errors);
            }
        });
    }


    public void initsubscribeNotification(Context context, String AppId, String AuthKey, String AuthSecret) {

        // Passes the given credentials and account key to the global QBSettings before the push
        // token is requested.
        QBSettings.getInstance().init(context, AppId, AuthKey, AuthSecret);
        QBSettings.getInstance().setAccountKey("YOUR_ACCOUNT_KEY");


        // Listen for push notifications for your implementation.
        QBSettings.getInstance().isEnablePushNotification();
        // The token arrives asynchronously, and the subscription is created only from the success
        // listener; no failure listener is registered.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(
                result -> subscribeToPushNotifications(context, result.getToken()));

    }

    private void subscribeToPushNotifications(Context context, final String regId) {
        try {
            // The subscription is a GCM channel in the production environment, tied to a device id
            // generated from the context and to the Firebase token.
            QBSubscription subscription = new QBSubscription(QBNotificationChannel.GCM);

            subscription.setEnvironment(QBEnvironment.PRODUCTION);
            subscription.setDeviceUdid(Utils.generateDeviceId(context));
            subscription.setRegistrationID(regId);
            QBPushNotifications.createSubscription(subscription).performAsync(new QBEntityCallback<ArrayList<QBSubscription>>() {
                @Override
                public void onSuccess(ArrayList<QBSubscription> qbSubscriptions, Bundle args) {
                    Log.d("QBSubscribe RS", qbSubscriptions.toString());
                }

                @Override
                public void onError(QBResponseException errors) {
                    Log.d("QBSubscribe RE", errors.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("PUshNotificationSubcription Error", e.toString());
        }
    }

    /**
     * QuickBlox signup
     */
    public void signup(final QBUser user, final QBEntityCallback callback) {
        // A session is created first and sign-up runs inside it; errors from either step reach the
        // same callback, and success returns the server's user object.
        QBAuth.createSession(user).performAsync(new QBEntityCallback<QBSession>() {
            @Override
            public void onSuccess(QBSession session, Bundle args) {
                QBUsers.signUp(user).performAsync(new QBEntityCallback<QBUser>() {
                    @Override
                    public void onSuccess(QBUser user, Bundle args) {
                        callback.onSuccess(user, args);
                    }

                    @Override
                    public void onError(QBResponseException errors) {
                        callback.onError(errors);
                    }
                });
            }

            @Override
            public void onError(QBResponseException errors) {
                callback.onError(errors);
            }
        });
    }

    public void logout() {
        // Ends only the chat login, and both outcomes are ignored; the REST session, chatRoster
        // and the registered push receiver are left as they are.
        chatService.logout(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
            }

            @Override
            public void onError(QBResponseException e) {
            }
        });
    }

    /**
     * QuickBlox REST Chat
     */

    private void loginToChat(final QBUser user, final QBEntityCallback callback) {
        // When already logged in, success is reported at once with a null result and bundle, so
        // callers must accept nulls; login still runs its setup steps after this.
        if (chatService.isLoggedIn()) {
            callback.onSuccess(null, null);
            return;
        }

        chatService.login(user, new QBEntityCallback<Void>() {
            @Override
            public void onError(QBResponseException error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Void result, Bundle bundle) {
                callback.onSuccess(result, bundle);
            }
        });
    }

    public void createDialogWithSelectedUsers(final List<Integer> selectedUsers, final QBEntityCallback<QBChatDialog> callback) {

        // QbDialogUtils builds the dialog from the selected user ids, and the server's result or
        // error is passed through unchanged.
        QBRestChatService.createChatDialog(QbDialogUtils.createDialog(selectedUsers)).performAsync(new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog result, Bundle params) {
                callback.onSuccess(result, params);
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }

    public void getUsersMsgsCount(String dialogId,
                                  String userId, QBEntityCallback<Integer> countCallback) {

        Log.e("userID : ", "" + userId);
        // Filters on sender_id, so the count covers only this user's messages in the dialog. The
        // count request calls countCallback directly, with no wrapping.
        QBRequestGetBuilder customObjectRequestBuilder = new QBRequestGetBuilder();

        // Find specific messages for particular user.
        //
        customObjectRequestBuilder.eq("sender_id", userId);

        // Create the message getting request
        //
        QueryGetCountMessage messagesGetRequest = new QueryGetCountMessage(dialogId);
        messagesGetRequest.setRequestBuilder(customObjectRequestBuilder);

        messagesGetRequest.performAsync(countCallback);
    }


    public void deleteMsgsByIds(Set<String> messageIds, final QBEntityCallback<Void> callback) {

        Log.e("deleteMsgsByIds : ", "" + messageIds);
        // Deletes the given message ids in one request; both outcomes are logged and then
        // forwarded.
        QBRestChatService.deleteMessages(messageIds, false).performAsync(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
                Log.e("msg delete", "Successfully");
                callback.onSuccess(aVoid, bundle);
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("msg delete err:", "" + e.toString());
                callback.onError(e);
            }
        });
    }

    public void deleteDialog(QBChatDialog qbChatDialog, final QBEntityCallback<Void> callback) {
        // The dialog type selects the group or private chat manager. Either deletion passes true
        // and reports through a wrapper around the callback.
        if (qbChatDialog.getType() == QBDialogType.GROUP) {
            // Deletes dialog from server and clears chat history
            //
            QBChatService.getInstance().getGroupChatManager()
                    .deleteDialog(qbChatDialog.getDialogId(), true, new QbEntityCallbackWrapper<Void>(callback));
            // This log runs as soon as the request is started, so it does not show that the
            // deletion finished.
            Log.e("delete chat dialod", "group chat dialog " + qbChatDialog.getDialogId() + " deleted");
        } else if (qbChatDialog.getType() == QBDialogType.PRIVATE) {
            // Deletes dialog from server and clears chat history
            //
            QBChatService.getInstance().getPrivateChatManager()
                    .deleteDialog(qbChatDialog.getDialogId(), true, new QbEntityCallbackWrapper<Void>(callback));
            Log.e("delete chat dialod", "private chat dialog " + qbChatDialog.getDialogId() + " deleted");
        } else if (qbChatDialog.getType() == QBDialogType.PUBLIC_GROUP) {
            Log.e("delete chat dialod", "public_group_chat_cannot_be_deleted");
        }
    }

    public void leaveDialog(QBChatDialog qbChatDialog, int userId,
                            final QBEntityCallback<QBChatDialog> callback) {

        QBRequestUpdateBuilder updateDialogBuilder = new QBRequestUpdateBuilder();
        // pullAll removes this user id from the server's occupants_ids list for the dialog.
        updateDialogBuilder.pullAll("occupants_ids", userId);
        QBRestChatService.updateGroupChatDialog(qbChatDialog, updateDialogBuilder).performAsync(
                new QbEntityCallbackWrapper<QBChatDialog>(callback) {
                    @Override
                    public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                        // The override only defers to the wrapper, so results reach the callback
                        // exactly as QbEntityCallbackWrapper delivers them.
                        super.onSuccess(qbChatDialog, bundle);
                    }
                }
        );
    }

    public void updateDialogUsers(QBChatDialog qbChatDialog,
                                  List<Integer> occupantIdsList, final QBEntityCallback<QBChatDialog> callback,
                                  String flag) {
        QBRequestUpdateBuilder updateDialogBuilder = new QBRequestUpdateBuilder();
        // An empty list, or a flag other than "add" or "remove", still sends an update with no
        // occupant change. A non-empty list with a null flag throws NullPointerException at
        // flag.equals.
        if (!occupantIdsList.isEmpty()) {

            if (flag.equals("add")) {
                // Example: occupants [5, 7] with "add" pushes both ids in one request; with
                // "remove" both are pulled.
                updateDialogBuilder.pushAll("occupants_ids",
                        occupantIdsList.toArray(new Integer[occupantIdsList.size()]));
            } else if (flag.equals("remove")) {
                updateDialogBuilder.pullAll("occupants_ids",
                        occupantIdsList.toArray(new Integer[occupantIdsList.size()]));
            }
        }

        QBRestChatService.updateGroupChatDialog(qbChatDialog, updateDialogBuilder).performAsync(
                new QbEntityCallbackWrapper<QBChatDialog>(callback) {
                    @Override
                    public void onSuccess(QBChatDialog result, Bundle bundle) {
                        super.onSuccess(result, bundle);
                    }
                });
    }

    /**
     * QuickBlox REST Users
     */

    public void getUsers(final QBEntityCallback callback, String[] mNumberArrayList) {
        // Requests only page 1 with 25 entries, so at most 25 users come back even when more phone
        // numbers match. A null array throws inside Arrays.asList.
        QBPagedRequestBuilder requestBuilder = new QBPagedRequestBuilder();
        requestBuilder.setPage(1);
        requestBuilder.setPerPage(25);

        List<String> numberList = new ArrayList<String>();

        numberList.addAll(Arrays.asList(mNumberArrayList));

        QBUsers.getUsersByPhoneNumbers(numberList, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> result, Bundle params) {
                callback.onSuccess(result, params);
            }

            @Override
            public void onError(QBResponseException errors) {
                callback.onError(errors);
            }
        });
    }

    /**
     * QuickBlox REST Dialog Requests
     */
    public void getDialogs(final QBEntityCallback callback, QBDialogType qbDialogType) {
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        // Fetches at most 100 dialogs of the given type; any beyond that are not loaded.
        requestBuilder.setLimit(100);

        QBRestChatService.getChatDialogs(qbDialogType, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBChatDialog>>() {
            @Override
            public void onSuccess(ArrayList<QBChatDialog> result, Bundle params) {
                // Every dialog gets the current message and typing listeners, and group dialogs
                // are joined, before the caller receives the list.
                for (QBChatDialog dialog : result) {
                    setMsgListenerToGroupDialog(dialog);
                }
                callback.onSuccess(result, params);
            }

            @Override
            public void onError(QBResponseException e) {
                callback.onError(e);
            }
        });
    }

    public QBUser getCurrentUser() {
        return chatService.getUser();
    }

    public Integer getOpponentIDForPrivateDialog(QBChatDialog dialog, Context context) {
        // -1 is returned when offline (after a toast), when the current user or its id is unknown,
        // when no other occupant exists, or when any exception occurs.
        Integer opponentID = -1;

        try {
            if (CommonUtils.isNetConnected(context))
                for (Integer userID : dialog.getOccupants()) {
                    if (getCurrentUser() != null && getCurrentUser().getId() != null) {
                        if (!userID.equals(getCurrentUser().getId())) {
                            opponentID = userID;
                            break;
                        }
                    }
                }
            else
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return opponentID;
    }

    public void getUsersFromDialog(QBChatDialog chatDialog, final QBEntityCallback<ArrayList<QBUser>> callback) {
        List<Integer> usersIDsFromDialog = chatDialog.getOccupants();
        ArrayList<QBUser> dialogUsersList = new ArrayList<QBUser>(usersIDsFromDialog.size());

        // Asks for all occupants in a single page sized to their count, and caches the result in
        // QbUsersHolder before the callback sees it.
        QBUsers.getUsersByIDs(usersIDsFromDialog, new QBPagedRequestBuilder(usersIDsFromDialog.size(), 1)).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> result, Bundle params) {
                QbUsersHolder.getInstance().putUsers(result);
                callback.onSuccess(result, params);
            }

            @Override
            public void onError(QBResponseException errors) {
                callback.onError(errors);
            }
        });

        // Runs as soon as the request is started, so it reads whatever QbUsersHolder held before
        // this response arrives.
        for (Integer id : usersIDsFromDialog) {
            dialogUsersList.add(QbUsersHolder.getInstance().getUserById(id));
        }
    }


    public void loadFileAsAttachment(File file, final QBEntityCallback<QBAttachment> callback) {
        // Uploads with no progress reporting and an empty attachment type.
        loadFileAsAttachment(file, callback, null, "");
    }

    public void loadFileAsAttachment(File file, final QBEntityCallback<QBAttachment> callback,
                                     QBProgressCallback progressCallback, final String type) {
        // The file is uploaded with its public flag set to true. On success the QBFile is mapped
        // to an attachment of the given type, carrying the file id as a string and the public URL.
        QBContent.uploadFileTask(file, true, null, progressCallback).performAsync(
                new QbEntityCallbackTwoTypeWrapper<QBFile, QBAttachment>(callback) {
                    @Override
                    public void onSuccess(QBFile qbFile, Bundle bundle) {
                        QBAttachment qbAttachment = new QBAttachment(type);
                        qbAttachment.setId(qbFile.getId().toString());
                        qbAttachment.setUrl(qbFile.getPublicUrl());

                        // The attachment is delivered through the wrapper's main-thread success
                        // path rather than on the upload callback's thread.
                        onSuccessInMainThread(qbAttachment, bundle);
                    }
                });
    }

    /*
     * Try to join group chat
     * */

    public void setMsgListenerToGroupDialog(QBChatDialog qbChatDialog) {
        // Listeners are attached to dialogs of every type; only GROUP dialogs that are not yet
        // joined are joined as well.
        if (qbChatDialog != null) {
            qbChatDialog.addMessageListener(qbChatDialogMessageListener);
            qbChatDialog.addIsTypingListener(qbChatDialogTypingListener);


            try {
                if (qbChatDialog.getType().equals(QBDialogType.GROUP)) {
                    if (!qbChatDialog.isJoined()) {
                        DiscussionHistory discussionHistory = new DiscussionHistory();
                        // Zero stanzas asks for no history on joining, so past messages are not
                        // replayed through the message listener.
                        discussionHistory.setMaxStanzas(0);

                        if (qbChatDialog != null) {
                            qbChatDialog.join(discussionHistory);
                        }
                    }
                }
            } catch (SmackException e) {
                Log.e("grp join err: ", "" + e);
            } catch (XMPPException e) {
                Log.e("grp join err: ", "" + e);
            } catch (Exception e) {
                Log.e("grp join err: ", "" + e);
            }
        }
    }

    public void updatePrivateDialogsList(QBChatDialog qbChatDialog) {
        // A null list leaves the stored list unchanged; the dialog is not added in that case.
        ArrayList<QBChatDialog> privateDialogsList = App.getInstance().getPriavteChatDialogs();

        if (privateDialogsList != null) {
            boolean isPresent = false;

            // Replace-or-append by dialog id: a match is removed and the new object appended, so
            // it moves to the end. Example: [A, B, C] updated with B gives [A, C, B']; a new D
            // gives [A, B, C, D].
            for (int i = 0; i < privateDialogsList.size(); i++) {
                if (privateDialogsList.get(i).getDialogId().equals(qbChatDialog.getDialogId())) {
                    privateDialogsList.remove(i);
                    privateDialogsList.add(qbChatDialog);

                    isPresent = true;

                    break;
                }
            }

            if (!isPresent) {
                privateDialogsList.add(qbChatDialog);
            }

            App.getInstance().setPriavteChatDialogs(privateDialogsList);
        }
    }

    public void updateGroupDialogsList(QBChatDialog qbChatDialog) {
        // Unlike the private version there is no null check, so a null stored group list throws
        // here.
        ArrayList<QBChatDialog> groupDialogsList = App.getInstance().getGroupChatDialogs();

        boolean isPresent = false;

        // Uses the same move-to-end rule as updatePrivateDialogsList, stopping at the first
        // matching id.
        for (int i = 0; i < groupDialogsList.size(); i++) {
            if (groupDialogsList.get(i).getDialogId().equals(qbChatDialog.getDialogId())) {
                groupDialogsList.remove(i);
                groupDialogsList.add(qbChatDialog);

                isPresent = true;
                break;
            }
        }

        if (!isPresent) {
            groupDialogsList.add(qbChatDialog);
        }

        App.getInstance().setGroupChatDialogs(groupDialogsList);
    }

    public void updateGroupDialogInfo(final QBChatDialog qbDialog, String imgUrl,
                                      String dialogName, final QBEntityCallback callback) {

        String msg = "";

        // The builder stays empty; the new photo and name travel on the dialog object itself.
        QBRequestUpdateBuilder requestBuilder = new QBRequestUpdateBuilder();

        // Update dialog image if imgurl is not null
        //
        if (imgUrl != null) {
            // The passed dialog is changed locally before the request, so it keeps the new values
            // even if the server update fails.
            qbDialog.setPhoto(imgUrl);
        }

        // Update dialog name if dialogName is not null
        //
        if (dialogName != null) {
            qbDialog.setName(dialogName);

            msg = " changed the goyo name to " + dialogName;
        }

        // Send a request to update dialog to QB server
        //
        QBRestChatService.updateGroupChatDialog(qbDialog, requestBuilder).performAsync(new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle args) {
                Log.e("updateGroupDialog :", "name : " + dialog.getName() + "  ,img : " + dialog.getPhoto());
                callback.onSuccess(dialog, args);
            }

            @Override
            public void onError(QBResponseException errors) {
                Log.e("GroupDialog Info  err :", "" + errors.toString());
                callback.onError(errors);
            }
        });

    }

    public static QBChatMessage createChatNotificationForGroupChatCreation(QBChatDialog dialog) {

        // The dialog id goes into the "_id" property, which the system-message listener in
        // chatConnectionListener reads to fetch the dialog.
        String dlgID = String.valueOf(dialog.getDialogId());
        String roomJID = dialog.getRoomJid();
        // Occupant ids are joined with commas: [3, 8, 15] becomes "3,8,15".
        String occupantsIDs = TextUtils.join(",", dialog.getOccupants());
        String dialogName = dialog.getName();
        // The type is sent as the enum's ordinal in string form, so it depends on QBDialogType's
        // declaration order.
        String dialogType = String.valueOf(dialog.getType().ordinal());


        QBChatMessage chatMessage = new QBChatMessage();
        chatMessage.setBody("optional text");
        chatMessage.setProperty("notification_type", "1");
        chatMessage.setProperty("_id", dlgID);
        // room_jid and name are set only when they are non-empty; the other properties are always
        // present.
        if (!TextUtils.isEmpty(roomJID)) {
            chatMessage.setProperty("room_jid", roomJID);
        }
        chatMessage.setProperty("occupants_ids", occupantsIDs);
        if (!TextUtils.isEmpty(dialogName)) {
            chatMessage.setProperty("name", dialogName);
        }
        chatMessage.setProperty("type", dialogType);

        return chatMessage;
    }

    public void sendChatMsgToNotifyGroupChatCreation(QBChatDialog dialog,
                                                     ArrayList<Integer> occupants) {
        // Parsed from the stored user id; a missing or non-numeric value throws before any message
        // is sent.
        int selfUserId = Integer.parseInt(App.getInstance().getValue(Constants.qbUserId, String.class));

        QBSystemMessagesManager messagesManager = QBChatService.getInstance().getSystemMessagesManager();

        QBChatMessage chatMessage = createChatNotificationForGroupChatCreation(dialog);

        List<Integer> recipientIds = occupants;
        // A null occupant list falls back to the dialog's own occupants.
        if (recipientIds == null) {
            recipientIds = dialog.getOccupants();
        }

        // One message object is reused, with only its recipient changed each pass. Example:
        // recipients [3, 8] with self id 3 send a single message to 8.
        for (Integer recipientId : recipientIds) {
            if (selfUserId != recipientId.intValue()) {
                chatMessage.setRecipientId(recipientId);

                try {
                    messagesManager.sendSystemMessage(chatMessage);
                    Log.e("notifyGrpUpdation : ", "" + recipientId);
                } catch (SmackException.NotConnectedException e) {
                    Log.e("notify grp updation e :", "" + e);
                } catch (IllegalStateException e) {
                    Log.e("notify grp updation e :", "" + e);
                }
            }
        }
    }

    public void sendPushNotification(StringifyArrayList<Integer> users, String msgStr) {
        // Builds a GCM push event in the production environment, addressed to the given user ids
        // and carrying msgStr as its text; only success is logged.
        QBEvent qbEvent = new QBEvent();
        qbEvent.setUserIds(users);
        qbEvent.setEnvironment(QBEnvironment.PRODUCTION);
        qbEvent.setNotificationType(QBNotificationType.PUSH);
        qbEvent.setPushType(QBPushType.GCM);

        qbEvent.setMessage(msgStr);

        Log.e("pushNotifiMsgString ", msgStr);

        QBPushNotifications.createEvent(qbEvent).performAsync(new QBEntityCallback<QBEvent>() {
            @Override
            public void onSuccess(QBEvent qbEvent, Bundle args) {
                Log.e("push notification sent", "Success");
            }

            @Override
            public void onError(QBResponseException errors) {

            }
        });


    }


    /**
     * Registered in the constructor. Each authentication replaces the message and typing listener
     * fields with new instances, while dialogs that were given the earlier instances keep them.
     */
    ConnectionListener chatConnectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection xmppConnection) {
            Log.i(TAG, "connected");
        }

        @Override
        public void authenticated(XMPPConnection xmppConnection, boolean b) {

            // Private and group typing both use the single BR_INTENT_IS_TYPING_PRIVATE action,
            // with the dialog id and an isTyping flag as extras.
            qbChatDialogTypingListener = new QBChatDialogTypingListener() {
                @Override
                public void processUserIsTyping(String dialogId, Integer userId) {
                    Log.e("Typing : ", dialogId + " :" + userId);
                    Intent intent = new Intent(Constants.BR_INTENT_IS_TYPING_PRIVATE);
                    intent.putExtra("dialog_id", dialogId);
                    intent.putExtra("isTyping", true);

                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                }

                @Override
                public void processUserStopTyping(String dialogId, Integer userId) {
                    Log.e("StopTyping : ", dialogId + " :" + userId);
                    Intent intent = new Intent(Constants.BR_INTENT_IS_TYPING_PRIVATE);
                    intent.putExtra("dialog_id", dialogId);
                    intent.putExtra("isTyping", false);

                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                }
            };

            // Only the message's dialog id is used; the dialog is fetched again from the server,
            // and a local broadcast plus a list update follow according to its type.
            qbChatDialogMessageListener = new QBChatDialogMessageListener() {
                @Override
                public void processMessage(String dialogId, QBChatMessage qbChatMessage, Integer senderId) {
                    Log.e("MsgManager group qbMsg", "" + qbChatMessage);

                    QBRestChatService.getChatDialogById(qbChatMessage.getDialogId()).performAsync(new QBEntityCallback<QBChatDialog>() {
                        @Override
                        public void onSuccess(QBChatDialog qbChatDialog, Bundle args) {

                            if (qbChatDialog.getType().equals(QBDialogType.PRIVATE)) {
                                Intent intent = new Intent(Constants.BR_INTENT_REFRESH_PRIVATE);
                                // Despite its key, the "dialogId" extra holds the whole dialog
                                // object.
                                intent.putExtra("dialogId", qbChatDialog);
                                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                                // Moves the dialog to the end of the private list, or appends it,
                                // as updatePrivateDialogsList does, but with no null check on the
                                // list.
                                ArrayList<QBChatDialog> privateFeedList = App.getInstance().getPriavteChatDialogs();
                                boolean isPresent = false;

                                for (int i = 0; i < privateFeedList.size(); i++) {
                                    if (privateFeedList.get(i).getDialogId().equals(qbChatMessage.getDialogId())) {
                                        privateFeedList.remove(i);
                                        privateFeedList.add(qbChatDialog);

                                        isPresent = true;
                                        break;
                                    }
                                }

                                if (!isPresent)
                                    privateFeedList.add(qbChatDialog);

                                App.getInstance().setPriavteChatDialogs(privateFeedList);
                            } else if (qbChatDialog.getType().equals(QBDialogType.GROUP)) {
                                // Group dialogs broadcast the "RefreshGoyoList" action and update
                                // the group list by the same rule; dialogs of any other type cause
                                // no broadcast.
                                Intent intent = new Intent("RefreshGoyoList");
                                intent.putExtra("dialogId", qbChatDialog);
                                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);

                                ArrayList<QBChatDialog> respectiveGroup = App.getInstance().getGroupChatDialogs();
                                boolean isPresent = false;

                                for (int i = 0; i < respectiveGroup.size(); i++) {
                                    if (respectiveGroup.get(i).getDialogId().equals(qbChatMessage.getDialogId())) {
                                        respectiveGroup.remove(i);
                                        respectiveGroup.add(qbChatDialog);

                                        isPresent = true;
                                        break;
                                    }
                                }

                                if (!isPresent) {
                                    respectiveGroup.add(qbChatDialog);
                                }

                                App.getInstance().setGroupChatDialogs(respectiveGroup);
                            }
                        }

                        @Override
                        public void onError(QBResponseException e) {

                        }
                    });
                }

                @Override
                public void processError(String dialogId, QBChatException exception,
                                         QBChatMessage qbChatMessage, Integer senderId) {
                    Log.e("MsgManager group qb err", "" + exception);
                }
            };

            // Reads the "_id" property written by createChatNotificationForGroupChatCreation; a
            // message without it throws NullPointerException at toString.
            QBSystemMessageListener systemMessageListener = new QBSystemMessageListener() {
                @Override
                public void processMessage(QBChatMessage qbChatMessage) {
                    Log.e("new grp creation notify", qbChatMessage.getProperty("_id").toString());

                    final String dialogID = qbChatMessage.getProperty("_id").toString();

                    QBRestChatService.getChatDialogById(dialogID).performAsync(new QBEntityCallback<QBChatDialog>() {
                        @Override
                        public void onSuccess(QBChatDialog qbChatDialog, Bundle args) {

                            Intent intent = new Intent("RefreshGoyoList");
                            intent.putExtra("dialogId", qbChatDialog);
                            LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);

                            Log.e(">> grp qbDialog ", "" + qbChatDialog);
                            ArrayList<QBChatDialog> userGroupsList = App.getInstance().getGroupChatDialogs();

                            boolean isPresent = false;

                            for (int i = 0; i < userGroupsList.size(); i++) {
                                if (userGroupsList.get(i).getDialogId().equals(dialogID)) {
                                    userGroupsList.remove(i);
                                    userGroupsList.add(qbChatDialog);

                                    isPresent = true;

                                    break;
                                }
                            }

                            if (!isPresent) {
                                userGroupsList.add(qbChatDialog);
                            }
                            // Listeners are attached, and the group joined, before the updated
                            // list is saved back to App.
                            setMsgListenerToGroupDialog(qbChatDialog);
                            App.getInstance().setGroupChatDialogs(userGroupsList);
                        }

                        @Override
                        public void onError(QBResponseException e) {

                        }
                    });
                }

                @Override
                public void processError(QBChatException e, QBChatMessage qbChatMessage) {

                }
            };

            // A new system-message listener is added on each authentication of the connection.
            chatService.getSystemMessagesManager().addSystemMessageListener(systemMessageListener);

        }

        @Override
        public void connectionClosed() {
            Log.i(TAG, "connectionClosed");
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            Log.i(TAG, "connectionClosedOnError: " + e.getLocalizedMessage());
        }

        @Override
        public void reconnectingIn(int j) {
            // Logs only when the countdown is a multiple of 5: from 10 down to 1, only 10 and 5
            // are logged.
            if (j % 5 == 0) {
                Log.i(TAG, "reconnectingIn: " + j);
            }
        }

        @Override
        public void reconnectionSuccessful() {
            Log.i(TAG, "reconnectionSuccessful");
        }

        @Override
        public void reconnectionFailed(Exception e) {
            Log.i(TAG, "reconnectionFailed: " + e.getLocalizedMessage());
        }
    };

    private void initRoster() {
        // Mutual subscription mode uses subscriptionListener, so that listener must already be
        // built when this runs.
        chatRoster = chatService.getRoster(QBRoster.SubscriptionMode.mutual, subscriptionListener);
        chatRoster.addRosterListener(rosterListener);

        // Register a broadcast receiver for listening push messages
        pushBroadcastReceiver = new PushBroadcastReceiver();
        LocalBroadcastManager.getInstance(App.getInstance())
                .registerReceiver(pushBroadcastReceiver, new IntentFilter(GcmConsts.ACTION_NEW_FCM_EVENT));
    }

    private void initRosterListener() {
        rosterListener = new QBRosterListener() {
            @Override
            public void entriesDeleted(Collection<Integer> userIds) {
                Log.e("entriesDeleted: ", "" + userIds);
            }

            @Override
            public void entriesAdded(Collection<Integer> userIds) {
                Log.e("entriesAdded: ", "" + userIds);
            }

            @Override
            public void entriesUpdated(Collection<Integer> userIds) {
                Log.e("entriesUpdated: ", "" + userIds);
            }

            @Override
            public void presenceChanged(QBPresence qbPresence) {
                // Any presence type other than online is reported as "offline".
                String presenceStatus = qbPresence.getType() == QBPresence.Type.online ? "online" : "offline";

                // Broadcasts the user id and an "online" or "offline" string on
                // BR_INTENT_PRESENCE_STATUS.
                Intent intent = new Intent(Constants.BR_INTENT_PRESENCE_STATUS);
                intent.putExtra("userId", qbPresence.getUserId());
                intent.putExtra("userPresence", presenceStatus);

                LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);

                Log.e("presenceChanged: ", "" + qbPresence);
            }
        };
    }

    private void initSubscriptionListener() {
        subscriptionListener = new QBSubscriptionListener() {

            @Override
            public void subscriptionRequested(int userId) {
                Log.e("subscriRoaster req : ", String.valueOf(userId));
                // Every incoming subscription request is confirmed automatically, with no check on
                // who sent it.
                confirmAddRequest(userId);
            }
        };
    }

    /**
     * Get presense for a particular user
     */
    public String getUserPresence(int userId) {

        // Returns three kinds of string: "offline" before the roster exists, "No user_add in your
        // roster" when there is no presence entry, and otherwise "online" or "offline".
        String presenceStatus = "offline";

        if (chatRoster == null) {
            Log.e("сhatRoster == null ", "Please login first");
            return presenceStatus;
        }
        // getting presense of passed user.
        //
        QBPresence presence = chatRoster.getPresence(userId);


        if (presence == null) {
            Log.e("OnOffStatus", "No user_add in your roster");
            presenceStatus = "No user_add in your roster";
            return presenceStatus;
        } else {
            Log.e("OnOffStatus > ", presence.getType().toString());
            if (presence.getType() == QBPresence.Type.online) {
                Log.e("OnOffStatus", String.valueOf(userId) + " is online");
                presenceStatus = "online";

            } else {
                Log.e("OnOffStatus", String.valueOf(userId) + " is offline");
                presenceStatus = "offline";
            }
        }

        return presenceStatus;
    }

    public void addUserToRoster(int userId) {

        if (chatRoster == null) {
            Log.e("сhatRoster == null ", "Please login first");
            return;
        }

        // Check if user already exists uin a roster
        if (chatRoster.contains(userId)) {
            // Use the method below to subscribe existing users.
            // This may be needed if QBSubscriptionListener reported subscription rejection.
            //
            try {
                chatRoster.subscribe(userId);
                Log.e("сhatRoster == null ", "Please login first");
            } catch (SmackException.NotConnectedException e) {
                Log.e("error: ", e.getClass().getSimpleName());
            }
        } else {
            try {
                // A new entry is created with a null name; each listed failure is only logged.
                chatRoster.createEntry(userId, null);

            } catch (XMPPException e) {
                Log.e("error: ", e.getLocalizedMessage());
            } catch (SmackException.NotLoggedInException e) {
                Log.e("error: ", e.getClass().getSimpleName());
            } catch (SmackException.NotConnectedException e) {
                Log.e("error: ", e.getClass().getSimpleName());
            } catch (SmackException.NoResponseException e) {
                Log.e("error: ", e.getClass().getSimpleName());
            }
        }
    }

    public void confirmAddRequest(int userId) {

        if (chatRoster == null) {
            Log.e("сhatRoster == null ", "Please login first");
            return;
        }

        try {
            // Confirms the request and logs any failure, so the subscription listener gets no
            // result back.
            chatRoster.confirmSubscription(userId);
        } catch (SmackException.NotConnectedException e) {
            Log.e("error: ", e.getClass().getSimpleName());
        } catch (SmackException.NotLoggedInException e) {
            Log.e("error: ", e.getClass().getSimpleName());
        } catch (SmackException.NoResponseException e) {
            Log.e("error: ", e.getClass().getSimpleName());
        } catch (XMPPException e) {
            Log.e("error: ", e.getLocalizedMessage());
        }
    }

    public void unregisterGCM() {
    }

    private class PushBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Reads the message extra and shows it as a notification with the app name as title,
            // the app icon and the fixed NOTIFICATION_ID.
            String message = intent.getStringExtra(GcmConsts.EXTRA_FCM_MESSAGE);
            Log.v(TAG, "Received broadcast***** " + intent.getAction() + " with data: " + message);

            NotificationUtils.showNotification(App.getInstance(), HomeNewActivity.class,
                    App.getInstance().getString(R.string.app_name), message, R.mipmap.app_ic, NOTIFICATION_ID);
        }
    }
}
