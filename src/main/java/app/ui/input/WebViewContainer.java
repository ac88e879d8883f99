/*
 * Shows web content in a WebView that becomes the root view through the createView hook, with
 * JavaScript enabled. A WebClient watches navigation and tells the page listener when a page
 * finishes. When the main page's host lookup fails, it shows an offline dialog and replaces the
 * page with a blank one. Once setBaseUrl has recorded a host, it hands links to other hosts to an
 * external app. Results from evaluateJavascript come back through JsonResultCallback.
 */
package app.ui.input;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;
import java.net.URISyntaxException;

public class WebViewContainer extends ViewContainer {
    
    /**
     * Host from setBaseUrl; while it is null, every link loads in the WebView.
     */
    private String host;

    private WebViewHandler pageListener;
    
    WebView webView;

    class WebClient extends WebViewClient {
        /**
         * Allows one offline dialog at a time; it is set before the dialog shows and cleared by
         * either of the dialog's buttons.
         */
        boolean errorShown;
        WebViewContainer container;
        public WebClient(WebViewContainer container) {
            this.container = container;
        }

        private void showNoConnection(WebView view) {
            if (!errorShown) {
                errorShown = true;
                showOfflineDialog(view);
                // Loading a blank page replaces the WebView's error page.
                view.loadUrl("about:blank");
            }
        }

        /**
         * Returns true only if an activity was started. Any exception, such as no app handling the
         * address, gives false, and the link then loads in the WebView.
         */
        private boolean openExternalUrl(String target) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                AppFacade.getSettings().startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        private void showOfflineDialog(WebView view) {
            AlertDialog.Builder builder;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)  {
                builder = new AlertDialog.Builder(AppFacade.getSettings(), android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(AppFacade.getSettings());
            }
            // Both buttons step the WebView back and re-arm the dialog; Settings also opens the
            // system settings first.
            builder.setMessage("Sorry, there is no data connection. Turn off airplane mode or enable WiFi.")
                .setNegativeButton("Settings", new SettingsClickListener(this))
                .setPositiveButton("OK", new GoBackClickListener(this))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The listener receives the container, not the URL, once for each finished page.
            if (container.pageListener != null)
                container.pageListener.onWebView(container);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // getErrorCode is available from API 23; only a failed host lookup of the page itself is
            // treated as offline, other errors and failed sub-resources are ignored.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && request.isForMainFrame() && error.getErrorCode() == ERROR_HOST_LOOKUP) {
                showNoConnection(view);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the link. With a base host set, a link
            // to a different host starts an external view and returns true. A link to the same
            // host, or any link when no base host is set, returns false and loads here. A link
            // whose URI has no host also counts as a different host.
            if (container.host != null) {
                try {
                    URI theUrl = new URI(url);
                    if (!container.host.equals(theUrl.getHost())) {
                        if (openExternalUrl(url))
                            return true;
                    }
                } catch (URISyntaxException use) {
                    // An address the URI parser rejects loads in the WebView.
                    return false;
                }
            }
            return false;
        }
    }
    
    public void loadUrl(Text url) {
        webView.loadUrl(url.getValue());
    }
    
    public void evaluateJavascript(Text by, PairHandler callback) {
        webView.evaluateJavascript(by.getValue(), new JsonResultCallback(this, callback));
    }
    
    public void setPageListener(WebViewHandler pageListener) {
        this.pageListener = pageListener;
    }
    
    /**
     * Only the host is kept; scheme, port and path play no part in the comparison. A URL without a
     * host, or one the URI parser rejects, stores null, which turns off external opening.
     */
    public void setBaseUrl(Text url) {
        try {
            host = new URI(url.getValue()).getHost();
        } catch (URISyntaxException use) {
            host = null;
        }
    }

    /**
     * Runs during the ViewContainer constructor, so webView is assigned before this class's own
     * initialization. webView has no initializer that could reset it.
     */
    protected View createView() {
        webView = new WebView(AppFacade.getSettings());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebClient(this));
        return webView;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }
}
