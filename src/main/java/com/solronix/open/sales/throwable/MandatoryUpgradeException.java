package com.solronix.open.sales.throwable;

/**
 * The server requires an upgrade before it answers; the upgrade dialog handles it.
 */
public class MandatoryUpgradeException extends RuntimeException {

    public MandatoryUpgradeException(String msg) {
        super(msg);
    }
}
