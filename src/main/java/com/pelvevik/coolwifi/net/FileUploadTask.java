/*
 * Adds one file part to the request parameters built by HttpClientTask, taking the field name and
 * file from the subclass's getUploadFile.
 */
package com.pelvevik.coolwifi.net;

import android.util.Pair;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public abstract class FileUploadTask<T> extends HttpClientTask<T> {

    protected static final String UPLOAD_TASK_TAG = "FileUploadTask";

    public FileUploadTask(String action) {
        super(action);
    }

    public FileUploadTask(String action, String dataKey) {
        super(action, dataKey);
    }

    @Override
    protected RequestParams buildParams(String apiUrl, String requestData) {
        RequestParams params = super.buildParams(apiUrl, requestData);
        Pair<String, File> fileInfo = getUploadFile();
        // The file is attached only when it is non-null, exists and is readable. Otherwise, or if
        // opening it fails, the request carries only the superclass's parameters.
        if (fileInfo != null && fileInfo.second != null && fileInfo.second.exists()
                && fileInfo.second.canRead()) {
            try {
                params.put(fileInfo.first, fileInfo.second);
            } catch (FileNotFoundException e) {
            }
        }
        return params;
    }

    /**
     * @return 上传的参数名和对应的文件
     */
    protected abstract Pair<String, File> getUploadFile();

}
