/*
 * Uploads one local file and reports the result as an UploadFileEvent on the default EventBus. The
 * whole file is read into memory, then wrapped with its name and the caller's type code in an
 * UploadFileRequest. That request is posted to /upload_file through HttpClient. If reading or the
 * request fails, a failure event is posted; otherwise a completed event carrying an Attachment is
 * posted.
 */
package com.bratalix.sdk.manager.impl;

import android.content.Context;

import com.bratalix.rpc.proto.UploadFileRequest;
import com.bratalix.rpc.proto.UploadFileResponse;
import com.bratalix.sdk.event.system.UploadFileEvent;
import com.bratalix.sdk.http.HttpClient;
import com.bratalix.sdk.http.RequestCallback;
import com.bratalix.sdk.manager.FileManager;
import com.bratalix.sdk.modle.Attachment;
import com.bratalix.sdk.task.AsyncTaskProxyFactory;
import com.bratalix.sdk.utils.IOUtils;
import com.bratalix.sdk.utils.SerializeUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okio.ByteString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileManagerImpl implements FileManager {
    private static final Logger logger = LoggerFactory.getLogger(FileManagerImpl.class);

    private static FileManager instance;

    HttpClient httpClient = HttpClient.getInstance();

    private Context context;

    private FileManagerImpl() {
    }

    public static synchronized FileManager getInstance() {
        if (null == instance) {
            instance = AsyncTaskProxyFactory.getProxy((FileManager) new FileManagerImpl());
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void uploadFile(File file, int type) {
        logger.debug("FileManagerImpl::uploadFile()");
        byte[] data;
        try {
            // A missing or unreadable file posts UPLOAD_FAILED with the exception message and
            // returns before any request is sent.
            data = IOUtils.readAll(new FileInputStream(file));
        } catch (IOException e) {
            EventBus.getDefault().post(new UploadFileEvent(UploadFileEvent.EventType.UPLOAD_FAILED, e.getMessage()));
            return;
        }
        UploadFileRequest request = new UploadFileRequest.Builder().fileName(file.getName()).type(type)
                .data(ByteString.of(data)).build();
        httpClient.sendRequest("/upload_file", request.toByteArray(), new RequestCallback() {
            @Override
            public void onResponse(byte[] responseBytes) throws IOException {
                UploadFileResponse response = SerializeUtils.parseFrom(responseBytes, UploadFileResponse.class);
                // Only fileUrl is filled in from the reply, and the completed event carries no
                // message.
                Attachment attachment = new Attachment();
                attachment.setFileUrl(response.fileUrl);
                UploadFileEvent event = new UploadFileEvent(UploadFileEvent.EventType.UPLOAD_COMPETED, null);
                event.setAttachment(attachment);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(Throwable t) {
                // Covers HTTP errors, an unset server URL and any IOException thrown while
                // onResponse parses the reply.
                EventBus.getDefault().post(new UploadFileEvent(UploadFileEvent.EventType.UPLOAD_FAILED, t.getMessage()));
            }
        });
    }
}
