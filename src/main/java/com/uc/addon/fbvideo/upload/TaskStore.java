/*
 * Keeps the in-memory upload queue and mirrors it into the "task_queue" SharedPreferences file.
 * Each task is stored as seven entries keyed "<task key>,<field>", and "task_ids" holds the
 * comma-joined keys in list order, so load rebuilds the same order. The mutators only change
 * memory, so callers must call save afterwards to persist. UploadService loads, recovers, sorts
 * and saves one instance at creation, and UploadManager then shares that same instance and its
 * list.
 */
package com.uc.addon.fbvideo.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public final class TaskStore {
	/**
	 * This is the live list returned by getTasks. Load swaps in a new list object, so a reference
	 * taken before load no longer follows the store.
	 */
	private ArrayList<UploadTask> tasks;
	private Context context;

	public TaskStore(Context context) {
		this.context = context.getApplicationContext();
		tasks = new ArrayList<UploadTask>(0);
	}

	public final void save() {
		SharedPreferences sp = context.getSharedPreferences("task_queue", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Clearing first drops the entries of tasks removed since the last save, so the file holds
		// exactly the current list.
		editor.clear();
		StringBuilder builder = new StringBuilder();
		for(Iterator<UploadTask> itr = tasks.iterator(); itr.hasNext();) {
			UploadTask task = itr.next();
			// Null or keyless tasks are neither written nor listed in task_ids, so load never sees
			// them.
			if (task != null && !TextUtils.isEmpty(task.getKey())) {
				writeTask(editor, task);
				builder.append(task.getKey()).append(',');
			}
		}

		// Strips the trailing separator: keys "100_7" and "200_8" become "100_7,200_8". With no
		// tasks the builder stays empty and "" is stored.
		int idx = builder.lastIndexOf(",");
		if (idx != -1) {
			builder.deleteCharAt(idx);
		}

		editor.putString("task_ids", builder.toString());
		editor.commit();
	}

	public final void load() {
		SharedPreferences sp = context.getSharedPreferences("task_queue", Context.MODE_PRIVATE);
		String idString = sp.getString("task_ids", "");
		// An empty "task_ids" splits into one empty string, which readTask rejects, so the list
		// ends up empty.
		String[] ids = idString.split(",");
		if(ids == null) {
			tasks.clear();
		} else {
			// Replaces the list rather than clearing it. Ids whose entries are missing or
			// unreadable are skipped, and the others keep their saved order.
			tasks = new ArrayList<UploadTask>(ids.length);
			for(String id : ids) {
				UploadTask task = readTask(sp, id);
				if(task != null) {
					tasks.add(task);
				}
			}
		}
	}

	public final boolean addTask(UploadTask task) {
		if(task == null || TextUtils.isEmpty(task.getKey()))
			return false;

		// The contains check uses UploadTask.equals, which compares keys, so a second task with a
		// queued key is refused.
		if(tasks.contains(task)) {
			return false;
		}
		
		tasks.add(task);
		return true;
	}

	/**
	 * Removes only the first task with this key. An empty key or no match leaves the list
	 * unchanged.
	 */
	public final void removeTask(String key) {
		if(TextUtils.isEmpty(key))
			return;

		int idx = -1;
		for(int i = 0, len = tasks.size(); i < len; i++) {
			UploadTask task = tasks.get(i);
			if(task != null && key.equals(task.getKey())) {
				idx = i;
				break;
			}
		}

		if(idx != -1)
			tasks.remove(idx);
	}

	public final ArrayList<UploadTask> getTasks() {
    	return tasks;
    }

	public final UploadTask findTask(String key) {
		if(tasks.size() <= 0 || TextUtils.isEmpty(key))
			return null;

		for (Iterator<UploadTask> itr = tasks.iterator(); itr.hasNext();) {
			UploadTask task = itr.next();
			if (task != null && !TextUtils.isEmpty(task.getKey()) && task.getKey().equals(key)) {
				return task;
			}
		}

		return null;
	}

	/**
	 * Rebuilds one task from its seven prefixed entries. Returns null for an empty id, for any
	 * missing field, or when a stored value has another type, which SharedPreferences reports as
	 * ClassCastException.
	 */
	private static UploadTask readTask(SharedPreferences sp, String id) {
		UploadTask task = null;
		if(!TextUtils.isEmpty(id)) {
			try {
				long thisId = sp.getLong(id + ",id", -1);
				String description = sp.getString(id + ",description", null);
				String privacy = sp.getString(id + ",privacy", null);
				int state = sp.getInt(id + ",status", -1);
				long transferred = sp.getLong(id + ",transfered", -1);
				String filePath = sp.getString(id + ",filepath", null);
				long totalLength = sp.getLong(id + ",totallength", -1);

				// A numeric field counts as missing when it reads back as the -1 default.
				// Description may be empty, but privacy and filepath must be non-empty.
				if(thisId != -1 && state != -1 && transferred != -1 && totalLength != -1) {
					if(description != null && !TextUtils.isEmpty(privacy) && !TextUtils.isEmpty(filePath)) {
						task = new UploadTask(id, thisId);
						task.setDescription(description);
						task.setPrivacy(privacy);
						task.setStatus(state);
						task.setTransferred(transferred);
						task.setFilePath(filePath);
						task.setTotalLength(totalLength);
					}
				}
			} catch(ClassCastException e) {
				task = null;
			}
		}

		return task;
	}

	private static void writeTask(SharedPreferences.Editor editor, UploadTask task) {
		if (task != null) {
			String key = task.getKey();
			if (!TextUtils.isEmpty(key)) {
				String description = task.getDescription();
				String privacy = task.getPrivacy();

				if (description == null) {
					description = "";
				}
				// These defaults keep readTask from rejecting the task, because an empty privacy
				// would fail its non-empty check.
				if (TextUtils.isEmpty(privacy)) {
					privacy = "{'value':'EVERYONE'}";
				}

				editor.putLong(key + ",id", task.getId());
				editor.putString(key + ",description", description);
				editor.putString(key + ",privacy", privacy);
				editor.putInt(key + ",status", task.getStatus());
				// The "transfered" spelling must match the key used in readTask exactly.
				editor.putLong(key + ",transfered", task.getTransferred());
				editor.putString(key + ",filepath", task.getFilePath());
				editor.putLong(key + ",totallength", task.getTotalLength());
			}

		}
	}

	/**
	 * 将状态为3的任务恢复为等待中（状态1），其余任务标记为状态4，并移除无效任务
	 */
	public final void recoverTasks() {
		ArrayList<UploadTask> remove = new ArrayList<UploadTask>();
		for (Iterator<UploadTask> itr = tasks.iterator(); itr.hasNext();) {
			UploadTask task = itr.next();
			if (task != null && !TextUtils.isEmpty(task.getKey())) {
				int state = task.getStatus();
				if (state == 3) {
					task.setStatus(1);
				} else {
					task.setStatus(4);
				}
			} else {
				remove.add(task);
			}
		}
		// Rejected entries are collected and removed after the loop, because removing during
		// iteration would throw ConcurrentModificationException.
		tasks.removeAll(remove);
	}
	
	/**
	 * Sorts the live list in place; nextPendingTask and the next save both see this order.
	 */
	public final void sortTasks(Comparator<? super UploadTask> comparator) {
		Collections.sort(tasks, comparator);
	}

	/**
	 * 获取下一个可以上传的任务
	 */
	public final UploadTask nextPendingTask() {
		// Returns the first status-1 task in list order, so the last sortTasks call decides which
		// waiting task uploads next. Returns null when no task waits.
		for (int i = 0, sz = tasks.size(); i < sz; i++) {
			UploadTask criteria = tasks.get(i);

			if (criteria.getStatus() == 1) {
				return criteria;
			}
		}

		return null;
	}

	public final void clear() {
		tasks.clear();
	}
}
