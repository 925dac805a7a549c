package com.bratalix.sdk.manager.impl;

import android.content.Context;

import java.io.File;
import com.bratalix.sdk.manager.FileManager;
import com.bratalix.sdk.task.AsyncTaskProxyFactory;

/** SKELETON: the SDK issues write the behaviour */
public class FileManagerImpl implements FileManager {

    private static FileManager instance;

    private Context context;

    private FileManagerImpl() {
    }

    public static synchronized FileManager getInstance() {
        if (null == instance) {
            instance = AsyncTaskProxyFactory.getProxy(((FileManager) new FileManagerImpl()));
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
    }
}
