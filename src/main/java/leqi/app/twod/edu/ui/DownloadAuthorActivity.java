/*
 * Lists downloads from the database grouped by author, building rows by hand into a LinearLayout.
 * Each author gets a row with a delete button, followed by one row per article showing its state.
 * The rows are rebuilt from the database whenever initData runs, which is at start and after each
 * delete. A delete removes the video files first, then the database rows, then sends a local
 * broadcast with the removed id so the open article list can update.
 */
package leqi.app.twod.edu.ui;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.io.File;
import java.util.List;

import leqi.app.child.edu.R;
import leqi.app.twod.edu.AppConfig;
import leqi.app.twod.edu.BaseFragmentActivity;
import leqi.app.twod.edu.bean.Article;
import leqi.app.twod.edu.bean.Author;
import leqi.app.twod.edu.download.DownloadState;
import leqi.app.twod.edu.utils.IntentHelper;

/**
 * The downloads, by author. A finished article plays from its file; an article, or all of an
 * author's, can be deleted, which tells the open list through ErgeArticleListFragment.ACTION.
 */
public class DownloadAuthorActivity extends BaseFragmentActivity {
    @ViewInject(R.id.downloadList)
    private LinearLayout mDownloadList;
    /**
     * This is the downloads database from AppConfig.daoConfig. It is opened in initView, which
     * runs before initData reads it.
     */
    private DbManager db;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_author;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        db = x.getDb(AppConfig.daoConfig);
    }

    @Override
    public void initData() {
        // Clearing first lets initData run again after a delete without repeating rows.
        mDownloadList.removeAllViews();
        String[] states = getResources().getStringArray(R.array.download_states);
        try {
            List<Author> authors = db.findAll(Author.class);
            // A null answer leaves the list empty.
            if (authors == null) {
                return;
            }
            for (final Author author : authors) {
                final List<Article> articles = db.selector(Article.class).where("authorId", "=", author.getId()).findAll();
                // An author whose articles are all gone gets no row.
                if (articles == null || articles.isEmpty()) {
                    continue;
                }
                // An author row has no state text and no tap action; its delete button removes all
                // of that author's articles.
                addRow(author.getTitle(), "", R.color.tab_checked, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAuthor(author, articles);
                    }
                });
                for (int i = 0; i < articles.size(); i++) {
                    final Article article = articles.get(i);
                    // The index is copied to a final local so the click handler can use it.
                    final int index = i;
                    // Only FINISHED articles get a play action; the others pass null, so tapping
                    // them starts nothing.
                    View.OnClickListener play = article.getDownloadState() != DownloadState.FINISHED.value() ? null
                            : new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The player receives the author's whole article list and this row's
                            // index.
                            IntentHelper.toVideoActivity(DownloadAuthorActivity.this, articles, index);
                        }
                    };
                    // The state value indexes download_states, so that array must list its texts
                    // in DownloadState value order, 0 to 6.
                    addRow(article.getTitle(), states[article.getDownloadState()], R.color.bg_page, play, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteArticle(article);
                        }
                    });
                }
            }
        } catch (DbException e) {
            LogUtil.e("downloads not read", e);
        }
    }

    private void addRow(String title, String state, int colorId, View.OnClickListener play, View.OnClickListener delete) {
        View row = getLayoutInflater().inflate(R.layout.item_download, mDownloadList, false);
        row.setBackgroundResource(colorId);
        ((TextView) row.findViewById(R.id.download_title)).setText(title);
        ((TextView) row.findViewById(R.id.download_state)).setText(state);
        // A null listener means a tap on the row does nothing.
        row.setOnClickListener(play);
        row.findViewById(R.id.download_delete).setOnClickListener(delete);
        mDownloadList.addView(row);
    }

    private void deleteArticle(Article article) {
        try {
            // A failed database delete is only logged, and the broadcast and refresh below still
            // run.
            deleteFile(article);
            db.deleteById(Article.class, article.getId());
        } catch (DbException e) {
            LogUtil.e("download not deleted", e);
        }
        notifyList("deleteArticleId", article.getId());
    }

    private void deleteAuthor(Author author, List<Article> articles) {
        try {
            for (Article article : articles) {
                deleteFile(article);
            }
            // All of the author's articles are removed in one statement by authorId, and only then
            // is the author row removed.
            db.delete(Article.class, WhereBuilder.b("authorId", "=", author.getId()));
            db.deleteById(Author.class, author.getId());
        } catch (DbException e) {
            LogUtil.e("downloads not deleted", e);
        }
        notifyList("deleteAuthorId", author.getId());
    }

    private static void deleteFile(Article article) {
        // Only articles with a playUrl have a recorded file to remove.
        if (article.getPlayUrl() != null) {
            new File(article.getPlayUrl()).delete();
        }
    }

    /** Tells the open list which downloads are gone, then shows what is left. */
    private void notifyList(String key, int id) {
        // The extra's key, deleteArticleId or deleteAuthorId, tells the receiver whether the id
        // belongs to an article or to an author.
        Intent intent = new Intent(ErgeArticleListFragment.ACTION);
        intent.putExtra(key, id);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The rows are rebuilt from the database so the deleted ones disappear.
        initData();
    }
}
