/*
 * Wraps a single image name read from the "imgName" key of a JSON object.
 */
package com.solronix.kamenglib.entity.payload;

import org.json.JSONObject;

public final class ImageRequest {

    public String imgName;

    public ImageRequest(String imgName) {
        this.imgName = imgName;
    }

    public static ImageRequest fromJson(final JSONObject data) {
        // data must not be null; a missing key gives an empty name through optString.
        return new ImageRequest(data.optString("imgName"));
    }

    private String getImgName() {
        return imgName;
    }

    private void setImgName(String imgName) {
        this.imgName = imgName;
    }
}
