/*
 * Serializable record for one video upload, passed to UploadService as an intent extra and
 * persisted field by field by TaskStore. Its identity is the key "createdTime_id": equals and
 * hashCode use only the key, so queue lookups and duplicate checks match tasks by key.
 */
package com.uc.addon.fbvideo.upload;

import android.text.TextUtils;

import java.io.Serializable;

public final class UploadTask implements Serializable {
	private static final long serialVersionUID = -525817328538542681L;
	
	// 任务键，格式为"创建时间_id"
	private String key;
	// 创建时间
	private long createdTime = System.currentTimeMillis();
	// 上传的标示
	private long id;
	// （可选）视频的描述信息
	private String description;
	// （可选）视频的隐私设置
	private String privacy;
	// 上传状态
	private int status;
	// 已上传多少字节
	private long transferred;
	// 文件长度
	private long totalLength;
	// 文件路径（非常重要的字段）
	private String filePath;

	public UploadTask(long id) {
		this.id = id;
		// The key joins the creation time and the id; createdTime 100 and id 7 give "100_7".
		this.key = createdTime + "_" + id;
	}

	/**
	 * Parses a stored key back into its parts: "100_7" gives createdTime 100 and id 7, overriding
	 * the id argument. A key that is not two numbers joined by "_" is kept as given, with the
	 * current time and the id argument.
	 */
	public UploadTask(String key, long id) {
		this(id);
		// The field initializer has already run, so this is the construction time, restored if
		// parsing fails partway.
		long realCreatedTime = createdTime;

		if (!TextUtils.isEmpty(key)) {
			String[] keyItems = key.split("_");
			if (keyItems != null && keyItems.length == 2) {

				try {
					this.createdTime = Long.parseLong(keyItems[0]);
					this.id = Long.parseLong(keyItems[1]);
					// Rebuilt from the parsed numbers, so "0100_7" becomes "100_7".
					this.key = createdTime + "_" + id;
					return;
				} catch (NumberFormatException e) {
				}
			}
		}

		this.createdTime = realCreatedTime;
		this.id = id;
		this.key = key;
	}

	public final long getCreatedTime() {
    	return createdTime;
    }

	public final String getKey() {
    	return key;
    }

	public final void setDescription(String description) {
    	this.description = description;
    }

	public final long getId() {
		return id;
	}

	public final String getDescription() {
    	return description;
    }

	public final void setPrivacy(String privacy) {
    	this.privacy = privacy;
    }

	public final String getPrivacy() {
    	return privacy;
    }

	public final void setStatus(int status) {
    	this.status = status;
    }

	public final int getStatus() {
    	return status;
    }

	public final void setFilePath(String filePath) {
	    this.filePath = filePath;
    }

	public final String getFilePath() {
	    return filePath;
    }

	public final void setTransferred(long transferred) {
	    this.transferred = transferred;
    }

	public final long getTransferred() {
	    return transferred;
    }

	public final void setTotalLength(long totalLength) {
	    this.totalLength = totalLength;
    }

	public final long getTotalLength() {
	    return totalLength;
    }

	@Override
	public final boolean equals(Object o) {
		if(o != null && o instanceof UploadTask) {
			UploadTask task = (UploadTask) o;
			// Equality rests on the key alone, and two tasks with null keys count as equal.
			if(this.key == null && task.key == null) {
				return true;
			} else {
				return this.key.equals(task.key);
			}
		}

		return false;
	}
	
	@Override
	public final int hashCode() {
		return this.key == null ? 0 : this.key.hashCode();
	}
}
