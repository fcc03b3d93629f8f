package com.solronix.open.sales.entity.http.resp;

/**
 * The package price (in cents) and the merchant's state (historyStatus 3 = a payment still in progress).
 */
public class QueryPackagePriceRespEntity {
    public String merchantStatus;
    public String historyStatus;
    public String price;
    public String showPrice;
    public String descStr;

    public String getMerchantStatus() {
        return merchantStatus;
    }

    public String getHistoryStatus() {
        return historyStatus;
    }

    public String getPrice() {
        return price;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public String getDescStr() {
        return descStr;
    }
}
