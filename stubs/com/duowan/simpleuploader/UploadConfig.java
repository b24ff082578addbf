// Stands in for the simple uploader's UploadConfig: the context and the upload URL provider the app registers.
package com.duowan.simpleuploader;

import android.content.Context;

public class UploadConfig {
    private final Context context;
    private final UploadUrlProvider urlProvider;

    private UploadConfig(Builder builder) {
        this.context = builder.context;
        this.urlProvider = builder.urlProvider;
    }

    public Context getContext() {
        return context;
    }

    public UploadUrlProvider getUrlProvider() {
        return urlProvider;
    }

    public static class Builder {
        private Context context;
        private UploadUrlProvider urlProvider;

        public static Builder create() {
            return new Builder();
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder urlProvider(UploadUrlProvider urlProvider) {
            this.urlProvider = urlProvider;
            return this;
        }

        public UploadConfig build() {
            return new UploadConfig(this);
        }
    }
}
