/*
 * Output stream filter that passes bytes through to the wrapped stream, counts them, and reports
 * the running total to a listener after each chunk or single byte.
 */
package com.uc.addon.fbvideo.download;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/*
 * 上传文件、写入消息内容的输出流
 */
public final class ProgressOutputStream extends FilterOutputStream {
	/**
	 * Running total over the stream's whole life, not per write call.
	 */
	private long bytesWritten;
	private ProgressListener listener;
    

    public ProgressOutputStream(OutputStream out, ProgressListener listener) {
        super(out);
        
        this.listener = listener;
    }
    
    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
    	int byteWrite = 0;
    	
    	// Large writes are split into pieces of at most 8192 bytes, each flushed, so a 20000-byte
    	// write reports 8192, 16384 and 20000.
    	while (byteWrite < length) {
    		// 分割成小数据块写，每次写完后回调而更新进度
    		int len = Math.min(length - byteWrite, 8192);
    		out.write(buffer, offset + byteWrite, len);
    		out.flush();
    		
    		byteWrite += len;
    		this.bytesWritten += len;
    		
    		listener.onProgress(this.bytesWritten);
    	}
    }
    
    @Override
    public final void write(int oneByte) throws IOException {
    	out.write(oneByte);
    	
    	bytesWritten++;
    	
    	listener.onProgress(this.bytesWritten);
    }
}
