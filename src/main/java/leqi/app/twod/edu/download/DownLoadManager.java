/*
 * Runs a download as two requests: first the content API's video-URL answer, then the file itself.
 * Both callbacks are a Step, which records a failure or a cancel on the article. Every state
 * change goes straight to the database through setState, so the downloads screen reads the current
 * state from the table. The manager is a lazily created shared instance.
 */
package leqi.app.twod.edu.download;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

import leqi.app.twod.edu.AppConfig;
import leqi.app.twod.edu.AppContext;
import leqi.app.twod.edu.api.ApiHttpClient;
import leqi.app.twod.edu.bean.Article;
import leqi.app.twod.edu.bean.Author;

/**
 * Downloads an article's video into app storage. The author and the article are recorded in the
 * downloads database, and the article moves WAITING, START, DOWNLOADING, then FINISHED with the
 * file as its playUrl, or ERROR.
 */
public class DownLoadManager {
    private static DownLoadManager instance;

    public static DownLoadManager getInstance() {
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    public void download(Author author, final Article article) {
        // authorId must be set before the first save so the article row is linked to its author.
        article.setAuthorId(author.getId());
        // The author is saved first so the downloads screen can find it through the article's
        // authorId.
        save(author);
        setState(article, DownloadState.WAITING);
        ApiHttpClient.getVideoUrl(article.getId(), new Step<String>(article) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    article.setNetUrl(jsonObject.getString(Article.URL));
                    // optLong and optInt give 0 when size or sec is missing, but a missing url
                    // throws and ends the download as ERROR.
                    article.setSize(jsonObject.optLong(Article.SIZE));
                    article.setSec(jsonObject.optInt(Article.SEC));
                    fetch(article);
                } catch (JSONException e) {
                    setState(article, DownloadState.ERROR);
                }
            }
        });
    }

    private void fetch(final Article article) {
        setState(article, DownloadState.START);
        RequestParams params = new RequestParams(article.getNetUrl());
        // Files go under video/ in the app's internal files directory, named by article id;
        // article 42 becomes files/video/42.mp4.
        File file = new File(AppContext.getInstance().getFilesDir(), "video/" + article.getId() + ".mp4");
        params.setSaveFilePath(file.getPath());
        // Without auto-rename the file keeps its id-based name, so downloading the same article
        // again writes to the same path.
        params.setAutoRename(false);
        x.http().get(params, new Step<File>(article) {
            @Override
            public void onStarted() {
                // START is recorded when the request is made, and DOWNLOADING only once the
                // transfer has actually begun.
                setState(article, DownloadState.DOWNLOADING);
            }

            @Override
            public void onSuccess(File result) {
                // playUrl is set before FINISHED is saved, so the finished row is written together
                // with its file path.
                article.setPlayUrl(result.getPath());
                setState(article, DownloadState.FINISHED);
            }
        });
    }

    /** A step of a download: a failure is ERROR, a cancel PAUSED. */
    private abstract class Step<T> implements Callback.ProgressCallback<T> {
        private final Article article;

        Step(Article article) {
            this.article = article;
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Both steps share this handler, so a failed URL request and a failed file fetch both
            // end as ERROR.
            setState(article, DownloadState.ERROR);
        }

        @Override
        public void onCancelled(CancelledException cex) {
            // A cancel records PAUSED, including a cancel of the URL request through
            // ApiHttpClient.cancel, since that request is tracked there.
            setState(article, DownloadState.PAUSED);
        }

        @Override
        public void onFinished() {
        }
    }

    private void setState(Article article, DownloadState state) {
        article.setDownloadState(state.value());
        // Each state change is saved at once, and because the id is fixed the save updates the
        // article's single row.
        save(article);
    }

    private void save(Object entity) {
        try {
            x.getDb(AppConfig.daoConfig).saveOrUpdate(entity);
        } catch (DbException e) {
            // A failed save is only logged, and the download goes on with the state held in
            // memory.
            LogUtil.e("download record not saved", e);
        }
    }
}
