/*
 * Opens the ShareSDK one-key share dialog for a title, link, text and image. showShare stores url,
 * content and imgurl in fields and also fills them into the OnekeyShare options; the inner
 * callback reads those fields back when a platform is chosen, so each call overwrites what this
 * instance's callback will use.
 */
package com.peldaro.fansheadlines.common;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.peldaro.fansheadlines.R;

/**
 * 分享的辅助方法
 */

public class ShareHelper {

	private String content;
	private String url;
	private String imgurl;

	public class ShareContentCustomizeDemo implements
			ShareContentCustomizeCallback {

		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

			// Only Sina Weibo gets rewritten text: content, a space, then the url, so content "Hi"
			// with url "u" gives "Hi u".
			if (SinaWeibo.NAME.equals(platform.getName())) {
				String shareContent = content + " " + url;
				paramsToShare.setText(shareContent);
				paramsToShare.setImageUrl(imgurl);
			}

		}

	}

	public void showShare(Context context, String title, String url,
			String content, String imgurl) {

		this.content = content;
		this.url = url;
		this.imgurl = imgurl;

		final OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				context.getString(R.string.app_name));
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(title);
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(this.url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(content);
		// imageUrl 
		oks.setImageUrl(imgurl);
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl(url);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment(content);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(this.url);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		// 启动分享GUI
		oks.show(context);
	}

}
