package id.muse.siamuse;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.locale.AccountStore;
import app.locale.LanguageManager;
import app.locale.NavigationClient;
import app.locale.Pane;
import app.locale.ReloadTask;
import app.locale.SiaUtilsKt;
import app.locale.SplitClickListener;
import app.locale.SplitWebViewTouchListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import app.text.StringUtils;

public final class SplitActivity extends Activity {
    public WebView webView;
    public final ArrayList<Pane> splitPages = new ArrayList<>();
    public boolean splitsOpened;
    public boolean sameFamily;

    public static final Set GOOGLE_HOSTS = SiaUtilsKt.setOfArgs(new String[]{"accounts.google.com", "accounts.youtube.com", "mail.google.com", "google.com", "www.google.com"});

    public static final boolean isGoogleHost(SplitActivity splitActivity, String url) {
        splitActivity.getClass();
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
        } catch (Exception ignored) {
        }
        return GOOGLE_HOSTS.contains(hostName) || StringUtils.endsWith(hostName, ".google.com") || SiaUtilsKt.objectsEqual(hostName, "youtube.com") || StringUtils.endsWith(hostName, ".youtube.com");
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        SiaUtilsKt.checkParameterNotNull(newBase, "newBase");
        super.attachBaseContext(LanguageManager.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (License.isTrialExpired(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_split);
        String accountIdA = getIntent().getStringExtra("split_a_id");
        if (accountIdA == null) {
            accountIdA = "";
        }
        String nameA = getIntent().getStringExtra("split_a_name");
        if (nameA == null) {
            nameA = "";
        }
        String urlA = getIntent().getStringExtra("split_a_url");
        if (urlA == null) {
            urlA = "";
        }
        String accountIdB = getIntent().getStringExtra("split_b_id");
        if (accountIdB == null) {
            accountIdB = "";
        }
        String nameB = getIntent().getStringExtra("split_b_name");
        if (nameB == null) {
            nameB = "";
        }
        String urlB = getIntent().getStringExtra("split_b_url");
        if (urlB == null) {
            urlB = "";
        }
        this.sameFamily = getIntent().getBooleanExtra("split_same_family", false);
        if (accountIdA.length() == 0 || accountIdB.length() == 0 || urlA.length() == 0 || urlB.length() == 0) {
            Toast.makeText(this, getString(R.string.m_account_incomplete), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        TextView nameViewA = (TextView) findViewById(R.id.splitLabelA);
        TextView nameViewB = (TextView) findViewById(R.id.splitLabelB);
        nameViewA.setText(nameA);
        nameViewB.setText(nameB);
        TextView badgeView = (TextView) findViewById(R.id.splitWarning);
        if (this.sameFamily) {
            badgeView.setVisibility(View.VISIBLE);
        }

        Button swapButton = (Button) findViewById(R.id.btnSplitSwap);
        if (swapButton != null) {
            swapButton.setOnClickListener(new SplitClickListener(this, 0));
        }

        Button closeButton = (Button) findViewById(R.id.btnSplitClose);
        if (closeButton != null) {
            closeButton.setOnClickListener(new SplitClickListener(this, 1));
        }

        LinearLayout container = (LinearLayout) findViewById(R.id.splitContainer);
        container.setOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        WebView webViewA = createWebView();
        WebView webViewB = createWebView();
        splitPages.add(new Pane(accountIdA, nameA, urlA, webViewA));
        splitPages.add(new Pane(accountIdB, nameB, urlB, webViewB));

        View divider = new View(this);
        divider.setBackgroundColor(0xFF3A4756);
        boolean isHorizontal = container.getOrientation() == LinearLayout.HORIZONTAL;
        LinearLayout.LayoutParams lParams = isHorizontal ?
                new LinearLayout.LayoutParams(4, ViewGroup.LayoutParams.MATCH_PARENT) :
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4);
        divider.setLayoutParams(lParams);

        LinearLayout.LayoutParams wlp = isHorizontal ?
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f) :
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        LinearLayout.LayoutParams wlp2 = isHorizontal ?
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f) :
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);

        container.addView(webViewA, wlp);
        container.addView(divider);
        container.addView(webViewB, wlp2);

        // As in WebViewActivity, the jar is emptied before the accounts' cookies go in.
        final String firstId = accountIdA, firstUrl = urlA;
        final ReloadTask reload = new ReloadTask(webViewA, urlA, this, accountIdB, urlB, webViewB);
        CookieManager.getInstance().removeAllCookies(removed -> AccountStore.loadAccounts(this, firstId, firstUrl, reload));
    }

    public final WebView createWebView() {
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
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
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new NavigationClient(this, 0));
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        webView.setOnTouchListener(new SplitWebViewTouchListener(this));
        return webView;
    }

    public final void openSplitViews() {
        if (splitsOpened || sameFamily) return;
        splitsOpened = true;
        try {
            for (Pane p : splitPages) {
                AccountStore.launchAccount(this, p.accountId, p.url);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }
        } catch (Exception ignored) {
        }
        openSplitViews();
        finish();
    }

    @Override
    public final void onPause() {
        super.onPause();
        openSplitViews();
    }

    @Override
    public final void onDestroy() {
        try {
            for (Pane p : splitPages) {
                p.webView.stopLoading();
                p.webView.destroy();
            }
            splitPages.clear();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }
}
