// Stand-in for the Easemob chat SDK (com.easemob.chat.EMChatManager): the chat server can't be had, so
// this is a small chat replacement in memory. An account is made on its first login and then needs
// its password; one user is logged in at a time.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    public static final int USER_NOT_FOUND = 204;
    public static final int INVALID_PASSWORD = 202;

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> nicks = new HashMap<String, String>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            if (username == null || username.isEmpty()) {
                callback.onError(USER_NOT_FOUND, "no user name");
                return;
            }
            String known = passwords.get(username);
            if (known != null && !known.equals(password)) {
                callback.onError(INVALID_PASSWORD, "invalid password");
                return;
            }
            passwords.put(username, password);
            currentUser = username;
        }
        callback.onSuccess();
    }

    public synchronized void loadAllConversations() {
        if (currentUser == null) {
            throw new IllegalStateException("not logged in");
        }
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        nicks.put(currentUser, nick);
        return true;
    }

    public synchronized void logout() {
        currentUser = null;
    }
}
