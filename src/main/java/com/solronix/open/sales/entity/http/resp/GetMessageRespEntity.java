/*
 * Wraps one list of MessageEntity. getList returns that same reference, so it is null until set
 * and changes to it are seen by every holder.
 */
package com.solronix.open.sales.entity.http.resp;

import com.solronix.open.sales.entity.http.MessageEntity;

import java.util.List;

/**
 * Messages fetched from the server.
 */
public class GetMessageRespEntity {
    public List<MessageEntity> list;

    public List<MessageEntity> getList() {
        return list;
    }
}
