/*
 * Sends GET requests through xUtils to the content API and keeps shared static state: one
 * listener, the last article list, and the handles of the requests it started. getArticleList
 * parses its answer itself and reports through the listener, while getVideoUrl hands the raw
 * answer to the caller's callback. Every request goes through get, so cancel can stop any of them.
 * The listener must be set before a list request answers.
 */
package leqi.app.twod.edu.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import leqi.app.twod.edu.AppConfig;
import leqi.app.twod.edu.bean.Article;

/**
 * The content API at AppConfig.API_URL: an author's article list and an article's video URL.
 */
public class ApiHttpClient {
    /**
     * There is only one listener for all callers, and setting another replaces it for every later
     * answer.
     */
    private static OnRequestedFinishLinstener listener;
    /**
     * This stays null until the first list arrives. Each answer replaces it with a new list rather
     * than adding a page to it.
     */
    private static List<Article> articles;
    /**
     * This holds the handle of every request started through get until cancel clears it.
     */
    private static final List<Callback.Cancelable> requests = new ArrayList<Callback.Cancelable>();

    public interface OnRequestedFinishLinstener {
        void onCacheRequested();

        void onAuthorRequested();

        void onArticleListRequested();

        void onNetworkError();
    }

    public static void setOnRequestedFinishLinstener(OnRequestedFinishLinstener l) {
        listener = l;
    }

    public static List<Article> getArticles() {
        return articles;
    }

    /**
     * Fills getArticles with one page of the author's articles, then tells the listener; a failed
     * request or an answer that is not the expected JSON is a network error.
     */
    public static void getArticleList(int aid, int page) {
        // With aid 3 and page 2 the request goes to article/list?aid=3&page=2.
        RequestParams params = new RequestParams(AppConfig.API_URL + "article/list");
        params.addQueryStringParameter("aid", String.valueOf(aid));
        params.addQueryStringParameter("page", String.valueOf(page));
        get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The answer must be an object whose data array holds items with id, title and
                    // cover. Any missing key throws JSONException and is reported as a network
                    // error.
                    JSONArray data = new JSONObject(result).getJSONArray("data");
                    List<Article> list = new ArrayList<Article>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        Article article = new Article();
                        article.setId(item.getInt("id"));
                        article.setTitle(item.getString("title"));
                        article.setCover(item.getString("cover"));
                        list.add(article);
                    }
                    // The list is swapped in only after every item has parsed, so a bad item
                    // leaves the previous list in place.
                    articles = list;
                    listener.onArticleListRequested();
                } catch (JSONException e) {
                    listener.onNetworkError();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onNetworkError();
            }

            // A request stopped through cancel reports nothing to the listener.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Answers JSON with the keys Article.URL, Article.SIZE and Article.SEC.
     */
    public static void getVideoUrl(int id, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(AppConfig.API_URL + "article/url");
        params.addQueryStringParameter("id", String.valueOf(id));
        get(params, callback);
    }

    private static void get(RequestParams params, Callback.CommonCallback<String> callback) {
        // The handle xUtils returns is kept so that cancel can reach this request later.
        requests.add(x.http().get(params, callback));
    }

    /** Cancels every request still in flight. */
    public static void cancel() {
        for (Callback.Cancelable request : requests) {
            request.cancel();
        }
        // Clearing after cancelling means a second call to cancel has nothing left to stop.
        requests.clear();
    }
}
