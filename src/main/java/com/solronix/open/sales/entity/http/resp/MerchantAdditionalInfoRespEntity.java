/*
 * Holds the merchant's saved materials as fourteen strings with getters only. Nothing is parsed or
 * validated, so every value, merchantType included, is text that reads null when unset.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * The merchant's filled-in additional materials (merchantType 2 = company).
 */
public class MerchantAdditionalInfoRespEntity {
    /**
     * Compare as a string; a null value matches no code.
     */
    public String merchantType;
    public String userName;
    public String companyName;
    public String businessLicence;
    /**
     * Three separate location strings; no city code is kept alongside cityName.
     */
    public String address;
    public String cityName;
    public String shopAddress;
    /**
     * The picture fields use the same names as those in MerchantAdditionalMaterialsReqEntity.
     */
    public String doorPictureLeft;
    public String doorPictureRight;
    public String handPicture;
    public String signPicture;
    public String identifyPhotoFront;
    public String identifyPhotoReverse;
    public String identifyPhotoHand;

    public String getMerchantType() {
        return merchantType;
    }

    public String getUserName() {
        return userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getBusinessLicence() {
        return businessLicence;
    }

    public String getAddress() {
        return address;
    }

    public String getCityName() {
        return cityName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getDoorPictureLeft() {
        return doorPictureLeft;
    }

    public String getDoorPictureRight() {
        return doorPictureRight;
    }

    public String getHandPicture() {
        return handPicture;
    }

    public String getSignPicture() {
        return signPicture;
    }

    public String getIdentifyPhotoFront() {
        return identifyPhotoFront;
    }

    public String getIdentifyPhotoReverse() {
        return identifyPhotoReverse;
    }

    public String getIdentifyPhotoHand() {
        return identifyPhotoHand;
    }
}
