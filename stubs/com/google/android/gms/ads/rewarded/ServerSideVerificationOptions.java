// Stand-in for Google Mobile Ads' ServerSideVerificationOptions: holds the user id, checked by no server here.
package com.google.android.gms.ads.rewarded;

public final class ServerSideVerificationOptions {

    private final String userId;

    private ServerSideVerificationOptions(String userId) {
        this.userId = userId;
    }

    public static final class Builder {

        private String userId;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(userId);
        }
    }
}
