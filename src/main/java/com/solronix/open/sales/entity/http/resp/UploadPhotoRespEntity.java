package com.solronix.open.sales.entity.http.resp;

/**
 * The server's name of an uploaded image.
 */
public class UploadPhotoRespEntity {
    public String imgName;

    public String getImgName() {
        return imgName;
    }
}
