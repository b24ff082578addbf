// Stands in for the upload SDK's com.duowan.fileuploadengine.FileUploader (entry point that starts an upload request).
package com.duowan.fileuploadengine;

import com.duowan.fileuploadengine.request.UploadRequest;

public class FileUploader {

    public static UploadRequest post(String url) {
        return new UploadRequest(url);
    }
}
