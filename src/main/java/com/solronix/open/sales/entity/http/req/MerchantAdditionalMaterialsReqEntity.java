/*
 * Bundles a merchant's materials request into one object built by a single constructor call. It
 * extends HttpBaseReqEntity, and none of that parent's members are set here. All seventeen fields
 * are public strings with no getters or setters, and the constructor copies each argument as
 * given, without checking, trimming or defaulting.
 */
package com.solronix.open.sales.entity.http.req;

/**
 * The merchant's additional materials (merchantFill/add). Pictures are the server's image names.
 */
public class MerchantAdditionalMaterialsReqEntity extends HttpBaseReqEntity {
    /**
     * Copied from the first constructor argument like every other field; a null stays null.
     */
    public String requestId;
    public String merchantType;
    public String legalPersonName;
    public String companyName;
    public String licenceId;
    /**
     * Each picture field holds a string as given; the constructor does not verify it.
     */
    public String signPicture;
    public String doorPictureLeft;
    public String doorPictureRight;
    public String handPicture;
    /**
     * Bank details are kept as free text; nothing here checks the account number's length or
     * digits.
     */
    public String openingBank;
    public String subbranchBank;
    public String bankAccount;
    public String commodity;
    public String storeName;
    /**
     * Identity photo fields are the last three constructor parameters, in front, reverse, hand
     * order.
     */
    public String identifyPhotoFront;
    public String identifyPhotoReverse;
    public String identifyPhotoHand;

    /**
     * All seventeen parameters are Strings, so swapping two of them still compiles and silently
     * puts data in the wrong field; match this order exactly at every call site.
     */
    public MerchantAdditionalMaterialsReqEntity(String requestId, String merchantType, String legalPersonName, String companyName,
                                                String licenceId, String signPicture, String doorPictureLeft, String doorPictureRight,
                                                String handPicture, String openingBank, String subbranchBank, String bankAccount,
                                                String commodity, String storeName, String identifyPhotoFront,
                                                String identifyPhotoReverse, String identifyPhotoHand) {
        this.requestId = requestId;
        this.merchantType = merchantType;
        this.legalPersonName = legalPersonName;
        this.companyName = companyName;
        this.licenceId = licenceId;
        this.signPicture = signPicture;
        this.doorPictureLeft = doorPictureLeft;
        this.doorPictureRight = doorPictureRight;
        this.handPicture = handPicture;
        this.openingBank = openingBank;
        this.subbranchBank = subbranchBank;
        this.bankAccount = bankAccount;
        this.commodity = commodity;
        this.storeName = storeName;
        this.identifyPhotoFront = identifyPhotoFront;
        this.identifyPhotoReverse = identifyPhotoReverse;
        this.identifyPhotoHand = identifyPhotoHand;
    }
}
