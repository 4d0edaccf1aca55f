// Stand-in for the QuickBlox Android SDK (not the real SDK): the in-memory QuickBlox server shared by every client
// of the process.
package com.quickblox.stub;

import android.os.Bundle;

import com.quickblox.auth.session.QBSession;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogTypingListener;
import com.quickblox.chat.listeners.QBPrivacyListListener;
import com.quickblox.chat.listeners.QBRosterListener;
import com.quickblox.chat.listeners.QBSubscriptionListener;
import com.quickblox.chat.listeners.QBSystemMessageListener;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.model.QBPresence;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.chat.model.QBPrivacyListItem;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBSubscription;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * For tests: get, createUser, reset, newClient, pushEvents, pushSubscriptions, and QBClient's run and signIn.
 * The other public methods are the server side of the stand-in SDK classes. Listeners and callbacks of a client
 * run on the main looper, acting for that client.
 */
public final class QBServer {
    private static final AtomicLong IDS = new AtomicLong();
    private static final QBServer SERVER = new QBServer();

    final QBClient device = new QBClient();
    private final List<QBClient> clients = new CopyOnWriteArrayList<>();
    private final Map<Integer, QBUser> users = new LinkedHashMap<>();
    private final Map<String, QBChatDialog> dialogs = new LinkedHashMap<>();
    private final Map<String, Set<Integer>> dialogHiddenFor = new HashMap<>();
    private final List<Stored> messages = new ArrayList<>();
    private final Map<Integer, QBFile> files = new HashMap<>();
    private final Map<Integer, File> fileCopies = new HashMap<>();
    private final Map<String, QBCustomObject> objects = new LinkedHashMap<>();
    private final Map<Integer, Map<String, QBPrivacyList>> privacyLists = new HashMap<>();
    private final Map<Integer, String> activePrivacyLists = new HashMap<>();
    private final Map<Integer, Set<Integer>> rosters = new HashMap<>();
    private final Set<String> presenceSubscriptions = new HashSet<>();
    private final Map<Integer, Set<Integer>> pendingSubscriptions = new HashMap<>();
    private final Map<Integer, List<QBSubscription>> pushSubscriptions = new HashMap<>();
    private final Map<Integer, List<QBEvent>> pushEvents = new HashMap<>();
    private int lastUserId;
    private int lastFileId;
    private long lastMessageSeq;
    private File contentDir;

    /** A saved message, with the users who read it or deleted it for themselves. */
    private static final class Stored {
        final QBChatMessage message;
        final long seq;
        final Set<Integer> readBy = new HashSet<>();
        final Set<Integer> hiddenFor = new HashSet<>();

        Stored(QBChatMessage message, long seq) {
            this.message = message;
            this.seq = seq;
        }
    }

    private QBServer() {
        clients.add(device);
    }

    public static QBServer get() {
        return SERVER;
    }

    /** 24 hex digits like the server's object ids; unique for the whole process, also across reset(). */
    public static String newObjectId() {
        return String.format(Locale.US, "%08x%016x", System.currentTimeMillis() / 1000, IDS.incrementAndGet());
    }

    // ---- test-facing ----

    /** Throws IllegalStateException if the login is taken. */
    public synchronized QBUser createUser(String login, String password, String fullName, String email, String phone,
                                          String externalId) {
        if (byLogin(login) != null) {
            throw new IllegalStateException("login has already been taken: " + login);
        }
        QBUser user = new QBUser();
        user.setId(++lastUserId);
        user.setLogin(login);
        user.setPassword(password);
        user.setFullName(fullName);
        user.setEmail(email);
        user.setPhone(phone);
        user.setExternalId(externalId);
        user.setCreatedAt(new Date());
        user.setUpdatedAt(user.getCreatedAt());
        users.put(user.getId(), user);
        return copy(user);
    }

    /** Forgets all data and every client but the app's own, which keeps only its connection listeners. */
    public synchronized void reset() {
        users.clear();
        dialogs.clear();
        dialogHiddenFor.clear();
        messages.clear();
        files.clear();
        fileCopies.clear();
        objects.clear();
        privacyLists.clear();
        activePrivacyLists.clear();
        rosters.clear();
        presenceSubscriptions.clear();
        pendingSubscriptions.clear();
        pushSubscriptions.clear();
        pushEvents.clear();
        for (QBClient client : clients) {
            client.clear();
        }
        clients.clear();
        clients.add(device);
    }

    /** Another client in this process; use its run() or signIn() to act as another user. */
    public synchronized QBClient newClient() {
        QBClient client = new QBClient();
        clients.add(client);
        return client;
    }

    /** The push events sent to the user, oldest first. */
    public synchronized List<QBEvent> pushEvents(int userId) {
        return new ArrayList<>(listOf(pushEvents, userId));
    }

    public synchronized List<QBSubscription> pushSubscriptions(int userId) {
        return new ArrayList<>(listOf(pushSubscriptions, userId));
    }

    // ---- users and sessions ----

    public synchronized QBUser signUp(QBUser user) throws QBResponseException {
        try {
            return createUser(user.getLogin(), user.getPassword(), user.getFullName(), user.getEmail(), user.getPhone(),
                    user.getExternalId());
        } catch (IllegalStateException e) {
            throw new QBResponseException(e.getMessage());
        }
    }

    public synchronized QBSession createSession(QBClient client, String login, String password) throws QBResponseException {
        QBUser user = byLogin(login);
        if (user == null || !user.getPassword().equals(password)) {
            throw new QBResponseException("Unauthorized: wrong login or password");
        }
        client.sessionUserId = user.getId();
        client.token = UUID.randomUUID().toString().replace("-", "");
        client.tokenExpirationDate = new Date(System.currentTimeMillis() + 2 * 3600 * 1000L);
        return new QBSession(user.getId());
    }

    public synchronized QBUser getUser(int userId) throws QBResponseException {
        return copy(user(userId));
    }

    /** The users among the ids, or else the users with one of the phone numbers, paged. */
    public synchronized ArrayList<QBUser> getUsers(Collection<Integer> ids, Collection<String> phones, QBPagedRequestBuilder builder) {
        List<QBUser> found = new ArrayList<>();
        for (QBUser user : users.values()) {
            if (ids != null ? ids.contains(user.getId()) : phones.contains(user.getPhone())) {
                found.add(copy(user));
            }
        }
        return builder.page(found);
    }

    public synchronized QBUser updateUser(QBClient client, QBUser update) throws QBResponseException {
        QBUser user = me(client);
        if (!user.getId().equals(update.getId())) {
            throw new QBResponseException("Forbidden: users can only update themselves");
        }
        if (update.getFullName() != null) {
            user.setFullName(update.getFullName());
        }
        if (update.getEmail() != null) {
            user.setEmail(update.getEmail());
        }
        if (update.getPassword() != null) {
            user.setPassword(update.getPassword());
        }
        if (update.getFileId() != null) {
            user.setFileId(update.getFileId());
        }
        user.setTags(new StringifyArrayList<>(update.getTags()));
        user.setUpdatedAt(new Date());
        return copy(user);
    }

    // ---- chat connection ----

    public void chatLogin(final QBClient client, QBUser login, final QBEntityCallback<Void> callback) {
        final Integer userId = login.getId();
        final boolean ok;
        synchronized (this) {
            QBUser user = users.get(userId);
            ok = user != null && user.getPassword().equals(login.getPassword());
            if (ok) {
                QBUser chatUser = copy(user);
                chatUser.setPassword(login.getPassword());
                client.chatUser = chatUser;
            }
        }
        client.post(() -> {
            if (!ok) {
                if (callback != null) {
                    callback.onError(new QBResponseException("Unauthorized: wrong user id or password"));
                }
                return;
            }
            // The listeners get no connection object: there is no XMPP connection in memory.
            for (ConnectionListener listener : client.<ConnectionListener>listeners("connection")) {
                listener.connected(null);
                listener.authenticated(null, false);
            }
            if (callback != null) {
                callback.onSuccess(null, new Bundle());
            }
        });
        if (ok) {
            presenceChanged(userId);
        }
    }

    public void chatLogout(final QBClient client, final QBEntityCallback<Void> callback) {
        QBUser user;
        synchronized (this) {
            user = client.chatUser;
            client.chatUser = null;
            client.joined.clear();
        }
        client.post(() -> {
            for (ConnectionListener listener : client.<ConnectionListener>listeners("connection")) {
                listener.connectionClosed();
            }
            if (callback != null) {
                callback.onSuccess(null, new Bundle());
            }
        });
        if (user != null) {
            presenceChanged(user.getId());
        }
    }

    // ---- dialogs ----

    public synchronized ArrayList<QBChatDialog> getDialogs(QBClient client, QBDialogType type, QBRequestGetBuilder builder)
            throws QBResponseException {
        int me = me(client).getId();
        List<QBChatDialog> found = new ArrayList<>();
        for (QBChatDialog dialog : dialogs.values()) {
            if (dialog.getOccupants().contains(me) && !hiddenFor(dialog).contains(me)
                    && (type == null || dialog.getType() == type)) {
                found.add(dialog);
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(lastActivity(b), lastActivity(a)));
        ArrayList<QBChatDialog> views = new ArrayList<>();
        for (QBChatDialog dialog : builder.page(found)) {
            views.add(view(dialog, me));
        }
        return views;
    }

    public synchronized QBChatDialog getDialog(QBClient client, String dialogId) throws QBResponseException {
        int me = me(client).getId();
        return view(dialog(dialogId, me), me);
    }

    public synchronized QBChatDialog createDialog(QBClient client, QBChatDialog request) throws QBResponseException {
        int me = me(client).getId();
        if (request.getType() == null) {
            throw new QBResponseException("Bad request: type is required");
        }
        List<Integer> occupants = new ArrayList<>();
        occupants.add(me);
        for (Integer id : request.getOccupants()) {
            user(id);
            if (!occupants.contains(id)) {
                occupants.add(id);
            }
        }
        if (request.getType() == QBDialogType.PRIVATE) {
            if (occupants.size() != 2) {
                throw new QBResponseException("Bad request: a private dialog has exactly one other occupant");
            }
            for (QBChatDialog dialog : dialogs.values()) {
                if (dialog.getType() == QBDialogType.PRIVATE && dialog.getOccupants().containsAll(occupants)) {
                    hiddenFor(dialog).remove(me);
                    return view(dialog, me);
                }
            }
        }
        QBChatDialog dialog = new QBChatDialog();
        dialog.setDialogId(newObjectId());
        dialog.setType(request.getType());
        dialog.setName(request.getName());
        dialog.setPhoto(request.getPhoto());
        dialog.setOccupantsIds(occupants);
        dialog.setUserId(me);
        dialog.setCreatedAt(new Date());
        if (dialog.getType() != QBDialogType.PRIVATE) {
            dialog.setRoomJid(dialog.getDialogId() + "@muc.chat.quickblox-stand-in");
        }
        dialogs.put(dialog.getDialogId(), dialog);
        return view(dialog, me);
    }

    /** Name and photo of the request when set; occupants_ids push, and pull (of others by the owner only). */
    public synchronized QBChatDialog updateDialog(QBClient client, QBChatDialog request, QBRequestUpdateBuilder builder)
            throws QBResponseException {
        int me = me(client).getId();
        QBChatDialog dialog = dialog(request.getDialogId(), me);
        if (dialog.getType() == QBDialogType.PRIVATE) {
            throw new QBResponseException("Forbidden: a private dialog can't be updated");
        }
        List<Integer> pull = ids(builder.getPullAll("occupants_ids"));
        List<Integer> push = ids(builder.getPushAll("occupants_ids"));
        for (Integer id : pull) {
            if (id != me && dialog.getUserId() != me) {
                throw new QBResponseException("Forbidden: only the owner can remove other occupants");
            }
        }
        for (Integer id : push) {
            user(id);
        }
        if (request.getName() != null) {
            dialog.setName(request.getName());
        }
        if (request.getPhoto() != null) {
            dialog.setPhoto(request.getPhoto());
        }
        dialog.getOccupants().removeAll(pull);
        for (Integer id : push) {
            if (!dialog.getOccupants().contains(id)) {
                dialog.getOccupants().add(id);
            }
        }
        return view(dialog, me);
    }

    public synchronized Void deleteDialog(QBClient client, String dialogId, boolean force) throws QBResponseException {
        Integer me = me(client).getId();
        QBChatDialog dialog = dialog(dialogId, me);
        if (force && me.equals(dialog.getUserId())) {
            dialogs.remove(dialogId);
            dialogHiddenFor.remove(dialogId);
            for (Iterator<Stored> it = messages.iterator(); it.hasNext(); ) {
                if (it.next().message.getDialogId().equals(dialogId)) {
                    it.remove();
                }
            }
            for (QBClient other : clients) {
                other.joined.remove(dialogId);
            }
            return null;
        }
        if (dialog.getType() == QBDialogType.PRIVATE) {
            hiddenFor(dialog).add(me);
        } else {
            dialog.getOccupants().remove(me);
            client.joined.remove(dialogId);
        }
        for (Stored stored : messages) {
            if (stored.message.getDialogId().equals(dialogId)) {
                stored.hiddenFor.add(me);
            }
        }
        return null;
    }

    // ---- history ----

    public synchronized ArrayList<QBChatMessage> getMessages(QBClient client, String dialogId, QBRequestGetBuilder builder)
            throws QBResponseException {
        int me = me(client).getId();
        dialog(dialogId, me);
        List<Stored> found = new ArrayList<>();
        for (Stored stored : messages) {
            if (stored.message.getDialogId().equals(dialogId) && !stored.hiddenFor.contains(me)) {
                found.add(stored);
            }
        }
        // Only date_sent is sorted on (ties: the later saved one is the later message).
        Comparator<Stored> byDate = (a, b) -> a.message.getDateSent() != b.message.getDateSent()
                ? Long.compare(a.message.getDateSent(), b.message.getDateSent()) : Long.compare(a.seq, b.seq);
        Collections.sort(found, builder.getSortDesc() == null ? byDate : Collections.reverseOrder(byDate));
        ArrayList<QBChatMessage> page = new ArrayList<>();
        for (Stored stored : builder.page(found)) {
            stored.readBy.add(me);
            page.add(copy(stored.message));
        }
        return page;
    }

    public synchronized Integer countMessages(String dialogId, QBRequestGetBuilder builder) throws QBResponseException {
        if (!dialogs.containsKey(dialogId)) {
            throw new QBResponseException("Not found: dialog " + dialogId);
        }
        int count = 0;
        for (Stored stored : messages) {
            if (stored.message.getDialogId().equals(dialogId)
                    && builder.matches(Collections.<String, Object>singletonMap("sender_id", stored.message.getSenderId()))) {
                count++;
            }
        }
        return count;
    }

    /** Hidden for the caller. */
    public synchronized Void deleteMessages(QBClient client, Set<String> messageIds) throws QBResponseException {
        int me = me(client).getId();
        for (Stored stored : messages) {
            if (messageIds.contains(stored.message.getId())) {
                stored.hiddenFor.add(me);
            }
        }
        return null;
    }

    // ---- live chat ----

    public boolean isJoined(QBClient client, String dialogId) {
        return client.joined.contains(dialogId);
    }

    public void join(final QBClient client, final QBChatDialog dialog, final QBEntityCallback<Void> callback) {
        client.post(() -> {
            try {
                join(client, dialog);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(new QBResponseException("Join failed: " + e));
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess(null, new Bundle());
            }
        });
    }

    public void join(QBClient client, QBChatDialog request) throws XMPPException, SmackException {
        int me = chatUserId(client);
        synchronized (this) {
            QBChatDialog dialog = dialogs.get(request.getDialogId());
            if (dialog == null || dialog.getType() == QBDialogType.PRIVATE || !dialog.getOccupants().contains(me)) {
                throw new XMPPException.XMPPErrorException("Not a group dialog of user " + me + ": " + request.getDialogId(),
                        new XMPPError(XMPPError.Condition.forbidden));
            }
            client.joined.add(dialog.getDialogId());
        }
    }

    public synchronized void sendMessage(QBClient client, QBChatDialog request, QBChatMessage message)
            throws SmackException.NotConnectedException {
        final int me = chatUserId(client);
        QBChatDialog dialog = dialogs.get(request.getDialogId());
        if (dialog == null || !dialog.getOccupants().contains(me)) {
            throw new IllegalStateException("Not an occupant of dialog " + request.getDialogId());
        }
        final String dialogId = dialog.getDialogId();
        boolean group = dialog.getType() != QBDialogType.PRIVATE;
        if (group && !client.joined.contains(dialogId)) {
            throw new IllegalStateException("Join the group dialog " + dialogId + " before sending");
        }
        final QBChatMessage sent = copy(message);
        sent.setSenderId(me);
        sent.setDialogId(dialogId);
        if (sent.getDateSent() == 0) {
            sent.setDateSent(System.currentTimeMillis() / 1000);
        }
        if (!group && blocked(me, opponent(dialog, me))) {
            client.<QBChatDialogMessageListener>tell("message:" + dialogId, listener ->
                    listener.processError(dialogId, new QBChatException("Not delivered: blocked by a privacy list"), copy(sent), me));
            return;
        }
        if ("1".equals(sent.getProperty("save_to_history"))) {
            Stored stored = new Stored(copy(sent), ++lastMessageSeq);
            stored.readBy.add(me);
            messages.add(stored);
            dialog.setLastMessage(sent.getBody());
            dialog.setLastMessageDateSent(sent.getDateSent());
            dialogHiddenFor.remove(dialogId);
        }
        for (QBClient to : recipients(dialog, me)) {
            to.<QBChatDialogMessageListener>tell("message:" + dialogId, listener -> listener.processMessage(dialogId, copy(sent), me));
        }
    }

    public synchronized void sendTyping(QBClient client, QBChatDialog request, final boolean typing)
            throws SmackException.NotConnectedException {
        final int me = chatUserId(client);
        final String dialogId = request.getDialogId();
        QBChatDialog dialog = dialogs.get(dialogId);
        if (dialog == null || !dialog.getOccupants().contains(me)
                || dialog.getType() != QBDialogType.PRIVATE && !client.joined.contains(dialogId)) {
            return;
        }
        for (QBClient to : recipients(dialog, me)) {
            if (to.chatUser.getId() != me) {
                to.<QBChatDialogTypingListener>tell("typing:" + dialogId, listener -> {
                    if (typing) {
                        listener.processUserIsTyping(dialogId, me);
                    } else {
                        listener.processUserStopTyping(dialogId, me);
                    }
                });
            }
        }
    }

    public synchronized void sendSystemMessage(QBClient client, QBChatMessage message) throws SmackException.NotConnectedException {
        int me = chatUserId(client);
        if (message.getRecipientId() == null) {
            throw new IllegalStateException("A system message needs a recipient id");
        }
        final QBChatMessage sent = copy(message);
        sent.setSenderId(me);
        if (blocked(me, sent.getRecipientId())) {
            return;
        }
        for (QBClient to : clientsOf(sent.getRecipientId())) {
            to.<QBSystemMessageListener>tell("system", listener -> listener.processMessage(copy(sent)));
        }
    }

    // ---- roster ----

    /** Also hands the user's pending subscription requests to the new listener. */
    public synchronized void setSubscriptionListener(QBClient client, final QBSubscriptionListener listener) {
        client.subscriptionListener = listener;
        if (client.chatUser != null && listener != null) {
            for (final Integer from : setOf(pendingSubscriptions, client.chatUser.getId())) {
                client.post(() -> listener.subscriptionRequested(from));
            }
        }
    }

    public synchronized void requestSubscription(QBClient client, int userId, boolean addEntry)
            throws SmackException.NotConnectedException {
        final int me = chatUserId(client);
        if (addEntry) {
            setOf(rosters, me).add(userId);
        }
        if (blocked(me, userId)) {
            return;
        }
        setOf(pendingSubscriptions, userId).add(me);
        for (final QBClient to : clientsOf(userId)) {
            final QBSubscriptionListener listener = to.subscriptionListener;
            if (listener != null) {
                to.post(() -> listener.subscriptionRequested(me));
            }
        }
    }

    /** Mutual: afterwards both users have each other in their rosters and see each other's presence. */
    public synchronized void confirmSubscription(QBClient client, int userId) throws SmackException.NotConnectedException {
        int me = chatUserId(client);
        setOf(pendingSubscriptions, me).remove(userId);
        presenceSubscriptions.add(userId + ">" + me);
        presenceSubscriptions.add(me + ">" + userId);
        boolean added = setOf(rosters, me).add(userId);
        setOf(rosters, userId).add(me);
        rosterChanged(me, userId, added);
        rosterChanged(userId, me, false);
    }

    public synchronized QBPresence getPresence(QBClient client, int userId) {
        QBUser user = client.chatUser;
        if (user == null || !setOf(rosters, user.getId()).contains(userId)) {
            return null;
        }
        return presence(user.getId(), userId);
    }

    public synchronized boolean rosterContains(QBClient client, int userId) {
        QBUser user = client.chatUser;
        return user != null && setOf(rosters, user.getId()).contains(userId);
    }

    // ---- privacy lists ----

    public synchronized void savePrivacyList(QBClient client, QBPrivacyList list) throws SmackException.NotConnectedException {
        int me = chatUserId(client);
        privacyListsOf(me).put(list.getName(), copy(list));
        privacyListChanged(me, list.getName());
    }

    /** Null name: no active list. */
    public synchronized void applyPrivacyList(QBClient client, String name)
            throws SmackException.NotConnectedException, XMPPException.XMPPErrorException {
        int me = chatUserId(client);
        if (name == null) {
            activePrivacyLists.remove(me);
            return;
        }
        privacyList(me, name);
        activePrivacyLists.put(me, name);
    }

    public synchronized List<QBPrivacyList> getPrivacyLists(QBClient client) throws SmackException.NotConnectedException {
        List<QBPrivacyList> lists = new ArrayList<>();
        for (QBPrivacyList list : privacyListsOf(chatUserId(client)).values()) {
            lists.add(copy(list));
        }
        return lists;
    }

    public synchronized QBPrivacyList getPrivacyList(QBClient client, String name)
            throws SmackException.NotConnectedException, XMPPException.XMPPErrorException {
        return copy(privacyList(chatUserId(client), name));
    }

    public synchronized void deletePrivacyList(QBClient client, String name)
            throws SmackException.NotConnectedException, XMPPException.XMPPErrorException {
        int me = chatUserId(client);
        privacyList(me, name);
        privacyListsOf(me).remove(name);
        if (name.equals(activePrivacyLists.get(me))) {
            activePrivacyLists.remove(me);
        }
        privacyListChanged(me, name);
    }

    // ---- content ----

    public QBFile upload(QBClient client, File file, boolean isPublic, QBProgressCallback progress) throws QBResponseException {
        QBFile uploaded;
        synchronized (this) {
            me(client);
            String name = file.getName();
            String uid = UUID.randomUUID().toString().replace("-", "");
            File copy;
            try {
                if (contentDir == null) {
                    contentDir = Files.createTempDirectory("quickblox-stand-in").toFile();
                }
                copy = new File(contentDir, uid + (name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ""));
                Files.copy(file.toPath(), copy.toPath());
            } catch (IOException e) {
                throw new QBResponseException("Upload failed: " + e);
            }
            // The file's URL is a file: path to the local copy in a temporary directory, not a
            // download address on the QuickBlox server as the real SDK returns.
            uploaded = new QBFile(++lastFileId, isPublic, "file://" + copy.getAbsolutePath());
            files.put(uploaded.getId(), uploaded);
            fileCopies.put(uploaded.getId(), copy);
        }
        // Progress is reported only once, as 100, after the whole copy is made, unlike the real
        // SDK upload, which reports progress as the bytes are sent.
        if (progress != null) {
            progress.onProgressUpdate(100);
        }
        return uploaded;
    }

    public synchronized QBFile getFile(int fileId) throws QBResponseException {
        QBFile file = files.get(fileId);
        if (file == null) {
            throw new QBResponseException("Not found: file " + fileId);
        }
        return file;
    }

    public InputStream download(Integer fileId, QBProgressCallback progress) throws QBResponseException {
        File copy;
        synchronized (this) {
            copy = fileCopies.get(fileId);
        }
        if (copy == null) {
            throw new QBResponseException("Not found: file " + fileId);
        }
        try {
            InputStream in = new FileInputStream(copy);
            // Progress is reported as 100 as soon as the stream is opened, before any byte is
            // read, whereas the real SDK reports progress while the download runs.
            if (progress != null) {
                progress.onProgressUpdate(100);
            }
            return in;
        } catch (IOException e) {
            throw new QBResponseException("Download failed: " + e);
        }
    }

    // ---- custom objects ----

    public synchronized QBCustomObject createObject(QBClient client, QBCustomObject request) throws QBResponseException {
        QBCustomObject object = new QBCustomObject();
        object.setUserId(me(client).getId());
        object.setClassName(request.getClassName());
        object.setCustomObjectId(newObjectId());
        object.setParentId(request.getParentId());
        object.setFields(new HashMap<>(request.getFields()));
        objects.put(object.getCustomObjectId(), object);
        return copy(object);
    }

    public synchronized ArrayList<QBCustomObject> getObjects(String className, QBRequestGetBuilder builder) {
        List<QBCustomObject> found = new ArrayList<>();
        for (QBCustomObject object : objects.values()) {
            if (object.getClassName().equals(className) && builder.matches(fields(object))) {
                found.add(copy(object));
            }
        }
        return builder.page(found);
    }

    public synchronized ArrayList<QBCustomObject> getObjectsByIds(String className, Collection<String> ids) {
        ArrayList<QBCustomObject> found = new ArrayList<>();
        for (String id : ids) {
            QBCustomObject object = objects.get(id);
            if (object != null && object.getClassName().equals(className)) {
                found.add(copy(object));
            }
        }
        return found;
    }

    public synchronized QBCustomObject updateObject(QBClient client, QBCustomObject request) throws QBResponseException {
        QBCustomObject object = ownObject(client, request.getClassName(), request.getCustomObjectId());
        object.getFields().putAll(request.getFields());
        if (!"null".equals(request.getParentId())) {
            object.setParentId(request.getParentId());
        }
        return copy(object);
    }

    public synchronized Void deleteObject(QBClient client, String className, String id) throws QBResponseException {
        ownObject(client, className, id);
        objects.remove(id);
        return null;
    }

    // ---- push ----

    /** Replaces an earlier subscription of the same device. */
    public synchronized ArrayList<QBSubscription> subscribe(QBClient client, QBSubscription subscription) throws QBResponseException {
        List<QBSubscription> subscriptions = listOf(pushSubscriptions, me(client).getId());
        for (Iterator<QBSubscription> it = subscriptions.iterator(); it.hasNext(); ) {
            if (it.next().getDeviceUdid().equals(subscription.getDeviceUdid())) {
                it.remove();
            }
        }
        subscriptions.add(subscription);
        return new ArrayList<>(subscriptions);
    }

    public synchronized QBEvent createEvent(QBClient client, QBEvent event) throws QBResponseException {
        me(client);
        for (Integer userId : event.getUserIds()) {
            listOf(pushEvents, userId).add(event);
        }
        return event;
    }

    // ---- helpers ----

    private QBUser byLogin(String login) {
        for (QBUser user : users.values()) {
            if (user.getLogin().equals(login)) {
                return user;
            }
        }
        return null;
    }

    private QBUser user(Integer id) throws QBResponseException {
        QBUser user = users.get(id);
        if (user == null) {
            throw new QBResponseException("Not found: user " + id);
        }
        return user;
    }

    /** The REST session's user. */
    private QBUser me(QBClient client) throws QBResponseException {
        QBUser user = client.sessionUserId == null ? null : users.get(client.sessionUserId);
        if (user == null) {
            throw new QBResponseException("Unauthorized: no session, create one with QBAuth.createSession");
        }
        return user;
    }

    private static int chatUserId(QBClient client) throws SmackException.NotConnectedException {
        QBUser user = client.chatUser;
        if (user == null) {
            throw new SmackException.NotConnectedException("Not logged in to chat");
        }
        return user.getId();
    }

    private QBChatDialog dialog(String dialogId, int viewer) throws QBResponseException {
        QBChatDialog dialog = dialogs.get(dialogId);
        if (dialog == null || !dialog.getOccupants().contains(viewer)) {
            throw new QBResponseException("Not found: dialog " + dialogId);
        }
        return dialog;
    }

    private Set<Integer> hiddenFor(QBChatDialog dialog) {
        return setOf(dialogHiddenFor, dialog.getDialogId());
    }

    private static long lastActivity(QBChatDialog dialog) {
        return Math.max(dialog.getLastMessageDateSent(), dialog.getCreatedAt().getTime() / 1000);
    }

    private static int opponent(QBChatDialog dialog, int me) {
        for (Integer id : dialog.getOccupants()) {
            if (id != me) {
                return id;
            }
        }
        return me;
    }

    /** The dialog as the viewer sees it: a private one is named after the opponent, unread counts are the viewer's. */
    private QBChatDialog view(QBChatDialog dialog, int viewer) {
        QBChatDialog view = new QBChatDialog();
        view.setDialogId(dialog.getDialogId());
        view.setType(dialog.getType());
        view.setName(dialog.getName());
        view.setPhoto(dialog.getPhoto());
        view.setOccupantsIds(dialog.getOccupants());
        view.setUserId(dialog.getUserId());
        view.setCreatedAt(dialog.getCreatedAt());
        view.setLastMessage(dialog.getLastMessage());
        view.setLastMessageDateSent(dialog.getLastMessageDateSent());
        view.setRoomJid(dialog.getRoomJid());
        if (dialog.getType() == QBDialogType.PRIVATE) {
            QBUser opponent = users.get(opponent(dialog, viewer));
            if (opponent != null) {
                view.setName(opponent.getFullName() != null ? opponent.getFullName() : opponent.getLogin());
            }
        }
        int unread = 0;
        for (Stored stored : messages) {
            if (stored.message.getDialogId().equals(dialog.getDialogId()) && !stored.readBy.contains(viewer)
                    && !stored.hiddenFor.contains(viewer)) {
                unread++;
            }
        }
        view.setUnreadMessageCount(unread);
        return view;
    }

    /** Signed-in clients that get a message of the sender in the dialog: the opponent, or every joined occupant. */
    private List<QBClient> recipients(QBChatDialog dialog, int sender) {
        List<QBClient> recipients = new ArrayList<>();
        for (QBClient client : clients) {
            QBUser user = client.chatUser;
            if (user != null && dialog.getOccupants().contains(user.getId()) && !blocked(sender, user.getId())
                    && (dialog.getType() == QBDialogType.PRIVATE ? user.getId() != sender : client.joined.contains(dialog.getDialogId()))) {
                recipients.add(client);
            }
        }
        return recipients;
    }

    private List<QBClient> clientsOf(int userId) {
        List<QBClient> found = new ArrayList<>();
        for (QBClient client : clients) {
            QBUser user = client.chatUser;
            if (user != null && user.getId() == userId) {
                found.add(client);
            }
        }
        return found;
    }

    /** Whether the recipient's active privacy list denies the sender, or the sender's denies the recipient mutually. */
    private boolean blocked(int sender, int recipient) {
        return denies(recipient, sender, false) || denies(sender, recipient, true);
    }

    private boolean denies(int owner, int userId, boolean mutualOnly) {
        String active = activePrivacyLists.get(owner);
        QBPrivacyList list = active == null ? null : privacyListsOf(owner).get(active);
        if (list != null) {
            for (QBPrivacyListItem item : list.getItems()) {
                if (item.getType() == QBPrivacyListItem.Type.USER_ID && String.valueOf(userId).equals(item.getValueForType())) {
                    return !item.isAllow() && (!mutualOnly || item.isMutualBlock());
                }
            }
        }
        return false;
    }

    private Map<String, QBPrivacyList> privacyListsOf(int userId) {
        return privacyLists.computeIfAbsent(userId, id -> new LinkedHashMap<>());
    }

    private QBPrivacyList privacyList(int userId, String name) throws XMPPException.XMPPErrorException {
        QBPrivacyList list = privacyListsOf(userId).get(name);
        if (list == null) {
            throw new XMPPException.XMPPErrorException("No privacy list " + name, new XMPPError(XMPPError.Condition.item_not_found));
        }
        return list;
    }

    private void privacyListChanged(int userId, final String name) {
        for (QBClient client : clientsOf(userId)) {
            client.<QBPrivacyListListener>tell("privacy", listener -> listener.updatedPrivacyList(name));
        }
    }

    private QBPresence presence(int viewer, int userId) {
        boolean online = presenceSubscriptions.contains(viewer + ">" + userId) && !clientsOf(userId).isEmpty();
        return new QBPresence(userId, online ? QBPresence.Type.online : QBPresence.Type.offline);
    }

    /** Tells the signed-in subscribers of the user about the user's presence. */
    private synchronized void presenceChanged(int userId) {
        for (QBClient client : clients) {
            QBUser user = client.chatUser;
            if (user != null && presenceSubscriptions.contains(user.getId() + ">" + userId)) {
                QBPresence presence = presence(user.getId(), userId);
                client.<QBRosterListener>tell("roster", listener -> listener.presenceChanged(presence));
            }
        }
    }

    private void rosterChanged(int owner, final int userId, final boolean added) {
        final QBPresence presence = presence(owner, userId);
        for (QBClient client : clientsOf(owner)) {
            client.<QBRosterListener>tell("roster", listener -> {
                if (added) {
                    listener.entriesAdded(Collections.singletonList(userId));
                } else {
                    listener.entriesUpdated(Collections.singletonList(userId));
                }
                listener.presenceChanged(presence);
            });
        }
    }

    private QBCustomObject ownObject(QBClient client, String className, String id) throws QBResponseException {
        Integer me = me(client).getId();
        QBCustomObject object = objects.get(id);
        if (object == null || !object.getClassName().equals(className)) {
            throw new QBResponseException("Not found: " + className + " " + id);
        }
        if (!me.equals(object.getUserId())) {
            throw new QBResponseException("Forbidden: only the owner can change " + className + " " + id);
        }
        return object;
    }

    private static Map<String, Object> fields(QBCustomObject object) {
        Map<String, Object> fields = new HashMap<>(object.getFields());
        fields.put("user_id", object.getUserId());
        fields.put("_parent_id", object.getParentId());
        return fields;
    }

    private static List<Integer> ids(List<Object> values) {
        List<Integer> ids = new ArrayList<>();
        for (Object value : values) {
            ids.add(Integer.valueOf(String.valueOf(value)));
        }
        return ids;
    }

    private static <K, V> Set<V> setOf(Map<K, Set<V>> map, K key) {
        return map.computeIfAbsent(key, k -> new HashSet<>());
    }

    private static <K, V> List<V> listOf(Map<K, List<V>> map, K key) {
        return map.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static QBUser copy(QBUser user) {
        QBUser copy = new QBUser();
        copy.setId(user.getId());
        copy.setLogin(user.getLogin());
        copy.setFullName(user.getFullName());
        copy.setEmail(user.getEmail());
        copy.setPhone(user.getPhone());
        copy.setExternalId(user.getExternalId());
        copy.setFileId(user.getFileId());
        copy.setTags(new StringifyArrayList<>(user.getTags()));
        copy.setCreatedAt(user.getCreatedAt());
        copy.setUpdatedAt(user.getUpdatedAt());
        return copy;
    }

    private static QBChatMessage copy(QBChatMessage message) {
        QBChatMessage copy = new QBChatMessage();
        copy.setId(message.getId());
        copy.setDialogId(message.getDialogId());
        copy.setBody(message.getBody());
        copy.setSenderId(message.getSenderId());
        copy.setRecipientId(message.getRecipientId());
        copy.setDateSent(message.getDateSent());
        copy.getProperties().putAll(message.getProperties());
        for (QBAttachment attachment : message.getAttachments()) {
            QBAttachment attached = new QBAttachment(attachment.getType());
            attached.setId(attachment.getId());
            attached.setUrl(attachment.getUrl());
            copy.addAttachment(attached);
        }
        return copy;
    }

    private static QBPrivacyList copy(QBPrivacyList list) {
        QBPrivacyList copy = new QBPrivacyList();
        copy.setName(list.getName());
        List<QBPrivacyListItem> items = new ArrayList<>();
        for (QBPrivacyListItem item : list.getItems()) {
            QBPrivacyListItem copied = new QBPrivacyListItem();
            copied.setAllow(item.isAllow());
            copied.setType(item.getType());
            copied.setValueForType(item.getValueForType());
            copied.setMutualBlock(item.isMutualBlock());
            items.add(copied);
        }
        copy.setItems(items);
        return copy;
    }

    private static QBCustomObject copy(QBCustomObject object) {
        QBCustomObject copy = new QBCustomObject();
        copy.setClassName(object.getClassName());
        copy.setCustomObjectId(object.getCustomObjectId());
        copy.setParentId(object.getParentId());
        copy.setUserId(object.getUserId());
        copy.setFields(new HashMap<>(object.getFields()));
        return copy;
    }
}
