/*
 * Fetches an HTTP resource with a GET request, either appending its body as text to a caller's
 * StringBuilder or streaming it into a file. Each method builds a fresh DefaultHttpClient with
 * 60-second connect and read timeouts per call. Both treat only status 200 as success, turn any
 * exception into a false result, and shut the client's connection manager down in finally before
 * returning.
 */
package com.uc.addon.fbvideo.download;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/*
 * Http下载文件
 */
public final class HttpDownloader {

	/**
	 * Returns true once a 200 response has been read to the end, even when it carried no entity. A
	 * null response, null status line, other status code or any exception yields false. On failure
	 * sb may already hold part of the body, because characters are appended as they arrive.
	 */
	public static boolean fetchText(final String url, final StringBuilder sb) {
		boolean isOk = false;
		InputStream inStream = null;
        HttpEntity entity = null;
        
    	DefaultHttpClient httpClient;
		HttpResponse httpResp;
		StatusLine statusLine;
		
		// http client
		HttpParams httpParams = new BasicHttpParams();
		// Both timeouts are in milliseconds: 60000 allows one minute to connect and one minute of
		// silence between reads.
		httpParams.setIntParameter("http.connection.timeout", 60000);
		httpParams.setIntParameter("http.socket.timeout", 60000);
		httpClient = new DefaultHttpClient(httpParams);
		
		// http请求
		HttpGet httpGet = new HttpGet(url);
		
		try {
			// 开始请求
			httpResp = httpClient.execute(httpGet);
	        
			// 无响应
	        if (httpResp == null) 
	            return isOk;
	        
	        statusLine = httpResp.getStatusLine();
	        
	        // 响应头为null
	        if (statusLine == null) 
	            return isOk;
	        
	        // 响应码不是200, 返回false
	        if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
	            return isOk;
	        }
	        
	        // 响应实体
	        entity = httpResp.getEntity();
	        
	        // 获取输入流
	        if (entity != null) {
	            inStream = entity.getContent();
	            
	            if (inStream != null) {
	            	// Bytes are decoded with the platform default charset, not with any charset
	            	// the response declares.
	            	BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
	    			char[] buff = new char[1024];
	    			int nRead;
	    			
	    			// Reads up to 1024 chars at a time until read returns -1; a 2500-char body is
	    			// appended as 1024, 1024 and 452.
	    			while (true) {
	    				nRead = reader.read(buff, 0, buff.length);
	    				
	    				if (nRead != -1) {
	    					sb.append(buff, 0, nRead);
	    				}
	    				else {
	    					break;
	    				}
	    			}
	            }
	        }
	        
	        // 没有响应内容时也视为成功
	        isOk = true;
		}
		catch (Exception e) {
		}
		finally {
            // The entity is released before the stream is closed; close failures are ignored so
            // the connection manager below is still shut down.
            try {
                if (entity != null) {
                    entity.consumeContent();
                }
				if (inStream != null) {
					inStream.close();
				}
			}
			catch (IOException e) {
			}
			
			ClientConnectionManager connManager = httpClient.getConnectionManager();
			
			if (connManager != null) {
				connManager.shutdown();
			}
		}
		
		return isOk;
	}
	
	/**
	 * Writes the body into a temporary file named _tmp in saveFile's directory and renames it onto
	 * saveFile only after the whole body has been copied, so an exception mid-transfer never
	 * reaches saveFile. Returns true only if that rename succeeds.
	 */
	public static boolean downloadFile(final String url, final File saveFile) {
		boolean isOk = false;
		InputStream inStream = null;
        HttpEntity entity = null;
        
        OutputStream outStream = null;
    	DefaultHttpClient httpClient;
		HttpResponse httpResp;
		StatusLine statusLine;
		
		// 下载目录
        File saveDir = new File(saveFile.getParent());
        
        // 缓存文件
        File fCache = new File(saveDir, "_tmp");
		
		// A leftover _tmp from an earlier call is removed before the request starts.
		if (fCache.exists()) {
			fCache.delete();
		}
		
		// http client
		HttpParams httpParams = new BasicHttpParams();
		httpParams.setIntParameter("http.connection.timeout", 60000);
		httpParams.setIntParameter("http.socket.timeout", 60000);
		httpClient = new DefaultHttpClient(httpParams);
		
		// http请求
		HttpGet httpGet = new HttpGet(url);
		
		try {
			// 开始请求
			httpResp = httpClient.execute(httpGet);
	        
			// 无响应
	        if (httpResp == null) {
	            return isOk;
	        }
	        
	        statusLine = httpResp.getStatusLine();
	        
	        // 响应头为null
	        if (statusLine == null) {
	            return isOk;
	        }
	        
	        // 响应码不是200, 返回false
	        if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
	            return isOk;
	        }
	        
	        // 响应实体
	        entity = httpResp.getEntity();
	        
	        // 获取输入流
	        inStream = entity.getContent();
            
            if (inStream == null) {
            	return isOk;
            }
            
            // 以输出流写入数据
            byte[] arrBuff = new byte[1024];

            outStream = new FileOutputStream(fCache);
            
	        // 分批写入文件
	        int nRead;
	        
	        // Copies in 1024-byte chunks until read returns -1 at end of stream.
	        while ((nRead = inStream.read(arrBuff, 0, arrBuff.length)) >= 0) {
	        	outStream.write(arrBuff, 0, nRead);	
	        }
	        
	        // 设置实际的文件名
	        isOk = fCache.renameTo(saveFile);
		}
		catch (Exception e) {
		}
		finally {
			// The output file is closed before the entity is released; any IOException here is
			// dropped so the connection manager is still shut down.
			try {
				if (inStream != null) {
					inStream.close();
				}
				
				if (outStream != null) {
					outStream.close();
				}
				
				if (entity != null) {
					entity.consumeContent();
				}
			}
			catch (IOException e) {
			}
			
			ClientConnectionManager connManager = httpClient.getConnectionManager();
			
			if (connManager != null) {
				connManager.shutdown();
			}
		}
		
		return isOk;
	}
}
