/*
 * Serializable holder for the URL of one uploaded file; the URL gets no checks or defaults.
 */
package com.bratalix.sdk.modle;

import java.io.Serializable;

/**
 * 上传到服务器的文件
 */
public class Attachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
