package com.solronix.kamenglib.entity;

/**
 * An ID card as the card reader reads it; avatar is the photo as image bytes.
 */
public class IDCard {
    public String name;
    public String number;
    public String address;
    public String period;
    public byte[] avatar;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getAddress() {
        return address;
    }

    public String getPeriod() {
        return period;
    }

    public byte[] getAvatar() {
        return avatar;
    }
}
