/*
 * Holds a type, a model, a nested RequestInfo and an apiComplete string, all parsed from one JSON
 * object. It combines the two keys of ApiPayload with a model and a request. Like
 * IdCardAuthPayload, it hands its nested "request" object to RequestInfo.fromJson.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class TypeModelPayload {
        public String type;
        public String model;
        public RequestInfo request;
        public String apiComplete;

        public TypeModelPayload(String type, String model, RequestInfo request, String apiComplete) {
            this.type = type;
            this.model = model;
            this.request = request;
            this.apiComplete = apiComplete;
        }

        /**
         * optJSONObject passes null to RequestInfo.fromJson when "request" is absent or is not an
         * object, for example a string. The three string keys default to "".
         */
        public static TypeModelPayload fromJson(final JSONObject js) {
            return new TypeModelPayload(
                    js.optString("type"),
                    js.optString("model"),
                    RequestInfo.fromJson(js.optJSONObject("request")),
                    js.optString("apiComplete")
            );
        }

        private String getType() {
            return type;
        }

        private void setType(String type) {
            this.type = type;
        }

        private String getModel() {
            return model;
        }

        private void setModel(String model) {
            this.model = model;
        }

        private String getApiComplete() {
            return apiComplete;
        }

        private void setApiComplete(String apiComplete) {
            this.apiComplete = apiComplete;
        }

        private RequestInfo getRequest() {
            return request;
        }

        private void setRequest(RequestInfo request) {
            this.request = request;
        }
}
