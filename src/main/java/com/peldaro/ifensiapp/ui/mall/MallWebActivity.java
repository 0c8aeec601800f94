package com.peldaro.ifensiapp.ui.mall;

import com.peldaro.ifensiapp.ui.user.WebViewActivity;

/**
 * 商城页面：extra URL 为 getMallToken 得到的商城地址，在 X5 WebView 中打开（与 WebViewActivity 相同）
 */
public class MallWebActivity extends WebViewActivity {
}
