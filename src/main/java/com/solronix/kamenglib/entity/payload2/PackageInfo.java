/*
 * Holds a schema, a subUrl and a package name, all strings, read from a JSON object. The public
 * fields are the way callers read and change them.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class PackageInfo {
    public PackageInfo(String schema, String subUrl, String packageName) {
        this.schema = schema;
        this.subUrl = subUrl;
        this.packageName = packageName;
    }

    /**
     * object must not be null. Each missing key becomes an empty string through optString, so the
     * result never holds null fields from this path. For example, {"schema":"a"} gives schema "a",
     * subUrl "" and packageName "".
     */
    public static PackageInfo fromJson(JSONObject object) {
        final String schema = object.optString("schema");
        final String subUrl = object.optString("subUrl");
        final String packageName = object.optString("packageName");
        return new PackageInfo(schema, subUrl, packageName);
    }

    private String getPackageName() {
        return packageName;
    }

    private void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String schema;

    private String getSchema() {
        return schema;
    }

    private void setSchema(String schema) {
        this.schema = schema;
    }

    public String subUrl;

    private String getSubUrl() {
        return subUrl;
    }

    private void setSubUrl(String subUrl) {
        this.subUrl = subUrl;
    }

    public String packageName;

}
