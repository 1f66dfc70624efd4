/*
 * Creates a WebView and configures its view flags and WebSettings in one place. JavaScript and DOM
 * storage are on, zoom is enabled with on-screen controls only on devices without multitouch, and
 * cross-origin access from file URLs and content-provider access are off. Mixed content is
 * blocked, and third-party cookies are accepted on API 21 and later. applySettings can also be
 * used on the settings of an existing WebView.
 */
package app.web.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHelper {
    public static WebView create(Context context) {
        WebView webView = new WebView(context);
        setupView(webView);
        applySettings(context, webView.getSettings());
        // setAcceptThirdPartyCookies exists only from LOLLIPOP. If the call throws an
        // UnsatisfiedLinkError or a RuntimeException, the stack trace is printed and the WebView
        // is still returned without that setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                CookieManager.getInstance().setAcceptThirdPartyCookies(
                        webView, true);
            } catch (UnsatisfiedLinkError | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return webView;
    }

    public static void setupView(WebView webView) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setMapTrackballToArrowKeys(true);
        webView.setDrawingCacheEnabled(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setClickable(true);
        webView.setLongClickable(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void applySettings(Context context, WebSettings settings) {
        // With a null context or null settings, nothing is changed.
        if (context == null || settings == null)
            return;
        // GBK is used only for pages that do not declare their own charset.
        settings.setDefaultTextEncodingName("GBK");
        settings.setNeedInitialFocus(false);
        settings.setBuiltInZoomControls(true); // 是否可以缩放
        settings.setSupportMultipleWindows(false); // 多窗口
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
        settings.setJavaScriptEnabled(true); // 支持JS
        // Devices with multitouch rely on pinch zoom and get no on-screen zoom buttons. Other
        // devices show them.
        settings.setDisplayZoomControls(!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH));
        settings.setDefaultFontSize(16); //默认字号大小
        settings.setDefaultFixedFontSize(13); // 默认固定宽度字号大小
        settings.setNeedInitialFocus(false);
        settings.setSupportMultipleWindows(false); //设置是否允许多窗口使用
        settings.setAllowContentAccess(false); //是否可访问 Content Provider 的资源
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowFileAccess(true); //设置是否可访问本地文件
        settings.setUseWideViewPort(true); //支持 viewport 宽屏
        settings.setLoadWithOverviewMode(true); //设置 WebView 是否使用概览模式加载页面
        settings.setJavaScriptCanOpenWindowsAutomatically(false); //设置 js 是否可以自动打开窗口
        // In this mode an HTTPS page loads no HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); //不允许安全站点加载非安全源的内容
        settings.setBlockNetworkImage(false); //是否阻止加载图片
        settings.setLoadsImagesAutomatically(true);
    }
}
