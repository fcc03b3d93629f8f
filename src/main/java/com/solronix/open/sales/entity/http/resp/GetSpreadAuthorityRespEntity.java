package com.solronix.open.sales.entity.http.resp;

/**
 * Whether the merchant may share (allowSpreadFlag 1).
 */
public class GetSpreadAuthorityRespEntity {
    public String allowSpreadFlag;

    public String getAllowSpreadFlag() {
        return allowSpreadFlag;
    }
}
