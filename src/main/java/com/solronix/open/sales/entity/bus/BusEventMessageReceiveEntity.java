/*
 * Event payload with one message type string, fixed at construction and read through getMsgType.
 */
package com.solronix.open.sales.entity.bus;

public class BusEventMessageReceiveEntity {
    public String msgType;

    public BusEventMessageReceiveEntity(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgType() {
        return msgType;
    }
}
