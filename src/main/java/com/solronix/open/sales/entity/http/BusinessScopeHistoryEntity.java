/*
 * Stores one change request as seven strings exposed through read-only getters. Nothing here
 * parses the times or checks the state, so readers get exactly what was assigned, null included.
 */
package com.solronix.open.sales.entity.http;

/**
 * One business-scope change request and its audit state (1 in review, 2 passed, 3 refused).
 */
public class BusinessScopeHistoryEntity {
    public String id;
    public String orderId;
    public String createTime;
    public String content;
    public String auditTime;
    /**
     * Held as text, so compare it with "1", "2" or "3" as strings, not as numbers.
     */
    public String state;
    public String reason;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public String getState() {
        return state;
    }

    public String getReason() {
        return reason;
    }
}
