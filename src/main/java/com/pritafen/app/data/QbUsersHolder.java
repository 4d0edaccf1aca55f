package com.pritafen.app.data;

import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Users already fetched from QuickBlox, by id, for the life of the process.
 */
public class QbUsersHolder {
    private static QbUsersHolder instance;

    private final Map<Integer, QBUser> users = new HashMap<>();

    public static synchronized QbUsersHolder getInstance() {
        if (instance == null) {
            instance = new QbUsersHolder();
        }
        return instance;
    }

    public synchronized void putUsers(List<QBUser> users) {
        for (QBUser user : users) {
            this.users.put(user.getId(), user);
        }
    }

    /** Null when the user was not fetched yet. */
    public synchronized QBUser getUserById(Integer id) {
        return users.get(id);
    }
}
