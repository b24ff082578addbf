// Stands in for the upload SDK's UploadRequest: the URL and the file of one POST.
package com.duowan.fileuploadengine.request;

import java.io.File;

public class UploadRequest {
    private final String url;
    private String fileField;
    private File file;
    private boolean multipart;

    public UploadRequest(String url) {
        this.url = url;
    }

    public UploadRequest addFile(String field, File file) {
        this.fileField = field;
        this.file = file;
        return this;
    }

    public UploadRequest setMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public UploadRequest build(boolean multipart) {
        return setMultipart(multipart);
    }

    public String getUrl() {
        return url;
    }

    public String getFileField() {
        return fileField;
    }

    public File getFile() {
        return file;
    }

    public boolean isMultipart() {
        return multipart;
    }
}
