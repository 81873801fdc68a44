/*
 * Downloads an APK update through the system DownloadManager and opens the package installer when
 * it finishes. setUrlAndRequestParams enqueues the request and keeps its id in downloadId, which
 * CompleteReceiver checks against each completion broadcast. A tap on the download notification
 * opens the system downloads list. register and unregister attach and detach both receivers, and a
 * QueryRunnable on mHandler polls the download's row once a second until unregister removes it.
 */
package com.britetec.lshousekeeping.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class UpdateUtil {

	private Context context;
	private DownloadManager downloadManager;
	private CompleteReceiver completeReceiver = new CompleteReceiver();
	private NotificationClickReceiver notificationClickReceiver = new NotificationClickReceiver();
	/**
	 * 0 means nothing has been enqueued yet; startQuery posts no repeating poll for it.
	 */
	private long downloadId = 0;
	private QueryRunnable runnable = new QueryRunnable();
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so UpdateUtil must
	 * be created on a Looper thread, and polling runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private String version;

	public UpdateUtil(Context context) {
		this.context = context;
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * Resolves dir in public external storage. Returns true if it is already a directory,
	 * otherwise the result of mkdirs, which is false when creation fails or a plain file holds the
	 * path.
	 */
	private boolean isFolderExist(String dir) {
		File folder = Environment.getExternalStoragePublicDirectory(dir);
		if (folder.exists() && folder.isDirectory())
			return true;
		else
			return folder.mkdirs();
	}

	/**
	 * Enqueues url as Downloads/KLJJ_<version>.apk (for "2.1", KLJJ_2.1.apk) and starts polling.
	 * Installation follows only if register has attached the receivers.
	 */
	public void setUrlAndRequestParams(String url, String version) {
		this.version = version;
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(url));
		// 下载过程和下载完成后通知栏有通知消息。
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI)
				.setAllowedOverRoaming(false).setTitle("更新快乐居家新版本" + version)
				.setDescription("KLJJ_" + version + ".apk")
				.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// 设置文件存放目录
		request.setDestinationInExternalPublicDir(
				Environment.DIRECTORY_DOWNLOADS, "KLJJ_" + version + ".apk");
		// CompleteReceiver matches completion broadcasts against this id.
		downloadId = downloadManager.enqueue(request);
		startQuery(downloadId);
	}

	/**
	 * Returns quietly when DownloadManager has no file for the id, as after a failed or removed
	 * download. NEW_TASK is needed because context may not be an Activity.
	 */
	private void installAPK() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri install = downloadManager.getUriForDownloadedFile(downloadId);
		if (install == null) {
			return;
		}
		intent.setDataAndType(install, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Must run before unregister, since unregisterReceiver throws IllegalArgumentException for a
	 * receiver that was never registered. With id 0, startQuery only runs one immediate query.
	 */
	public void register(Context context) {
		IntentFilter completeFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		IntentFilter notificationClickFilter = new IntentFilter(
				DownloadManager.ACTION_NOTIFICATION_CLICKED);
		context.registerReceiver(completeReceiver, completeFilter);
		context.registerReceiver(notificationClickReceiver, notificationClickFilter);
		startQuery(downloadId);
	}

	public void unregister(Context context) {
		stopQuery();
		context.unregisterReceiver(completeReceiver);
		context.unregisterReceiver(notificationClickReceiver);
		// This ends the instance's use: later queries or enqueues have no manager to call.
		downloadManager = null;
		downloadId = -1;
	}

	private void lookDownload() {
		Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private int removeDownload(long downloadId) {
		return downloadManager.remove(downloadId);
	}

	/**
	 * The first repeat comes after 1000 ms; queryState also runs once at once, whatever the id.
	 */
	private void startQuery(long downloadId) {
		if (downloadId != 0) {
			runnable.downId = downloadId;
			mHandler.postDelayed(runnable, 1000);
		}
		queryState(downloadId);
	}

	/**
	 * removeCallbacks drops every pending post of runnable, which ends the self-reposting loop.
	 */
	private void stopQuery() {
		mHandler.removeCallbacks(runnable);
	}

	/**
	 * Closes the cursor on both non-null branches so it is not left open; the row's fields are not
	 * read.
	 */
	private void queryState(long downId) {
		Cursor cursor = downloadManager.query(new DownloadManager.Query()
				.setFilterById(downId));
		if (cursor == null) {
		} else if (!cursor.moveToFirst()) {
			cursor.close();
		} else {
			cursor.close();
		}
	}

	/**
	 * Maps a DownloadManager status code to display text; any other value gives the unknown-status
	 * text.
	 */
	private String statusMessage(int st) {
		String msg = "";
		switch (st) {
		case DownloadManager.STATUS_PAUSED:
			msg = "暂停下载";
			break;
		case DownloadManager.STATUS_PENDING:
			msg = "等待下下载";
			break;
		case DownloadManager.STATUS_RUNNING:
			msg = "正在下载...";
			break;
		case DownloadManager.STATUS_SUCCESSFUL:
			msg = "下载完成！";
			break;
		case DownloadManager.STATUS_FAILED:
			msg = "下载失败";// 错误信息可以查看reason
			break;
		default:
			msg = "未知状态";
			break;
		}
		return msg;
	}

	/**
	 * Acts only on the completion of the download this instance enqueued; other downloads carry
	 * different ids.
	 */
	class CompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long downId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (downId == downloadId) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					Uri downloadFileUri = downloadManager
							.getUriForDownloadedFile(downloadId);
					// 下载失败或取消时没有文件，不安装
					if (downloadFileUri == null) {
						return;
					}
					install.setDataAndType(downloadFileUri,
							"application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(install);
				}
			}
		}
	}

	class NotificationClickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
				lookDownload();
			}
		}
	}

	/**
	 * Reposts the shared runnable field, which is this object, every 1000 ms, so polling continues
	 * until stopQuery. startQuery sets downId before the first post.
	 */
	class QueryRunnable implements Runnable {
		public long downId;

		@Override
		public void run() {
			queryState(downId);
			mHandler.postDelayed(runnable, 1000);
		}
	}
}
