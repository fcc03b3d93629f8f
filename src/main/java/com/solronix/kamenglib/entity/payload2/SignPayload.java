/*
 * Holds one sign string read from JSON.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class SignPayload {
        public String sign;

        public SignPayload(String sign) {
            this.sign = sign;
        }

        /**
         * A missing sign key yields "" through optString rather than null.
         */
        public static SignPayload fromJson(final JSONObject js) {
            return new SignPayload(js.optString("sign"));
        }

        private String getSign() {
            return sign;
        }

        private void setSign(String sign) {
            this.sign = sign;
        }
}
