/*
 * Holds a message body and an optional list of attachments. fromJson reads the text fields and
 * turns each element of the "annex" array into an Attachment. annexesToJson, with
 * Attachment.toJson, writes that list back as a JSON array of flat string objects. The two
 * six-argument constructors differ only in the last argument: a List is stored as given, while a
 * JSONArray is converted. A missing "annex" key leaves annexes null, yet annexesToJson prints "[]"
 * for both a null list and an empty one.
 */
package com.solronix.kamenglib.entity;

import com.solronix.kamenglib.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息体内容
 */
public final class MessageContent {
    public String type;
    public String category;
    public String title;
    public String content;

    public String redirectUrl;
    /**
     * May be null when there is no "annex" array. It can also hold null entries where an array
     * element was not a JSON object.
     */
    public List<Attachment> annexes;

    public MessageContent() {
    }

    /**
     * Stores the list reference itself, so later changes to that list show up here.
     */
    public MessageContent(String type, String category, String title,
                          String content, String redirectUrl, List<Attachment> annexes) {
        this.type = type;
        this.category = category;
        this.title = title;
        this.content = content;
        this.redirectUrl = redirectUrl;
        this.annexes = annexes;
    }

    /**
     * A null array leaves annexes null, not an empty list.
     */
    public MessageContent(String type, String category, String title,
                          String content, String redirectUrl, JSONArray annex) {
        this.type = type;
        this.category = category;
        this.title = title;
        this.content = content;
        this.redirectUrl = redirectUrl;

        if (annex != null) {
            this.annexes = new ArrayList<>(annex.length());
            for (int i = 0; i < annex.length(); i++) {
                this.annexes.add(Attachment.fromJson(annex.optJSONObject(i)));
            }
        }
    }

    /**
     * Returns null for null input. The cast on the null argument picks the List overload, because
     * a plain null would be ambiguous between the two six-argument constructors.
     */
    public static MessageContent fromJson(JSONObject obj) {
        if (obj == null)
            return null;

        // optJSONArray returns null both when the key is missing and when its value is not an
        // array.
        JSONArray annex = obj.optJSONArray("annex");
        if (annex == null) {
            return new MessageContent(obj.optString("type"), obj.optString("category"),
                    obj.optString("title"), obj.optString("content"), obj.optString("redirectUrl"), (List<Attachment>) null);
        } else {
            List<Attachment> list = new ArrayList<>(annex.length());
            // A non-object element yields null, since optJSONObject returns null and
            // Attachment.fromJson(null) returns null. The list length always equals the array
            // length.
            for (int i = 0; i < annex.length(); i++) {
                list.add(Attachment.fromJson(annex.optJSONObject(i)));
            }
            return new MessageContent(obj.optString("type"), obj.optString("category"),
                    obj.optString("title"), obj.optString("content"), obj.optString("redirectUrl"), list);
        }
    }

    private void setType(String type) {
        this.type = type;
    }

    private void setAnnexes(List<Attachment> annexes) {
        this.annexes = annexes;
    }

    private String getType() {
        return this.type;
    }

    private void setCategory(String category) {
        this.category = category;
    }

    private String getCategory() {
        return this.category;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private String getTitle() {
        return this.title;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private String getContent() {
        return this.content;
    }

    private void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    private String getRedirectUrl() {
        return this.redirectUrl;
    }

    private List<Attachment> getAnnexes() {
        return this.annexes;
    }

    /**
     * The closing bracket is added by the ternary only after the last element. For attachments a
     * and b this gives "[" + a + "," + b + "]", and a single attachment gives "[a]".
     */
    public final String annexesToJson() {
        StringBuilder jsonBuilder = new StringBuilder();
        if (annexes == null || annexes.isEmpty()) {
            jsonBuilder.append("[]");
        } else {
            jsonBuilder.append("[");
            for (int i = 0; i < annexes.size(); i++) {
                jsonBuilder.append(annexes.get(i).toJson());
                jsonBuilder.append((i < annexes.size() - 1) ? "," : "]");
            }
        }
        return jsonBuilder.toString();
    }

    /**
     * One attached file. Every field is a string, including size and duration.
     */
    public static final class Attachment implements JsonSerializable {
        public String mid;
        public String fileUrl;
        public String filePath;
        public String fileSize;
        public String fileType;
        public String fileName;
        public String fileDuration;

        // for fromJson
        public Attachment(String mid, String fileUrl, String filePath, String fileSize,
                          String fileType, String fileName, String fileDuration) {
            this.mid = mid;
            this.fileUrl = fileUrl;
            this.filePath = filePath;
            this.fileSize = fileSize;
            this.fileType = fileType;
            this.fileName = fileName;
            this.fileDuration = fileDuration;
        }

        /**
         * Returns null for null input; missing keys become empty strings through optString.
         */
        public static Attachment fromJson(JSONObject obj) {
            if (obj == null)
                return null;
            return new Attachment(obj.optString("mid"), obj.optString("fileUrl"),
                    obj.optString("filePath"), obj.optString("fileSize"),
                    obj.optString("fileType"), obj.optString("fileName"),
                    obj.optString("fileDuration"));
        }

        private String getFileDuration() {
            return this.fileDuration;
        }

        private void setFileDuration(String fileDuration) {
            this.fileDuration = fileDuration;
        }

        private void setFileType(String fileType) {
            this.fileType = fileType;
        }

        private String getFileType() {
            return this.fileType;
        }

        private void setFileName(String fileName) {
            this.fileName = fileName;
        }

        private String getFileName() {
            return this.fileName;
        }

        private void setMid(String mid) {
            this.mid = mid;
        }

        private String getMid() {
            return this.mid;
        }

        private void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        private String getFileUrl() {
            return this.fileUrl;
        }

        private void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        private String getFilePath() {
            return this.filePath;
        }

        private void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        /**
         * Returns 0 whenever parsing fails, which covers null, empty and non-numeric text and
         * values outside the int range. For example, "2048" gives 2048, while "2.5" gives 0.
         */
        private int getFileSizeAsInt() {
            int fileSizeLong = 0;
            try {
                fileSizeLong = Integer.valueOf(this.fileSize);
            } catch (Exception ignored) {
            }
            return fileSizeLong;
        }

        /**
         * Null fields are written as empty strings, and the keys always appear in the same fixed
         * order.
         */
        @Override
        public final String toJson() {
            StringBuilder builder = new StringBuilder();

            builder.append("{");
            builder.append("\"mid\":\"").append(ObjectUtils.toStringOrDefault(mid, "")).append("\",");
            builder.append("\"fileUrl\":\"").append(ObjectUtils.toStringOrDefault(fileUrl, "")).append("\",");
            builder.append("\"filePath\":\"").append(ObjectUtils.toStringOrDefault(filePath, "")).append("\",");
            builder.append("\"fileSize\":\"").append(ObjectUtils.toStringOrDefault(fileSize, "")).append("\",");
            builder.append("\"fileType\":\"").append(ObjectUtils.toStringOrDefault(fileType, "")).append("\",");
            builder.append("\"fileName\":\"").append(ObjectUtils.toStringOrDefault(fileName, "")).append("\",");
            builder.append("\"fileDuration\":\"").append(ObjectUtils.toStringOrDefault(fileDuration, "")).append("\"");
            builder.append("}");

            return builder.toString();
        }
    }
}
