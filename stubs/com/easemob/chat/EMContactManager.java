// Stand-in for the EaseMob chat SDK 2.x: the blacklist, a local list of IM user names whose
// messages the client drops.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {

    private static final EMContactManager INSTANCE = new EMContactManager();

    private final List<String> blackList = new CopyOnWriteArrayList<>();

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    public List<String> getBlackListUsernames() {
        return new ArrayList<>(blackList);
    }

    /** both (messages in both directions) is accepted as given: the list only drops incoming ones. */
    public void addUserToBlackList(String username, boolean both) throws EaseMobException {
        if (username == null || username.isEmpty()) {
            throw new EaseMobException("no user name");
        }
        if (!blackList.contains(username)) {
            blackList.add(username);
        }
    }

    public void deleteUserFromBlackList(String username) throws EaseMobException {
        blackList.remove(username);
    }

    boolean isBlacklisted(String username) {
        return blackList.contains(username);
    }

    void clear() {
        blackList.clear();
    }
}
