package h5game;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The H5 games' activity: creates myWebView, with JavaScript on and the game's pages kept inside
 * it, before the game's own onCreate uses it.
 */
public class BaseH5Activity extends Activity {
    protected WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myWebView = new WebView(this);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebViewClient(new WebViewClient());
    }
}
