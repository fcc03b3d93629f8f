/*
 * Holds a name and value string pair. It has no constructor and no JSON methods, so callers set
 * the public fields directly.
 */
package com.solronix.kamenglib.entity.payload2;

public final class NameValuePayload {
        public String name;
        public String value;

        private String getName() {
            return name;
        }

        private void setName(String name) {
            this.name = name;
        }

        private String getValue() {
            return value;
        }

        private void setValue(String value) {
            this.value = value;
        }
}
