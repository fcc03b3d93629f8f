/*
 * Holds a state code with its end date, url and renewStr, and lets Android pass them between
 * components as a Parcelable. The four String constants give the codes "0" to "3" that sit beside
 * the state field. writeToParcel writes the four fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.solronix.open.sales.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实名认证 临期认证返回实体
 */

public class ShqpEntity implements Parcelable{

    /**
     * The codes are compared as Strings, so callers must use equals; a numeric 0 never matches
     * "0".
     */
    public static final String NONE_PERMIT = "0"; //暂无资质
    public static final String IS_VALID = "1"; //资质有效
    public static final String WILL_EXPIRE = "2"; //临期资资质
    public static final String BEEN_EXPIRED = "3"; //资质过期

    public String state;
    public String endDate;
    public String url;
    public String renewStr;//续期指导二维码

    public ShqpEntity(){

    }


    /**
     * This must read fields in exactly the order writeToParcel writes them. Parcel strings carry
     * no names, so a swapped line would quietly put endDate into state.
     */
    public ShqpEntity(Parcel in) {
        state = in.readString();
        endDate = in.readString();
        url = in.readString();
        renewStr = in.readString();
    }

    public String getEndDate() {
        return endDate;
    }

    public String getRenewStr() {
        return renewStr;
    }

    public String getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setRenewStr(String renewStr) {
        this.renewStr = renewStr;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; renaming it
     * or making it non-static breaks unparcelling.
     */
    public static final Creator<ShqpEntity> CREATOR = new Creator<ShqpEntity>() {
        @Override
        public ShqpEntity createFromParcel(Parcel in) {
            return new ShqpEntity(in);
        }

        @Override
        public ShqpEntity[] newArray(int size) {
            return new ShqpEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no special contents such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and comes back as null, so the order stays in
        // step either way.
        dest.writeString(state);
        dest.writeString(endDate);
        dest.writeString(url);
        dest.writeString(renewStr);
    }
}
