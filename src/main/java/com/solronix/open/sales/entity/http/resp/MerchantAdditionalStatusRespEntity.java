package com.solronix.open.sales.entity.http.resp;

/**
 * Whether the merchant's additional materials are filled in.
 */
public class MerchantAdditionalStatusRespEntity {
    public String fillStatus;

    public String getFillStatus() {
        return fillStatus;
    }
}
