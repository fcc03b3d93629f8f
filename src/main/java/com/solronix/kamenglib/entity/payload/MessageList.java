/*
 * Converts between a list of PushMessage objects and a JSON object that holds them under "list".
 * fromJson builds one message per object element from its type, message and createTime keys.
 * toJson writes each message's own toJson output back into an array under the same key.
 */
package com.solronix.kamenglib.entity.payload;

import com.solronix.kamenglib.entity.JsonSerializable;
import com.solronix.kamenglib.entity.PushMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageList implements JsonSerializable {
    /** 消息列表 */
    public List<PushMessage> messages;

    public MessageList(List<PushMessage> messages) {
        this.messages = messages;
    }

    public static MessageList fromJson(JSONObject object) {
        // Null input returns null, while a missing or non-array "list" gives an instance with an
        // empty list.
        if (object == null) return null;
        JSONArray array = object.optJSONArray("list");
        if (array != null) {
            List<PushMessage> messages = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Non-object elements are skipped, so every entry added to the list is non-null.
                PushMessage message = null;
                if (item != null) {
                    message = new PushMessage(item.optString("type"), item.optString("message"),
                            item.optString("createTime"));
                    messages.add(message);
                }
            }
            return new MessageList(messages);
        } else {
            List<PushMessage> list = new ArrayList<>(0);
            return new MessageList(list);
        }
    }

    private List<PushMessage> getMessages() {
        return messages;
    }

    private void setMessages(List<PushMessage> messages) {
        this.messages = messages;
    }

    @Override
    public final String toJson() {
        final StringBuilder builder = new StringBuilder("{");
        builder.append("\"list\":");
        // A null list and an empty list both produce "list":[].
        if (messages != null && !messages.isEmpty()) {
            builder.append("[");
            for (int i = 0; i < messages.size(); i++) {
                builder.append(messages.get(i).toJson());
                // The separator is chosen per element: a comma after each but the last, and the
                // closing bracket after the last. With two messages a and b, the output is
                // {"list":[a,b]}.
                builder.append(i < messages.size() - 1 ? "," : "]");
            }
        } else {
            builder.append("[]");
        }
        return builder.append('}').toString();
    }
}
