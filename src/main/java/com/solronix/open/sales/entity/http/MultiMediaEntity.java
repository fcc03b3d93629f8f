/*
 * Describes one attached file as six strings, each with a getter and setter. No field is parsed or
 * checked, so any unset field reads as null.
 */
package com.solronix.open.sales.entity.http;

/**
 * One annex (file) of a message body.
 */
public class MultiMediaEntity {
    public String _id;
    /**
     * Duration and size are plain text with no unit or conversion here; callers that compute with
     * them must parse them and handle null or non-numeric values.
     */
    public String fileDuration;
    public String fileName;
    public String fileSize;
    public String fileUrl;
    public String type;

    /**
     * Accessor names keep the underscore of the _id field, giving get_id and set_id.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFileDuration() {
        return fileDuration;
    }

    public void setFileDuration(String fileDuration) {
        this.fileDuration = fileDuration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
