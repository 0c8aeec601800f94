/*
 * Checks the server for a newer app version and, once the caller decides to update, runs the
 * download and install. checkNewVersion posts the channel parameter, parses the reply into
 * UpdateModel and reports through OnCheckListener. It clears DownLoadManager.FILE_DIR when the
 * request fails or no newer version exists. updateUNewVersion builds a DownLoadManager for the
 * given URL and MD5, routes its results to installation or an error toast, and starts it.
 */
package com.peldaro.ifensiapp.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;

import java.io.File;
import java.util.Map;

/**
 * 类说明：版本检测更新
 */
public class UpdateManager {

	private UpdateManager() {
	}

	/**
	 * Created eagerly when the class loads; getIntance always returns this one instance.
	 */
	private static UpdateManager manager = new UpdateManager();

	public static UpdateManager getIntance() {
		return manager;
	}
	/**
	 * 版本检测
	 * @param mContext
	 */
	public void checkNewVersion(final Context mContext, final OnCheckListener checkListener) {
		// 检查服务端最新的版本
		String updateServerUrl = UrlClass.newInstance().appInitUrl();
		Logger.i("start checking new version , updateServerUrl = " + updateServerUrl);
		// With no configured URL the method returns without calling checkListener at all.
		if (TextUtils.isEmpty(updateServerUrl)) {
			return;
		}
		final String requestUrl = updateServerUrl;
		Map<String, String> params = ApiClient.getNewParamsMap();
		params.put("channel", ConstantValues.from);
		// The map returned by ApiClient.getRsaEncryption is what gets posted and what
		// ResponseCallBack receives.
		Map<String, String> requestParams = ApiClient.getRsaEncryption(params);
		OkHttp.getInstance().requestPost(requestUrl, requestParams, new ResponseCallBack(mContext, requestUrl, requestParams) {
			@Override
			public void onFailure(int err_type, String err_msg, Exception exception, int operate) {
				Logger.e("CheckUpdateRunner onFailure");
				// 出现错误还是需要删除DownLoadManager.FILE_DIR路径下的所有文件，防止空间不够的情况
				DownLoadManager.DeleteFile(new File(DownLoadManager.FILE_DIR));
				checkListener.onFailure(err_type , err_msg);
			}

			@Override
			public void onSuccess(int err_type, String response, int operate) {
				UpdateModelResult modelResult = GsonUtils.jsonToBean(response, UpdateModelResult.class);
				// A reply that cannot be parsed reaches onFailure with a null message.
				if (modelResult == null) {
					Log.e("IF", "modelResult == null return");
					checkListener.onFailure(err_type , null);
					return;
				}
				final UpdateModel model = modelResult.data;
				if (!modelResult.isSuccess() || model == null) {
					// 弹出友好的提示，本次更新失败，请稍后再试！
					if (model != null) {
						DialogUtil.getInstance().makeToast(mContext,model.msg );
					}
					// The server's msg is both shown and forwarded; without a data object nothing
					// is shown and the message is null.
					checkListener.onFailure(err_type , model != null ? model.msg : null);
					return;
				}
				Log.w("IF","onSuccess isHasNewVersion = " + model.newerVersion() + " , version = " + model.version);
				// 强制更新还是普通提示更新的flag
				final String des = model.des;
				final String android_md5 = model.android_md5;
				final String app_url = model.app_url;
				final String is_update = model.is_update;
				// The same three strings are passed on whether or not a newer version exists; only
				// the boolean differs.
				if (model.newerVersion()) {
					checkListener.onSuccess(true ,is_update , des , app_url , android_md5);
				} else {
					// 没有新的版本需要删除new的文件夹中的内容
					Logger.d("newest version already!");
					DownLoadManager.DeleteFile(new File(DownLoadManager.FILE_DIR));
					checkListener.onSuccess(false ,is_update , des , app_url , android_md5);
				}
			}
		});
	}

	public interface OnCheckListener{
		void onFailure(int err_type, String err_msg);
		void onSuccess(boolean isHasNewVersion, String is_update, String des, String app_url, String android_md5);
	}

	/**
	 * 更新的开始 用户确定好之后，就进行版本的更新
	 * @param mContext 上下文
	 * @param downloadUrl  更新的地址
	 * @param md5 apk的MD5校验值
	 */
	public void updateUNewVersion(final Context mContext, String downloadUrl, String md5) {
		Logger.i("start checking new version");
		// 给予用户提示，这样用户就可以不用等到下载完毕的时候再决定是否需要更新
		DialogUtil.getInstance().makeToast(mContext, "正在下载新版本");
		if (TextUtils.isEmpty(downloadUrl)) {
			// 不应该出现这种情况，
			Logger.e("非法的url，return");
			return;
		}
		// 下载的地址，apk的MD5校验值，下载通知的标题,下载进度通知栏的文档描述
		DownLoadManager downManager = new DownLoadManager(mContext, downloadUrl, md5, "粉丝网新版本", "新版本下载中...");

		downManager.setOnDownLoadResultListener(new DownLoadManager.OnDownLoadResultListener() {

			@Override
			public void onSuccess(String path) {
				// 下载成功后安装文件
				new ConditionalApkInstaller(mContext, path)
						.checkAndInstall(true, new ConditionalApkInstaller.InstallChecker() {
					@Override
					public boolean installable() {
						return true;
					}
				});
			}

			@Override
			public void onFailed(String filePath) {
				DialogUtil.getInstance().makeToast(mContext, "下载失败，请退出重试！");
			   // 出现错误还是需要删除DownLoadManager.FILE_DIR路径下的所有文件，防止空间不够的情况
				DownLoadManager.DeleteFile(new File(DownLoadManager.FILE_DIR));
			}

			@Override
			public void onDownloadError(String filePath){
				DialogUtil.getInstance().makeToast(mContext, "下载失败，已自动重新下载!");
			}
		});
		downManager.execute();
	}
	
}
