// Stands in for the simple uploader's UploadUrlProvider: the app tells where uploads go.
package com.duowan.simpleuploader;

public interface UploadUrlProvider {
    String getUploadUrl();
}
