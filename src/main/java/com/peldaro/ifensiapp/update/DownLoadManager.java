/*
 * Downloads an APK through the system DownloadManager, checks it by MD5 and reports the result to
 * an OnDownLoadResultListener. The constructor derives a preference key and a file name from the
 * URL, fixes the target path under the public Downloads directory and registers CompleteReceiver.
 * execute() reads the task id saved under that key and returns early while that task is active.
 * Otherwise it reuses a local file whose hash matches, or removes the old task and enqueues a new
 * one, saving its id. On a completion broadcast the receiver reads the same saved id, checks
 * status and hash, unregisters and notifies the listener.
 */
package com.peldaro.ifensiapp.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.peldaro.ifensiapp.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DownLoadManager {

	// 文件存放路径
	private static final String DOWNLOAD_FOLDER_NAME = "PeldaroDownload";

	/**
	 * Root of external storage plus the folder name and a trailing separator; UpdateManager passes
	 * it to DeleteFile to clear that folder.
	 */
	public static final String FILE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ DOWNLOAD_FOLDER_NAME + File.separator;
	// apk下载的downloadId使用的SharedPreferences名称
	private static String PREFERENCE_NAME = "VersionUpdate";

	// 回调监听
	public interface OnDownLoadResultListener {
		/** 下载成功,开始安装 */
		void onSuccess(String path);

		/** 下载失败 */
		void onFailed(String path);

		/** 下载出错，但自动重新下载 */
		void onDownloadError(String path);
	}

	// 回调
	private OnDownLoadResultListener downLoadResultListener;
	// 回调设置
	public void setOnDownLoadResultListener(
			OnDownLoadResultListener downLoadResultListener) {
		// Optional; every callback site checks for null, so without a listener the results are
		// only logged.
		this.downLoadResultListener = downLoadResultListener;
	}

	// 版本更新下载广播监听
	class CompleteReceiver extends BroadcastReceiver {
		/**
		 * 当recevier被广播并且downloadManager下载完毕apk之后，需要安装apk
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 使用SharedPreferences获取和当前的apk所对应的downlaod Id
			long id = getLong(context, apkDownloadId);
			// The id is read from preferences rather than from the broadcast intent, so any
			// download-complete broadcast makes this check the status of the task saved for
			// apkDownloadId.
			Logger.i("接收到下载完成的广播");
			// 进行相关检查，如是否下载成功
			int status = queryDownloadStatus(downloadManager, id);
			Logger.d("CompleteReceiver status = " + status);
			// Only FAILED and SUCCESSFUL are handled; any other status, including -1 when the task
			// has no row, leaves the receiver registered for the next broadcast.
			switch (status) {
			case DownloadManager.STATUS_FAILED:
				// 下载失败，需要删掉即将要保存的资源
				Logger.e("下载失败,尝试重新下载");
				// 移除下载失败的下载任务
				downloadManager.remove(id);
				// The saved id stays in preferences, so the next execute() finds no row for it
				// (status -1), removes it again and enqueues a fresh download.
				unregisterCompleteReceiver();
				if (downLoadResultListener != null) {
					downLoadResultListener.onFailed(apkFilePath);
				}
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				Logger.d("下载成功!");
				// 下载成功，取消注册，防止多余的广播，节省资源
				unregisterCompleteReceiver();
				// 获取刚刚下载的apk的路径，然后进行后续处理
				Logger.d("下载文件的路径 : " + apkFilePath);
				// 下载成功进行MD5校验
				try {
					// 进行md5校验
					String md5 = fileMD5(apkFilePath);
					Logger.i("本地文件生成的MD5值 : " + md5);
					Logger.i("server端获取的MD5值 : " + md5Vaiue);
					// Turns a null or empty hash into "" so that equals below cannot throw.
					if(TextUtils.isEmpty(md5)){
						md5 = "";
					}
					// Exact, case-sensitive match; byteArrayToHex yields lowercase hex, so the
					// expected value must be 32 lowercase hex digits.
					if (md5.equals(md5Vaiue)){
						Logger.d("MD5检验成功!");
						if (downLoadResultListener != null) {
							// The saved id is then dropped, so the next execute() reads -1 and
							// goes straight to hashing the local file.
							downLoadResultListener.onSuccess(apkFilePath);
							// 将downloadId的键值对删除掉,为及时添加数据作准备
							removeSharedPreferenceByKey(context, apkDownloadId);
						}
					}else {
						Logger.e("MD5检验失败!");
						if (downLoadResultListener != null) {
							downLoadResultListener.onFailed(apkFilePath);
						}
					}
				} catch (IOException e) {
					// A read error while hashing is reported as a failure, and the downloaded file
					// is left where it is.
					e.printStackTrace();
					Logger.e("获取下载apk的MD5值失败");
					if (downLoadResultListener != null) {
						downLoadResultListener.onFailed(apkFilePath);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	// 下载
	private DownloadManager downloadManager;
	// 下载更新广播监听
	private CompleteReceiver completeReceiver;
	// 广播监听是否已注册
	private boolean receiverRegistered;
	private DownloadManager.Request request;
	// 下载更新的Url地址
	private String url;
	// 用于校验的MD5值
	private String md5Vaiue;
	// 下载通知的标题
	private String notificationTitle;
	// 下载进度通知栏的文档
	private String notificationDescription;
	// 保存在SharedPreferences中的apkId
	private String apkDownloadId;
	// 下载文件的名称
	private String fileName;
	// 本次下载文件的绝对路径
	private String apkFilePath;

	private Context context;

	/**
	 * 更新的下载管理类
	 * 
	 * @param context
	 *            上下文
	 * @param downLoadUrl
	 *            需要下载的地址
	 * @param md5DefaultValue
	 *            md5校验的值，为空时按空字符串处理
	 * @param notificationTitle
	 *            下载通知的标题
	 * @param notificationDescription
	 *            下载进度通知栏的文档
	 */
	public DownLoadManager(Context context, String downLoadUrl,
			String md5DefaultValue, String notificationTitle,
			String notificationDescription) {
		this.context = context;
		this.url = downLoadUrl;
		// An empty expected hash makes execute() skip reuse of a local file and download again.
		this.md5Vaiue = TextUtils.isEmpty(md5DefaultValue)?"":md5DefaultValue;
		this.notificationTitle = notificationTitle;
		this.notificationDescription = notificationDescription;

		// 获取apk名称
		int nameStart = downLoadUrl.lastIndexOf("/") + 1;
		// nameEnd is the last dot in the whole URL; when it lies before the last slash the key
		// runs to the end. Example: ".../app-2.1.apk" gives key "app-2.1" and fileName
		// "app-2.1.apk"; "a.b/get" gives "get" for both.
		int nameEnd = downLoadUrl.lastIndexOf(".");
		this.apkDownloadId = downLoadUrl.substring(
				nameStart, nameEnd >= nameStart ? nameEnd : downLoadUrl.length());
		this.fileName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1);
		
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// 初始化下载广播监听器
		completeReceiver = new CompleteReceiver();

		// 下载完成对应的广播监听
		context.registerReceiver(
				completeReceiver,
				new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// Registration happens here, before execute(), so this flag stops execute() and
		// unregisterCompleteReceiver from registering or unregistering twice.
		receiverRegistered = true;

		// 获取文件路径
		apkFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
				.append(File.separator).append(Environment.DIRECTORY_DOWNLOADS)
				.append(File.separator).append(fileName).toString();
	}

	/**
	 * 下载的execute
	 */
	public void execute() {
		// -1 means no saved task; queryDownloadStatus also returns -1 when a saved id has no row.
		long id = getLong(context, apkDownloadId);
		Logger.d("downloadId == " + id);
		int status = queryDownloadStatus(downloadManager, id);
		Logger.d("execute status = " + status);
		// 出现这三种状态，不需要在重新下载了
		if(status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED){
			return;
		}
			// 如果ID不为－1，则是上次下载过程中保存的下载ID
			// 其他情况无所谓
			if ((status == DownloadManager.STATUS_SUCCESSFUL) || (id == -1)) {
				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					Logger.i("已经下载成功!");
				} else {
					Logger.i("检查本地是否有最新的文件!");
				}
				// 需要校验文件
				try {
					// 需要判断md5是否相同
					String md5 = fileMD5(apkFilePath);
					Logger.i("本地文件生成的MD5值 : " + md5);
					Logger.i("server端获取的MD5值 : " + md5Vaiue);
					if(TextUtils.isEmpty(md5)){
						md5 = "";
					}
					// An empty hash on either side skips reuse and falls through to a new
					// download.
					if(TextUtils.isEmpty(md5) || TextUtils.isEmpty(md5Vaiue)){
						//md5值的校验失败，需要重新去下载安装包， 跳出校验操作，执行下载操作
					}else {
						// 本地已经下载好的文件与将要更新下载的文件相同，需要直接安装
						if (md5.equals(md5Vaiue)) {
							Logger.d("MD5检验成功!");
							if (downLoadResultListener != null) {
								downLoadResultListener.onSuccess(apkFilePath);
								// 将downloadId的键值对删除掉,为及时添加数据作准备
								removeSharedPreferenceByKey(context, apkDownloadId);
							}
							// No download is enqueued on this path, so no completion broadcast
							// would come to unregister the receiver.
							unregisterCompleteReceiver();
							return;
						}else if (downLoadResultListener != null) {
							// A mismatching local file is reported as failed, and execution then
							// continues below to download again.
							downLoadResultListener.onFailed(apkFilePath);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (downLoadResultListener != null) {
						downLoadResultListener.onFailed(apkFilePath);
					}
					// 这里出现问题的时候会继续执行下面的下载
				}
			}
			Logger.d("downloadId == " + id);
			// Clearing the old task and its key before enqueuing keeps a single saved id per key.
			if (id != -1) {
				// 这里是防止出现同时存在两个键值对的错误，因为已经下载好的apk就只能是一个
				// 移除当前的下载任务
				downloadManager.remove(id);
				// 然后将SharedPreferences的数据清空掉，为及时添加数据作准备
				removeSharedPreferenceByKey(context, apkDownloadId);
			}
			// 接下来就创建新的下载
			request = new DownloadManager.Request(Uri.parse(url));
			// 设定下载时Notification显示标题
			request.setTitle(notificationTitle);
			// 设定下载时Notification显示文本
			request.setDescription(notificationDescription);
			// 允许的网络状态
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			// 设定下载的状態提示，下载进度的通知可显示与不显示
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// 可以在系统下载管理中查看下载内容
			request.setVisibleInDownloadsUi(true);

			File filePic = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
			if (!filePic.exists() || !filePic.isDirectory()) {
				filePic.mkdirs();
			}
		// Same directory and fileName as apkFilePath from the constructor, so the hash check later
		// reads the file this request writes.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

			// 设定文件MimeType
			String mimeString = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(
							MimeTypeMap.getFileExtensionFromUrl(url));

			request.setMimeType(mimeString);
			// Registers again when an earlier result unregistered the receiver, so the broadcast
			// for this new task is still caught.
			if (!receiverRegistered) {
				context.registerReceiver(
						completeReceiver,
						new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				receiverRegistered = true;
			}
			// 将下载请求放入队列，然后开始下载并获得当前的downloadId
			long downlodaId = downloadManager.enqueue(request);
			// 把获取到的downLoadId进行保存，以备使用
			putLong(context, apkDownloadId, downlodaId);
			Logger.d("开始下载...");
	}

	/**
	 * The guard matters because unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	private void unregisterCompleteReceiver() {
		if (receiverRegistered) {
			context.unregisterReceiver(completeReceiver);
			receiverRegistered = false;
		}
	}

	/**
	 * 查询当前Id的下载任务的相关信息，依据返回的status判断当前的下载任务的状态
	 * 
	 * @param downloadManager
	 * @param downlodaId
	 * @return
	 */
	private int queryDownloadStatus(DownloadManager downloadManager, long downlodaId) {
		Logger.i("queryDownloadStatus");
		// -1 marks no matching row, such as for id -1 or a removed task, and equals none of the
		// STATUS_ constants.
		int result = -1;
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downlodaId);
		Cursor cursor = null;
		try {
			 cursor = downloadManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 根据文件路径安装apk
	 * 
	 * @param context
	 * @param filePath
	 *            要安装的apk文件的路径
	 * @return 安装命令发出成功返回true,否则返回false
	 */
	public static boolean install(Context context, String filePath) {
		// Clears the whole "firstLogin" preference file first, even when the file check below then
		// fails.
		context.getSharedPreferences("firstLogin", Context.MODE_PRIVATE).edit().clear().commit();
		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		// A missing, non-regular or empty file returns false, and no install screen is started.
		if (file.length() > 0 && file.exists() && file.isFile()) {
			i.setDataAndType(Uri.parse("file://" + filePath),
					"application/vnd.android.package-archive");
			// NEW_TASK is required when the context is not an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 删除整个文件夹内容
	 * @param file
	 */
	public static void DeleteFile(File file) {
		Logger.i("DeleteFile -> " + file.getAbsolutePath());
		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete(); 
			return;
		}
		// Depth-first: children go before their directory because File.delete fails on a non-empty
		// directory; when listFiles returns null, only a direct delete is tried.
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				DeleteFile(f);
			}
			file.delete();
		}
	}

	/**
	 * 下载使用SharedPreference的相关方法
	 */
	private boolean putLong(Context context, String key, long value) {
		Logger.i("putLong key = " + key + " , value = " + value);
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	private long getLong(Context context, String key) {
		// The default of -1 is the "no saved download" marker that execute() and the receiver test
		// for.
		return getLong(context, key, -1);
	}

	private long getLong(Context context, String key, long defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, defaultValue);
	}

	private boolean removeSharedPreferenceByKey(Context context, String key) {
		Logger.i("removeSharedPreferenceByKey : " + key);
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(key);
		return editor.commit();
	}

	/**
	 * 获取md5的值
	 * 
	 * @param filename
	 * @return
	 * @throws IOException
	 */
	public static String fileMD5(String filename) throws IOException {
		// A missing or empty path yields "", which callers treat as no usable local file.
		if (!fileExists(filename)) {
			return "";
		}
		MessageDigest md = null;
		FileInputStream fiStream = null;
		// 0x40000 is 262144 bytes; DigestInputStream updates the digest on each read, so the loop
		// body below stays empty.
		final int CACHE_SIZE = 0x40000;
		DigestInputStream dStream = null;
		String result = null;
		try {
			md = MessageDigest.getInstance("MD5");
			fiStream = new FileInputStream(filename);
			dStream = new java.security.DigestInputStream(fiStream, md);
			byte[] cache = new byte[CACHE_SIZE];
			int nRead = 0;
			while ((nRead = dStream.read(cache)) > 0) {
				// 空的
			}
			byte[] md5 = dStream.getMessageDigest().digest();
			result = byteArrayToHex(md5);
		} catch (NoSuchAlgorithmException e) {
			return "";
		} finally {
			try {
				// Each close is wrapped because a stream may still be null if opening the file
				// threw; that IOException still propagates.
				dStream.close();
			} catch (Exception e) {
			}
			try {
				fiStream.close();
			} catch (Exception e) {
			}
		}

		return result;
	}

	public static String byteArrayToHex(byte[] a) {
		String result = "";
		for (int i = 0; i < a.length; i++) {
			// & 255 maps a signed byte to 0..255, e.g. -1 becomes 255, giving "ff"; one-digit
			// values get a leading zero, e.g. 10 gives "0a", so 16 MD5 bytes give 32 characters.
			String str = Integer.toHexString(((int) a[i]) & 255);
			if (str.length() == 1) {
				result += "0" + str;
			} else {
				result += str;
			}
			if (i < a.length - 1) {
				result += "";
			}
		}
		return result;
	}

	/**
	 * 验证指定路径的文件是否存在
	 * 
	 * @param filePath
	 *            文件路径，包括相对路径(SDCard上的文件就需要提供绝对路径)
	 * @return 文件存在返回true，否则返回false
	 */
	public static boolean fileExists(String filePath) {
		// Null or empty paths are rejected before a File is built.
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		File file = new File(filePath);
		return file.exists();
	}
}
