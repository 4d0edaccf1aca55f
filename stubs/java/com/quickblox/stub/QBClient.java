// Stand-in for the QuickBlox Android SDK (not the real SDK): one client of the in-memory server, with its own
// REST session, chat login, joined dialogs and listeners. The SDK's static entry points act for QBClient.current().
package com.quickblox.stub;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.listeners.QBSubscriptionListener;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public final class QBClient {
    public interface Action {
        void run() throws Exception;
    }

    private static final ThreadLocal<QBClient> RUN_AS = new ThreadLocal<>();

    Integer sessionUserId;
    String token;
    Date tokenExpirationDate;
    volatile QBUser chatUser;
    volatile QBSubscriptionListener subscriptionListener;
    final Set<String> joined = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, List<Object>> listeners = new HashMap<>();

    QBClient() {
    }

    /** The client that run() is acting for on this thread, else the app's own client. */
    public static QBClient current() {
        QBClient client = RUN_AS.get();
        return client != null ? client : QBServer.get().device;
    }

    /** Runs the action with the SDK's static entry points acting for this client. */
    public void run(Action action) throws Exception {
        QBClient before = RUN_AS.get();
        RUN_AS.set(this);
        try {
            action.run();
        } finally {
            RUN_AS.set(before);
        }
    }

    /** Signs in for REST and chat at once (a test's second user); connection listeners are called on the main looper. */
    public QBUser signIn(String login, String password) throws Exception {
        QBServer.get().createSession(this, login, password);
        QBUser user = QBServer.get().getUser(sessionUserId);
        user.setPassword(password);
        QBServer.get().chatLogin(this, user, null);
        return user;
    }

    public String getToken() {
        return token;
    }

    public Date getTokenExpirationDate() {
        return tokenExpirationDate;
    }

    public QBUser getChatUser() {
        return chatUser;
    }

    /** Adds (once) or removes a listener under a key such as "message:<dialogId>". */
    public void listen(String key, Object listener, boolean add) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            List<Object> list = listeners.computeIfAbsent(key, k -> new ArrayList<>());
            if (!add) {
                list.remove(listener);
            } else if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    @SuppressWarnings("unchecked")
    <L> List<L> listeners(String key) {
        synchronized (listeners) {
            List<Object> list = listeners.get(key);
            return list == null ? new ArrayList<L>() : (List<L>) new ArrayList<>(list);
        }
    }

    /** Calls each listener under the key on the main looper, acting for this client. */
    <L> void tell(String key, Consumer<L> call) {
        post(() -> {
            for (L listener : this.<L>listeners(key)) {
                call.accept(listener);
            }
        });
    }

    /** Runs the task on the main looper, acting for this client. */
    void post(final Runnable task) {
        new Handler(Looper.getMainLooper()).post(() -> {
            QBClient before = RUN_AS.get();
            RUN_AS.set(this);
            try {
                task.run();
            } finally {
                RUN_AS.set(before);
            }
        });
    }

    /** Forgets session, login and joined dialogs, and every listener but the connection listeners. */
    void clear() {
        sessionUserId = null;
        token = null;
        tokenExpirationDate = null;
        chatUser = null;
        subscriptionListener = null;
        joined.clear();
        synchronized (listeners) {
            listeners.keySet().retainAll(Collections.singleton("connection"));
        }
    }
}
