// Stand-in for the EaseMob chat SDK 2.x: the group registry, kept in memory. Groups come from the
// chat relay (GET /chat/group?groupId=; a refusal drops the local copy) and from received group
// messages. Blocking a group is a setting of this device: its messages are stored, not announced.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final ConcurrentHashMap<String, EMGroup> groups = new ConcurrentHashMap<>();
    /** Groups the relay no longer knows. */
    private final Set<String> dissolved = ConcurrentHashMap.newKeySet();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** The registry lives in memory for the whole login, so there is nothing to load. */
    public void loadAllGroups() {
    }

    /** Asks the relay for the group; the answer keeps the block setting of the local copy. */
    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        try {
            JSONObject result = (JSONObject) Relay.get("/chat/group?groupId=" + Relay.encode(groupId));
            EMGroup group = new EMGroup(result.optString("groupId", groupId), result.optString("groupName"));
            EMGroup local = groups.get(group.groupId);
            group.msgBlocked = local != null && local.msgBlocked;
            return group;
        } catch (Relay.RefusedException e) {
            synchronized (this) { // the relay no longer knows the group: dissolved
                groups.remove(groupId);
                dissolved.add(groupId);
            }
            throw new EaseMobException("group " + groupId + ": " + e.getMessage());
        } catch (IOException | ClassCastException e) {
            throw new EaseMobException("group " + groupId + ": " + e.getMessage());
        }
    }

    /** A dissolved group stays dissolved: a lookup answered before that comes too late. */
    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        if (!dissolved.contains(group.groupId)) {
            groups.put(group.groupId, group);
        }
    }

    public void blockGroupMessage(String groupId) throws EaseMobException {
        localGroup(groupId).msgBlocked = true;
    }

    public void unblockGroupMessage(String groupId) throws EaseMobException {
        localGroup(groupId).msgBlocked = false;
    }

    EMGroup getGroup(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    boolean isDissolved(String groupId) {
        return dissolved.contains(groupId);
    }

    void clear() {
        groups.clear();
        dissolved.clear();
    }

    /** The registered group; a group this device has not seen yet is registered now. */
    EMGroup localGroup(String groupId) throws EaseMobException {
        if (groupId == null || groupId.isEmpty()) {
            throw new EaseMobException("no group id");
        }
        groups.putIfAbsent(groupId, new EMGroup(groupId, ""));
        return groups.get(groupId);
    }
}
