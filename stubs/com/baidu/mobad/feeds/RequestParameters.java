package com.baidu.mobad.feeds;

/**
 * 百度信息流广告替身的请求参数。
 */
public class RequestParameters {
    private final String keywords;
    private final int adsType;

    private RequestParameters(Builder builder) {
        keywords = builder.keywords;
        adsType = builder.adsType;
    }

    public static class Builder {
        private String keywords;
        private int adsType;

        public Builder keywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public Builder setAdsType(int adsType) {
            this.adsType = adsType;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
