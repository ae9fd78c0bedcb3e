/*
 * Multipart request body whose serialization reports progress: each writeTo wraps the target
 * stream in a ProgressOutputStream tied to the listener.
 */
package com.uc.addon.fbvideo.download;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/*
 * 上传文件、进度更新的请求体
 */
public final class ProgressMultipartEntity extends MultipartEntity {
    private ProgressListener listener;
    

    /**
     * The mode is handed to MultipartEntity; progress is reported through the given listener.
     */
    public ProgressMultipartEntity(HttpMultipartMode multipartEntityMode, ProgressListener listener) {
        super(multipartEntityMode);

        this.listener = listener;
    }

    @Override
    public final void writeTo(OutputStream outstream) throws IOException {
        // A new wrapper per call restarts the count at zero, so if the entity is written twice,
        // progress starts over rather than continuing.
        super.writeTo(new ProgressOutputStream(outstream, listener));
    }
}
