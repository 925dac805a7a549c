package com.bratalix.sdk.manager;

import java.io.File;

/**
 * 文件上传的manager
 */
public interface FileManager extends BaseManager {

    /** 上传文件, 结果以 UploadFileEvent 发出 */
    void uploadFile(File file, int type);
}
