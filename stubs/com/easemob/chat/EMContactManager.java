// Stand-in for the EaseMob chat SDK 2.x: the SDK's blacklist. Nothing in the built app adds to it
// (friends are blocked on the backend), so it stays empty.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private static final EMContactManager INSTANCE = new EMContactManager();

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    public List<String> getBlackListUsernames() {
        return new ArrayList<>();
    }
}
