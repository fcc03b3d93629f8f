/*
 * Parses one page of chat messages into a total count and a list built from the "list" array. Each
 * element becomes a ChatMessage from its msgId, msgType, sender, recipient, createTime and expTime
 * keys, plus a body parsed by MessageContent.fromJson.
 */
package com.solronix.kamenglib.entity.payload;

import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.entity.MessageContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessagePage {
    /** 消息总数 */
    public int count;
    /** 消息列表 */
    public List<ChatMessage> messages;

    public MessagePage(int count, List<ChatMessage> messages) {
        this.count = count;
        this.messages = messages;
    }

    private int getCount() {
        return count;
    }

    public static MessagePage fromJson(JSONObject object) {
        // Unlike FaceResultList and MessageList, a null object gives an empty page with count 0
        // instead of null.
        if (object == null) {
            return new MessagePage(0, new ArrayList<ChatMessage>(0));
        }
        JSONArray array = object.optJSONArray("list");
        if (array != null) {
            List<ChatMessage> messages = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                ChatMessage chatMessage = null;
                // An element that is not a JSON object leaves chatMessage null, and it is still
                // added. The list length therefore always equals the array length, and entries may
                // be null.
                if (item  != null) {
                    chatMessage = new ChatMessage(item.optString("msgId"), item.optString("msgType"),
                            item.optString("sender"), item.optString("recipient"), item.optString("createTime"),
                            item.optString("expTime"), MessageContent.fromJson(item.optJSONObject("body")));
                }
                messages.add(chatMessage);
            }
            // count comes from optInt, which yields 0 when the key is missing or cannot be read as
            // an int. It is read separately from the array, so it need not equal messages.size().
            return new MessagePage(object.optInt("count"), messages);
        } else {
            return new MessagePage(object.optInt("count"), new ArrayList<ChatMessage>(0));
        }
    }

    private void setCount(int count) {
        this.count = count;
    }

    private void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

    private List<ChatMessage> getMessages() {
        return messages;
    }

}
