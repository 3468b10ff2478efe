package id.muse.siamuse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.locale.AccountCookieLoader;
import app.locale.AccountStore;
import app.locale.DismissClickListener;
import app.locale.LanguageManager;
import app.locale.NavigationClient;
import app.locale.SiaUtilsKt;
import app.locale.TouchSlopProvider;
import app.WebViewClickListener;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.text.StringUtils;

public final class WebViewActivity extends Activity {
    public static final Set GOOGLE_HOSTS = SiaUtilsKt.setOfArgs(new String[]{"accounts.google.com", "accounts.youtube.com", "mail.google.com", "google.com", "www.google.com"});
    public static final List BLOCKED_PHRASES = SiaUtilsKt.listOfArgs(new String[]{"couldn't sign you in", "browser or app may not be secure", "this browser is not secure", "try using a different browser", "browser ini tidak aman", "tidak dapat login", "could not sign you in"});
    public WebView webView;
    public LinearLayout layout;
    public View placeholderView;
    public String accountId = "";
    public String url = "";
    public boolean sessionSaved;
    public int retryCount;
    public boolean loginBlocked;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void attachBaseContext(Context newBase) {
        SiaUtilsKt.checkParameterNotNull(newBase, "newBase");
        super.attachBaseContext(LanguageManager.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        String accountIdExtra = getIntent().getStringExtra("account_id");
        if (accountIdExtra == null) accountIdExtra = "";
        this.accountId = accountIdExtra;

        String urlExtra = getIntent().getStringExtra("url");
        if (urlExtra == null) urlExtra = "https://www.google.com";
        this.url = urlExtra;

        String nameExtra = getIntent().getStringExtra("account_name");
        if (nameExtra == null) nameExtra = "";
        String accountName = nameExtra;

        boolean forceRefresh = getIntent().getBooleanExtra("force_refresh", false);

        ((TextView) findViewById(R.id.titleAccount)).setText(accountName);
        ((Button) findViewById(R.id.btnClose)).setOnClickListener(new WebViewClickListener(this, 0));

        this.layout = (LinearLayout) findViewById(R.id.container);

        Button btnBrowser = findViewById(R.id.btnOpenBrowser);
        if (btnBrowser != null) {
            btnBrowser.setOnClickListener(new WebViewClickListener(this, 1));
        }

        View webViewView = findViewById(R.id.webView);
        SiaUtilsKt.checkNotNullExpression(webViewView, "findViewById(...)");
        this.webView = (WebView) webViewView;

        this.placeholderView = findViewById(R.id.loadingOverlay);

        WebView webView = this.webView;
        if (webView == null) {
            SiaUtilsKt.throwLateinitError();
            throw null;
        }
        WebSettings settings = webView.getSettings();
        SiaUtilsKt.checkNotNullExpression(settings, "getSettings(...)");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Drop the WebView marker from the user agent
        String userAgent;
        try {
            String userAgentString = settings.getUserAgentString();
            userAgent = userAgentString != null ? StringUtils.replace(userAgentString, "; wv", "") : settings.getUserAgentString();
        } catch (Exception e) {
            userAgent = settings.getUserAgentString();
        }
        settings.setUserAgentString(userAgent);

        CookieManager cookieManager = CookieManager.getInstance();
        WebView cookieWebView = this.webView;
        if (cookieWebView == null) {
            SiaUtilsKt.throwLateinitError();
            throw null;
        }
        cookieManager.setAcceptThirdPartyCookies(cookieWebView, true);

        if (forceRefresh) {
            try {
                WebView cachedWebView = this.webView;
                if (cachedWebView == null) {
                    SiaUtilsKt.throwLateinitError();
                    throw null;
                }
                cachedWebView.clearCache(true);
                settings.setCacheMode(2);
            } catch (Exception ignored) {
            }
        }

        WebView clientWebView = this.webView;
        if (clientWebView == null) {
            SiaUtilsKt.throwLateinitError();
            throw null;
        }
        clientWebView.setWebViewClient(new NavigationClient(this, 1));

        WebView chromeWebView = this.webView;
        if (chromeWebView == null) {
            SiaUtilsKt.throwLateinitError();
            throw null;
        }
        chromeWebView.setWebChromeClient(new WebChromeClient());

        TouchSlopProvider callback = new TouchSlopProvider(this, 1);
        CookieManager accountCookies = CookieManager.getInstance();
        accountCookies.setAcceptCookie(true);
        // Clear existing cookies; the callback continues once removal completes
        accountCookies.removeAllCookies(new AccountCookieLoader(this, this.accountId, this.url, accountCookies, callback));
    }

    public final void saveSessionAndFinish() {
        if (this.accountId.length() > 0 && this.url.length() > 0 && !isLoginPage()) {
            AccountStore.launchAccount(this, this.accountId, this.url);
        }
        finish();
    }

    @Override
    public final void onBackPressed() {
        WebView webView = this.webView;
        if (webView != null && webView.canGoBack()) {
            WebView backWebView = this.webView;
            if (backWebView == null) {
                SiaUtilsKt.throwLateinitError();
                throw null;
            }
            backWebView.goBack();
            return;
        }
        saveSessionAndFinish();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.accountId.length() > 0 && this.url.length() > 0 && this.webView != null && !isLoginPage()) {
            AccountStore.launchAccount(this, this.accountId, this.url);
        }
    }

    public static final void showLoginBlockedDialog(WebViewActivity webViewActivity) {
        try {
            new AlertDialog.Builder(webViewActivity).setTitle(webViewActivity.getString(R.string.google_session_rejected_title)).setMessage(webViewActivity.getString(R.string.google_session_rejected_text)).setPositiveButton(webViewActivity.getString(R.string.google_session_later), new DismissClickListener(0)).setNegativeButton(webViewActivity.getString(R.string.google_session_login_here), new DismissClickListener(1)).show();
        } catch (Exception ignored) {
        }
    }

    public final boolean isLoginPage() {
        String host;
        String urlHost = "";
        try {
            WebView webView = this.webView;
            if (webView == null) {
                return false;
            }
            String url = webView.getUrl();
            if (url == null) {
                return false;
            }

            if (StringUtils.isBlank(url)) {
                return false;
            }

            try {
                Uri parsed = Uri.parse(url);
                String rawHost = parsed.getHost();
                if (rawHost != null) {
                    String lowerHost = rawHost.toLowerCase(Locale.ROOT);
                    SiaUtilsKt.checkNotNullExpression(lowerHost, "toLowerCase(...)");
                    host = lowerHost;
                } else {
                    host = "";
                }
                urlHost = host;
            } catch (Exception ignored) {
            }

            if (SiaUtilsKt.objectsEqual(urlHost, "accounts.google.com")) {
                return true;
            }

            String lowerUrl = url.toLowerCase(Locale.ROOT);
            SiaUtilsKt.checkNotNullExpression(lowerUrl, "toLowerCase(...)");

            if (isGoogleUrl(url)) {
                if (StringUtils.contains(lowerUrl, "servicelogin", false) || StringUtils.contains(lowerUrl, "/signin", false)) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isGoogleUrl(String url) {
        String lowerHost;
        if (url == null) {
            url = "";
        }
        String hostName = "";
        try {
            String host = Uri.parse(url).getHost();
            if (host != null && (lowerHost = host.toLowerCase(Locale.ROOT)) != null) {
                hostName = lowerHost;
            }
        } catch (Exception e) {
            hostName = "";
        }
        return GOOGLE_HOSTS.contains(hostName) || StringUtils.endsWith(hostName, ".google.com") || SiaUtilsKt.objectsEqual(hostName, "youtube.com") || StringUtils.endsWith(hostName, ".youtube.com");
    }
}
