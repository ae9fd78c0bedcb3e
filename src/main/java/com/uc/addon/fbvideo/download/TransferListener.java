package com.uc.addon.fbvideo.download;

/*
 * 进度回调
 */
public interface TransferListener {
    // 更新上传进度
    void onProgress(long completed, long total);

    // 结束回调, code为0表示成功, 其余为错误码
    void onError(int code, String msg);
}
