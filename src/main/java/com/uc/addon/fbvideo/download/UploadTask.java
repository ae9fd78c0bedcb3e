/*
 * Uploads a Bundle of strings, files and byte arrays as a multipart POST on an AsyncTask
 * background thread, and reports progress and the outcome to a TransferListener on the UI thread.
 * While the client writes the body, TaskProgressListener feeds byte counts into publishProgress,
 * and onProgressUpdate pairs them with the precomputed total. Cancellation runs through
 * CancelThread, which takes the task's monitor, cancels the AsyncTask and aborts post. sendRequest
 * creates post under that same monitor, so a cancel lands either before post exists, making
 * sendRequest return null, or after, aborting that post.
 */
package com.uc.addon.fbvideo.download;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/*
 * 上传文件的异步任务, 支持进度更新
 */
public final class UploadTask extends AsyncTask<Object, Object, Object> {
    private String url;
    /**
     * Set to null by detachListener; every callback checks for null, so detaching silences the
     * task without stopping the upload.
     */
    private TransferListener listener;
    
    /**
     * Form fields: String, File and byte[] values become parts, and values of any other type are
     * skipped.
     */
    protected Bundle params;
    /**
     * Assigned under the task's monitor in sendRequest and read under it by CancelThread to abort
     * the request.
     */
    HttpPost post;
    private HttpRequestRetryHandler retryHandler = new NoRetryHandler(this);
    /**
     * Content length of the multipart body, computed before sending and paired with each progress
     * value.
     */
    private long totalBytes;
    

    public UploadTask(final String url, final Bundle params, final TransferListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }
    
    public final void detachListener() {
    	listener = null;
    }

    /**
     * Returns without waiting; the cancel and abort happen on CancelThread under the task's
     * monitor.
     */
    public final void stopUpload() {
        // 开启新线程去取消这个异步任务
    	new CancelThread(this).start();
    }

    // 供同包的进度监听器发布进度
    final void publishUploadProgress(long completed) {
    	// publishProgress is protected in AsyncTask, which lives in another package, so this
    	// package-level wrapper gives TaskProgressListener access to it.
    	publishProgress(completed);
    }

    @Override
    protected final Object doInBackground(Object[] objs) {
    	return sendRequest();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
    	// Each publish passes one Long: 0 before sending, then the running byte count.
    	long nComplete = (Long) values[0];
    	
    	if (listener != null)
    		listener.onProgress(nComplete, totalBytes);
    }

    @Override
    protected final void onPostExecute(Object result) {
    	// 回调请求结果
        if (result != null && result instanceof UploadResult) {
            UploadResult ur = (UploadResult) result;

            if (listener != null) {
                listener.onError(ur.code, ur.message);
            }
        }
    }

    @Override
    protected final void onCancelled() {
    	super.onCancelled();
    	
    	if (listener != null) {
    		// -4 marks cancellation; sendRequest uses -1 for I/O failures and missing responses,
    		// -2 for bad arguments and -3 for a non-200 status.
    		listener.onError(-4, "post canceled");
    	}
    }

    /**
     * Runs on the background thread and returns an UploadResult, or null when the task was
     * cancelled before post was created. Status 200 with a body gives code 0 and the body text, a
     * non-200 status gives -3 with the body, and a missing entity or an I/O failure gives -1.
     */
    private UploadResult sendRequest() {
    	UploadResult result;
    	
        // 参数检查
        if (TextUtils.isEmpty(url) || params == null) {
            result = new UploadResult(-2, "Url is empty, or mParams is null");
            
            return result;
        }

        // http client
        BasicHttpParams httpParams = new BasicHttpParams();
        // The ConnManagerParams timeout bounds the wait for a pooled connection; the other two are
        // the connect and read timeouts, and all three are 60 seconds.
        ConnManagerParams.setTimeout(httpParams, 60000);
        HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
        HttpConnectionParams.setSoTimeout(httpParams, 60000);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        // With NoRetryHandler, a failed upload is reported instead of the whole body being sent
        // again.
        httpClient.setHttpRequestRetryHandler(retryHandler);

        // This check runs under the same monitor that CancelThread holds, so after a cancel post
        // is never created, and a post created before the cancel is visible to the abort.
        synchronized (this) {
            if (isCancelled()) {
                return null;
            }

            // http请求
            post = new HttpPost(url);
        }

        // 上传文件、发送实体消息
        ProgressMultipartEntity entity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new TaskProgressListener(this));
        HttpEntity respEntity = null;

        try {
            for (String key : this.params.keySet()) {
                Object objVal = this.params.get(key);

                if (objVal instanceof String) {
                    // String parts use the platform default charset.
                    Charset c = Charset.defaultCharset();
                    StringBody value = new StringBody((String) objVal, c);
                    entity.addPart(key, value);
                } else if (objVal instanceof File) {
                    FileBody value = new FileBody((File) objVal);
                    entity.addPart(key, value);
                } else if (objVal instanceof byte[]) {
                    // The part's key is also sent as the byte array's filename.
                    ByteArrayBody value = new ByteArrayBody((byte[]) objVal, key);
                    entity.addPart(key, value);
                }
            }

            // 计算总数据量
            this.totalBytes = entity.getContentLength();

            // totalBytes is already set here, before execute writes the body and triggers any
            // progress update.
            post.setEntity(entity);
            // Reports 0 of totalBytes so the listener learns the total before any bytes go out.
            publishProgress(0L);

            // 执行请求
            HttpResponse httpResp = httpClient.execute(post);
            StatusLine statusLine = httpResp.getStatusLine();
            respEntity = httpResp.getEntity();

            // The missing-entity check comes first, so a response with no body gives -1 whatever
            // its status.
            if (respEntity == null) {
                // 响应实体为空
                result = new UploadResult(-1, "Response Entity is null");
            } else if (statusLine == null || statusLine.getStatusCode() != HttpStatus.SC_OK) {
                // 响应状态不正常
                result = new UploadResult(-3, EntityUtils.toString(respEntity));
            } else {
                // 返回消息内容
                result = new UploadResult(UploadResult.RESULT_CODE_OK, EntityUtils.toString(respEntity));
            }
        } catch (ClientProtocolException ex) {
            // 客户端协议错误
            result = new UploadResult(-1, ex.getMessage());
        } catch (IOException e) {
            // Covers timeouts and other I/O failures; after a cancel this result goes unseen,
            // because AsyncTask then calls onCancelled instead of onPostExecute.
            result = new UploadResult(-1, e.getMessage());
        } 
        finally {
        	// 释放请求实体、响应实体和连接
            ClientConnectionManager connManager = httpClient.getConnectionManager();
            
            try {
                // Releases the request entity and drains the response; errors here are dropped so
                // the connection manager is still shut down.
                entity.consumeContent();
                
                if (respEntity != null) {
                	respEntity.consumeContent();
                }
            }
            catch (Exception e) {
            }
            
            if (connManager != null) {
            	connManager.shutdown();
            }
        }

        return result;
    }
}
