package leqi.app.twod.edu.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * One shared asynchronous HTTP client; answers come back on the calling thread's looper.
 */
public class AsyncRequest {
    private static AsyncRequest instance;
    private final AsyncHttpClient client = new AsyncHttpClient();

    private AsyncRequest() {
        // The system's HTTP proxy, which HttpURLConnection follows by itself.
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null) {
            client.setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
        }
    }

    public static AsyncRequest getInstance() {
        if (instance == null) {
            instance = new AsyncRequest();
        }
        return instance;
    }

    public void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.get(url, params, responseHandler);
    }
}
