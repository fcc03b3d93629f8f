package com.solronix.open.sales.entity.http.resp;

/**
 * The bank a card number belongs to.
 */
public class BankNameRespEntity {
    public String bankName;

    public String getBankName() {
        return bankName;
    }
}
