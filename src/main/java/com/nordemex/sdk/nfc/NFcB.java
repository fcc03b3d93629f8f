/*
 * Wraps a found identity card for raw command exchange: transceive passes bytes to the card and
 * returns its reply, or null when no card is held or the transmit throws SDKException.
 */
package com.nordemex.sdk.nfc;

import com.pos.device.SDKException;
import com.pos.device.picc.IdentityCard;

public class NFcB {
    public IdentityCard card;

    public NFcB(IdentityCard id) {
        this.card = id;
    }

    public void connect() {

    }

    public boolean isconnect() {

        return true;
    }

    public byte[] transceive(byte[] data) {
        if (card != null) {
            try {
                return card.transmit(data);
            } catch (SDKException e) {
                CardManager.getInstance().closePiccReader();
            }
        }
        return null;
    }

    public void close() {
        CardManager.getInstance().closePiccReader();
    }
}
