/*
 * Upload outcome: code 0 is success and other values are errors; message holds the response body
 * or the error text.
 */
package com.uc.addon.fbvideo.download;

/*
 * 上传请求的结果码及响应内容
 */
public final class UploadResult {
	public static final int RESULT_CODE_OK = 0;
	
    public int code;
    public String message;

    public UploadResult(int code, String msg) {
        this.code = code;
        this.message = msg;
    }
}
