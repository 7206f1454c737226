package com.norrinix.wrapper;

import ads.sdk.model.AdSession;

/**
 * The answer of one ad source to one request, built through {@link AdConfig#responseBuilder}.
 */
public class AdResponse {
    private String sdkName;
    private boolean succeed;
    private String errType;
    private String errCode;
    private String errMsg;
    private AdSession adSession;

    public boolean isSucceed() {
        return succeed;
    }

    public String getErrType() {
        return errType;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public static class Builder {
        private final AdResponse response = new AdResponse();

        Builder(String sdkName) {
            response.sdkName = sdkName;
        }

        public Builder succeed(boolean succeed) {
            response.succeed = succeed;
            return this;
        }

        public Builder errType(String errType) {
            response.errType = errType;
            return this;
        }

        public Builder errCode(String errCode) {
            response.errCode = errCode;
            return this;
        }

        public Builder errMsg(String errMsg) {
            response.errMsg = errMsg;
            return this;
        }

        public Builder adSession(AdSession adSession) {
            response.adSession = adSession;
            return this;
        }

        public AdResponse build() {
            return response;
        }
    }
}
