/*
 * Creates an empty file named after the URL's last path segment inside a fixed folder on external
 * storage, then calls ApiClient.download with the URL. The folder is created first if it is
 * missing.
 */
package com.peldaro.fansheadlines.common;

import android.content.Context;
import android.os.Environment;

import com.peldaro.fansheadlines.api.ApiClient;

import java.io.File;
import java.io.IOException;

public class DownLoadHelper {
	private Context mContext;
	private final String FOLDERNAME = "fensijiaodian";

	public DownLoadHelper(Context context) {
		mContext = context;
	}

	public void downLoadImg(String url) {
		String imgFolder = Environment.getExternalStorageDirectory().getAbsolutePath()+
				File.separator+FOLDERNAME;

		File folder = new File(imgFolder);
		if(!folder.exists()) {
			folder.mkdir();
		}

		// The name from getImageName already starts with a slash, so it is appended to the folder
		// with no extra separator.
		String demoImgPath = imgFolder+getImageName(url);
		File imgPath = new File(demoImgPath);
		if(!imgPath.exists()) {
			try {
				imgPath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		ApiClient.download(mContext,url);
	}
	
	private String getImageName(String url) {
		return url.substring(url.lastIndexOf("/"), url.length());
	}
}
