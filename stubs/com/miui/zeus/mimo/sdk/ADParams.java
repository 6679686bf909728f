/*
 * Stand-in for the mimo SDK's ad request parameters (an ad service, not rebuilt).
 */
package com.miui.zeus.mimo.sdk;

public class ADParams {
    final String upId;
    final int width;
    final int height;

    private ADParams(Builder builder) {
        upId = builder.upId;
        width = builder.width;
        height = builder.height;
    }

    public static class Builder {
        private String upId;
        private int width;
        private int height;

        public Builder setUpId(String upId) {
            this.upId = upId;
            return this;
        }

        public Builder setAdSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public ADParams build() {
            return new ADParams(this);
        }
    }
}
