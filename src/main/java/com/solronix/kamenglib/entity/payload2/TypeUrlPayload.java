/*
 * Pairs a type with a URL string, both read from JSON.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class TypeUrlPayload {
        public String type;
        public String url;

        public TypeUrlPayload(String type, String url) {
            this.type = type;
            this.url = url;
        }

        /**
         * Uses optString for both keys, so {"type":"web"} produces url "". The URL text is stored
         * as is, without parsing.
         */
        public static TypeUrlPayload fromJson(final JSONObject js) {
            return new TypeUrlPayload(js.optString("type"), js.optString("url"));
        }

        private String getType() {
            return type;
        }

        private void setType(String type) {
            this.type = type;
        }

        private String getUrl() {
            return url;
        }

        private void setUrl(String url) {
            this.url = url;
        }
}
