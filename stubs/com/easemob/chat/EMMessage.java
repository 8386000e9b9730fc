// Stand-in for the EaseMob chat SDK 2.x: a chat message (text, picture or location; one-to-one or
// group) with its direction, send status, read state and attributes. Travels through the chat relay
// as JSON {"msgId","from","to","chatType","type","msgTime","body","attributes"}.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class EMMessage {

    public enum Type { TXT, IMAGE, LOCATION }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS }

    public enum ChatType { Chat, GroupChat }

    public Direct direct;
    public Status status;

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    String msgId;
    String from;
    String to;
    long msgTime;
    boolean unread;

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.msgId = UUID.randomUUID().toString();
        message.msgTime = System.currentTimeMillis();
        message.direct = Direct.SEND;
        message.status = Status.INPROGRESS;
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    /** Sets the receiver: the peer's IM user name, or the group's IM id for a group message. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    /** The attribute parsed as a JSON object; EaseMobException when it is missing or not JSON. */
    public JSONObject getJSONObjectAttribute(String name) throws EaseMobException {
        Object value = attributes.get(name);
        if (value == null) {
            throw new EaseMobException("attribute " + name + " not found");
        }
        try {
            return new JSONObject(value.toString());
        } catch (JSONException e) {
            throw new EaseMobException("attribute " + name + " is not a JSON object");
        }
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (body instanceof TextMessageBody) {
            json.put("text", ((TextMessageBody) body).getMessage());
        } else if (body instanceof ImageMessageBody) {
            ImageMessageBody image = (ImageMessageBody) body;
            json.put("remoteUrl", image.remoteUrl).put("thumbnailUrl", image.thumbnailUrl)
                    .put("secret", image.secret);
        } else if (body instanceof LocationMessageBody) {
            LocationMessageBody location = (LocationMessageBody) body;
            json.put("address", location.getAddress()).put("latitude", location.getLatitude())
                    .put("longitude", location.getLongitude());
        }
        return new JSONObject().put("msgId", msgId).put("from", from).put("to", to)
                .put("chatType", chatType.name()).put("type", type.name()).put("msgTime", msgTime)
                .put("body", json).put("attributes", new JSONObject(attributes));
    }

    /** A received message from its relay JSON (unread, direction RECEIVE). */
    static EMMessage fromJson(JSONObject json) {
        EMMessage message = new EMMessage(Type.valueOf(json.optString("type", "TXT")));
        message.msgId = json.optString("msgId", UUID.randomUUID().toString());
        message.from = json.optString("from");
        message.to = json.optString("to");
        message.chatType = ChatType.valueOf(json.optString("chatType", "Chat"));
        message.msgTime = json.optLong("msgTime", System.currentTimeMillis());
        message.direct = Direct.RECEIVE;
        message.status = Status.SUCCESS;
        message.unread = true;
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        if (message.type == Type.TXT) {
            message.body = new TextMessageBody(body.optString("text"));
        } else if (message.type == Type.IMAGE) {
            ImageMessageBody image = new ImageMessageBody();
            image.remoteUrl = body.optString("remoteUrl", null);
            image.thumbnailUrl = body.optString("thumbnailUrl", null);
            image.secret = body.optString("secret", null);
            message.body = image;
        } else {
            message.body = new LocationMessageBody(body.optString("address"), body.optDouble("latitude", 0),
                    body.optDouble("longitude", 0));
        }
        JSONObject attributes = json.optJSONObject("attributes");
        if (attributes != null) {
            for (Iterator<String> it = attributes.keys(); it.hasNext(); ) {
                String name = it.next();
                Object value = attributes.opt(name);
                if (value != null && value != JSONObject.NULL) {
                    message.attributes.put(name, value instanceof Boolean ? value : String.valueOf(value));
                }
            }
        }
        return message;
    }
}
