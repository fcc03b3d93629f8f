/*
 * Bundles a boolean flag, a message, an UploadInfo and an IDCard into one value, with no parsing
 * or serialisation of its own.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.IDCard;

public final class VerifyState {
    public VerifyState(UploadInfo info, boolean flag, String message, IDCard idCard) {
        this.info = info;
        this.flag = flag;
        this.message = message;
        this.idCard = idCard;
    }

    /**
     * Leaves flag false and message, info and idCard null, for callers to assign through the
     * public fields.
     */
    public VerifyState() {
    }

    public boolean flag;
    public String message;
    public UploadInfo info;
    public IDCard idCard;

    private void setIdCard(IDCard idCard) {
        this.idCard = idCard;
    }

    private void setInfo(UploadInfo info) {
        this.info = info;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    private void setFlag(boolean flag) {
        this.flag = flag;
    }

    private boolean isFlag() {
        return flag;
    }

    private String getMessage() {
        return message;
    }

    private UploadInfo getInfo() {
        return info;
    }

    private IDCard getIdCard() {
        return idCard;
    }
}
