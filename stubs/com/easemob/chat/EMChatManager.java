// Stand-in for the Easemob chat SDK (com.easemob.chat.EMChatManager): the chat server can't be had, so
// this is a small chat replacement in memory. An account is made on its first login and then needs
// its password; one user is logged in at a time. A message sent goes into the sender's conversation
// with the receiver and, unread, into the receiver's conversation with the sender.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
    public static final int USER_NOT_FOUND = 204;
    public static final int INVALID_PASSWORD = 202;

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> nicks = new HashMap<String, String>();
    private final Map<String, Hashtable<String, EMConversation>> conversations =
            new HashMap<String, Hashtable<String, EMConversation>>();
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
            // An unknown name gets an account here, unlike Easemob, whose login fails for users
            // not registered on its server.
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

    /** The current user's conversations, by the other user's name. */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> mine = conversations.get(currentUser);
        return mine == null ? new Hashtable<String, EMConversation>() : new Hashtable<String, EMConversation>(mine);
    }

    public synchronized EMConversation getConversation(String username) {
        return conversation(currentUser, username);
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        synchronized (this) {
            if (currentUser == null) {
                callback.onError(USER_NOT_FOUND, "not logged in");
                return;
            }
            message.from = currentUser;
            conversation(currentUser, message.getTo()).add(message);
            conversation(message.getTo(), currentUser).add(message.received());
        }
        callback.onSuccess();
    }

    private EMConversation conversation(String owner, String username) {
        Hashtable<String, EMConversation> all = conversations.get(owner);
        if (all == null) {
            all = new Hashtable<String, EMConversation>();
            conversations.put(owner, all);
        }
        EMConversation c = all.get(username);
        if (c == null) {
            c = new EMConversation(username);
            all.put(username, c);
        }
        return c;
    }
}
