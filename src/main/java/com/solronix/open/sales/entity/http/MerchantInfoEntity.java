/*
 * Holds five text fields about a merchant and lets Android pass them across components as a
 * Parcelable. writeToParcel writes companyName, createTime, merchantType, merchantId and
 * userCreateTime in that order. The Parcel constructor, called through CREATOR, reads them back in
 * the same order. The time fields are kept as Strings, with no parsing.
 */
package com.solronix.open.sales.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商户信息
 */

public class MerchantInfoEntity implements Parcelable {

    /**
     * 公司名称 company name
     */
    public String companyName;

    /**
     * 创建时间 create time
     */
    public String createTime;
    /**
     * 商户类型 merchant type
     */
    public String    merchantType;
    /**
     * 商户id merchant id
     */
    public String merchantId;

    /**
     * 创建账号时间 user create time
     */
    public String userCreateTime;

    /**
     * The read order must match writeToParcel exactly. Parcels store values without names, so
     * moving one line would shift every later field, for example putting merchantId into
     * merchantType.
     */
    public MerchantInfoEntity(Parcel in) {
        companyName = in.readString();
        createTime = in.readString();
        merchantType = in.readString();
        merchantId = in.readString();
        userCreateTime = in.readString();
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public String getUserCreateTime() {
        return userCreateTime;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public void setUserCreateTime(String userCreateTime) {
        this.userCreateTime = userCreateTime;
    }

    /**
     * Android finds this field by its exact name CREATOR when rebuilding an instance. newArray
     * only sizes the array, and every slot starts null.
     */
    public static final Creator<MerchantInfoEntity> CREATOR = new Creator<MerchantInfoEntity>() {
        @Override
        public MerchantInfoEntity createFromParcel(Parcel in) {
            return new MerchantInfoEntity(in);
        }

        @Override
        public MerchantInfoEntity[] newArray(int size) {
            return new MerchantInfoEntity[size];
        }
    };

    /**
     * Leaves all five fields null. writeToParcel then writes five null strings, which read back as
     * null.
     */
    public MerchantInfoEntity() {

    }

    @Override
    public int describeContents() {
        // 0 marks that no special contents such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyName);
        dest.writeString(createTime);
        dest.writeString(merchantType);
        dest.writeString(merchantId);
        dest.writeString(userCreateTime);
    }
}
