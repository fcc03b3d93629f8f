/*
 * Combines a head-image upload flag with an optional nested RequestInfo, both parsed from one JSON
 * object.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class UploadInfo {

    public UploadInfo(boolean isUploadHeadImg, RequestInfo request) {
        this.isUploadHeadImg = isUploadHeadImg;
        this.request = request;
    }

    public static UploadInfo fromJson(JSONObject obj) {
        // obj must not be null. isUploadHeadImg defaults to false. A missing or non-object request
        // yields a null RequestInfo, because RequestInfo.fromJson returns null for null input.
        return new UploadInfo(obj.optBoolean("isUploadHeadImg",false), RequestInfo.fromJson(obj.optJSONObject("request")));
    }

    /**
     * 是否上传头像
     */
    public boolean isUploadHeadImg;

    public RequestInfo request;

    private void setRequest(RequestInfo request) {
        this.request = request;
    }

    private void setUploadHeadImg(boolean uploadHeadImg) {
        isUploadHeadImg = uploadHeadImg;
    }

    private boolean isUploadHeadImg() {
        return isUploadHeadImg;
    }

    private RequestInfo getRequest() {
        return request;
    }
}
