/*
 * Wraps a message object together with a SpannableString. It extracts a label and a time when the
 * object is a PushMessage or a ChatMessage.
 */
package com.solronix.kamenglib.entity.span;

import android.text.SpannableString;

import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.entity.PushMessage;

public final class SpanHolder {
    public SpannableString text;
    public Object target;

    /**
     * Sets only target; text stays null until it is assigned.
     */
    public SpanHolder(final Object messageObject) {
       this.target = messageObject;
    }

    private void setText(final SpannableString text) {
        this.text = text;
    }

    private void setTarget(final Object target) {
        this.target = target;
    }

    private SpannableString getText() {
        return text;
    }

    private Object getTarget() {
        return target;
    }

    /**
     * Any target other than the two message types yields "".
     */
    private String getLabel() {
        String label = "";
        if (target instanceof PushMessage) {
            label = ((PushMessage)target).message;
        } else if (target instanceof ChatMessage) {
            label = ((ChatMessage)target).body.content;
        }
        return label;
    }

    /**
     * Returns the PushMessage timestamp or the ChatMessage creation time in millis. Any other
     * target, including null, gives 0.
     */
    public final long getTime() {
        long time = 0L;
        if (target instanceof PushMessage) {
            time = ((PushMessage)target).getTimestamp();
        } else if (target instanceof ChatMessage) {
            time = ((ChatMessage)target).getCreateTimeMillis();
        }
        return time;
    }
}
