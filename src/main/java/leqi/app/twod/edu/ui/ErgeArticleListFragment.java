/*
 * Shows one author's articles in a two-row grid that scrolls sideways, loads them through
 * ApiHttpClient, and lets each article be played or queued for download. initView registers the
 * local broadcast receiver, reads the author from the arguments and sets up the adapter. initData
 * needs the aid set there: it installs a finish listener and requests the list, and the result
 * goes into the static articles list that the adapter, the item click handler and the receiver all
 * read. Tapping an item's download button checks the Wi-Fi-only setting, flies a copy of the
 * thumbnail to the header download button, and starts the download when that animation ends.
 * onDestroy cancels requests, unregisters the receiver and drops the shared instance.
 */
package leqi.app.twod.edu.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import leqi.app.child.edu.R;
import leqi.app.child.edu.widget.LoadableContainer;
import leqi.app.child.edu.widget.SpaceItemDecoration;
import leqi.app.twod.edu.AppConfig;
import leqi.app.twod.edu.AppContext;
import leqi.app.twod.edu.BaseFragment;
import leqi.app.twod.edu.api.ApiHttpClient;
import leqi.app.twod.edu.bean.Article;
import leqi.app.twod.edu.bean.Author;
import leqi.app.twod.edu.download.DownLoadManager;
import leqi.app.twod.edu.download.DownloadState;
import leqi.app.twod.edu.utils.BitmapUtils;
import leqi.app.twod.edu.utils.CommonDialog;
import leqi.app.twod.edu.utils.DeviceInfo;
import leqi.app.twod.edu.utils.Helper;
import leqi.app.twod.edu.utils.IntentHelper;
import leqi.app.twod.edu.utils.SharedPreferencesUtil;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ErgeArticleListFragment extends BaseFragment {
    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;
    @ViewInject(R.id.returnBtn)
    private ImageView mReturnBtn;
    @ViewInject(R.id.titleText)
    private TextView mTitleText;
    @ViewInject(R.id.settingBtn)
    private ImageView mSettingBtn;
    @ViewInject(R.id.downloadBtn)
    private ImageView mDownloadBtn;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;
    private Context mContext;
    private DbManager db;
    /**
     * Action the receiver listens for on the local broadcast manager; senders put a
     * deleteArticleId and/or deleteAuthorId extra on intents with this action.
     */
    public static final String ACTION = "com.leqi.duoduo.dheg.broadcast.action";
    private LocalBroadcastManager broadcastManager;
    private PageAdapter adapter;
    /**
     * Static, so every newInstance call hands back the same fragment object while it lives;
     * onDestroy drops it, so a closed screen's fragment and views are not kept.
     */
    private static ErgeArticleListFragment instance;
    private FrameLayout animationViewGroup;
    /**
     * Duration in milliseconds shared by the scale and translate parts of the flying-thumbnail
     * animation.
     */
    private int AnimationDuration = 1000;
    private Author author;
    /**
     * Author id copied from the arguments in initView; it stays 0 when no author was passed, and
     * initData treats 0 as the author-error case.
     */
    private int aid;
    private static final String TAG = "ErgeArticleListFragment";
    /**
     * Static, so the list outlives this object; it is written only by onArticleListRequested and
     * read by the adapter, the item click handler and the receiver.
     */
    private static List<Article> articles;
    private static List<Article> downloadArticle;

    /**
     * On the first call this builds the fragment and stores the author under "author". While the
     * shared instance lives, later calls overwrite that entry in its existing arguments bundle
     * instead. initView is what reads the entry, so a new author takes effect only when the view
     * is created again.
     */
    public static ErgeArticleListFragment newInstance(Author author) {
        if (instance == null) {
            instance = new ErgeArticleListFragment();

            Bundle args = new Bundle();
            args.putSerializable("author", author);
            instance.setArguments(args);
        } else {
            Bundle args = new Bundle();
            args.putSerializable("author", author);
            instance.getArguments().putAll(args);
        }

        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_erge_acticle_list;
    }

    @Override
    public void initView(View v) {
        // Kept for the dialogs and activity starts fired later from click handlers.
        mContext = getActivity();
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        // Paired with the unregister call in onDestroy.
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);

        // Retry from the failed or empty state shows the spinner and repeats the whole request.
        mLoadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
            @Override
            public void onClick() {
                mLoadableContainer.showLoading();
                initData();
            }
        });

        if (getArguments() != null) {
            author = (Author) getArguments().getSerializable("author");
        }
        // Without an author, aid keeps its previous value (0 on a fresh fragment), and initData
        // then shows the author error.
        if (author != null) {
            aid = author.getId();
        }

        mRecyclerView.setHasFixedSize(true);
        int spanCount = 2;
        // With two spans and HORIZONTAL orientation, items fill columns of two and the grid
        // scrolls sideways.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        adapter = new PageAdapter();
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the whole list along with the tapped position, so the video screen
                // receives every article and not just the tapped one.
                IntentHelper.toVideoActivity(mContext, articles, position);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // aid 0 means no author id was obtained in initView.
        if (aid == 0) {
            mLoadableContainer.showFailed(R.string.error_get_author);
        } else {
            // The database is opened once, lazily; onBindViewHolder reads saved download states
            // from db, so it has to be set before the list arrives and rows bind.
            if (db == null) {
                db = x.getDb(AppConfig.daoConfig);
            }
            // The listener is stored statically on ApiHttpClient, so any later caller that sets
            // its own replaces this one; only the article-list and network-error callbacks act
            // here.
            ApiHttpClient.setOnRequestedFinishLinstener(new ApiHttpClient.OnRequestedFinishLinstener() {
                @Override
                public void onCacheRequested() {

                }

                @Override
                public void onAuthorRequested() {

                }

                @Override
                public void onArticleListRequested() {
                    articles = ApiHttpClient.getArticles();
                    // A null or empty result shows the empty state; otherwise the grid rebinds
                    // from the new static list.
                    if (articles == null || articles.size() <= 0) {
                        mLoadableContainer.showEmpty(R.string.error_get_article);
                    } else {
                        adapter.notifyDataSetChanged();
                        mLoadableContainer.showContent();
                    }
                }

                @Override
                public void onNetworkError() {
                    mLoadableContainer.showFailed(R.string.error_get_article);
                }

            });
            mLoadableContainer.showLoading();
            // Requests this author's articles; the second argument is passed as 0.
            ApiHttpClient.getArticleList(aid, 0);
        }
    }

    @Event(value = R.id.returnBtn, type = View.OnClickListener.class)
    private void clickReturnBtn(View v) {
        getActivity().finish();
    }


    @Event(value = R.id.downloadBtn, type = View.OnClickListener.class)
    private void clickDownloadBtn(View v) {
        IntentHelper.toDownloadAuthorActivity(mContext);
    }


    @Event(value = R.id.settingBtn, type = View.OnClickListener.class)
    private void clickSettingBtn(View v) {
        IntentHelper.toSettingActivity(mContext);
    }


    /**
     * Binds each article in the static articles list to a thumbnail and a per-item download
     * button. One adapter-level click listener is shared by every item view, and onClick reads the
     * position back from the tag set at bind time.
     */
    class PageAdapter extends RecyclerView.Adapter<PageAdapter.ItemViewHolder> implements View.OnClickListener {

        private OnRecyclerViewItemClickListener mOnItemClickListener = null;
        private boolean onBind;

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.item_erge_list, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            // Every item view routes its taps to the adapter's onClick, which maps them to a
            // position through the view tag.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The tag is written in onBindViewHolder before the view can be tapped, so the
                // cast yields the position bound last.
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
            }
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnItemClickListener = listener;
        }


        class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView sItemThumb;
            TextView sItemTitle;
            ImageButton sItemDownloadBtn;

            public ItemViewHolder(View itemView) {
                super(itemView);
                sItemThumb = itemView.findViewById(R.id.video_thumb);
                sItemTitle = itemView.findViewById(R.id.video_title);
                sItemDownloadBtn = itemView.findViewById(R.id.downloadBtn);
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero items until the list request has succeeded.
            return articles != null ? articles.size() : 0;
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {
            // Rewritten on every bind, so a recycled view reports its current position, not its
            // old one.
            holder.itemView.setTag(position);
            final Article article = articles.get(position);
            if (article != null) {
                BitmapUtils.display(getActivity(), holder.sItemThumb, article.getCover());

                Article downBean = null;
                try {
                    // Looks up the stored copy of this article by id; a missing row or a
                    // DbException leaves downBean null, and the button then shows.
                    downBean = db.findById(Article.class, article.getId());
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // Any of these four states means the article is already downloaded or queued, so
                // the button is hidden. Other states show it, also on a recycled view.
                if (downBean != null && (downBean.getDownloadState() == DownloadState.FINISHED.value()
                        || downBean.getDownloadState() == DownloadState.DOWNLOADING.value()
                        || downBean.getDownloadState() == DownloadState.WAITING.value()
                        || downBean.getDownloadState() == DownloadState.START.value())) {
                    Helper.hideView(holder.sItemDownloadBtn);
                } else {
                    holder.sItemDownloadBtn.setVisibility(View.VISIBLE);
                }

                // A fresh listener on each bind, so the closure refers to this holder and this
                // article.
                holder.sItemDownloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With the Wi-Fi-only setting on and no Wi-Fi, a dialog asks first: the
                        // positive button downloads anyway, and the negative one opens settings
                        // without downloading.
                        boolean isOnlyDownloadInWiFi = SharedPreferencesUtil.getSettingDownload();
                        if (isOnlyDownloadInWiFi) {
                            if (DeviceInfo.getNetworkType() == DeviceInfo.NETWORK_WIFI) {
                                // The thumbnail's window position becomes the start point of the
                                // flying copy.
                                int[] location = new int[2];
                                holder.sItemThumb.getLocationInWindow(location);
                                Drawable drawable = holder.sItemThumb.getDrawable();
                                startAnim(drawable, location, article);
                                Helper.hideView(holder.sItemDownloadBtn);
                            } else {
                                CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
                                builder.setMessage(R.string.dialog_play_title);
                                builder.setPositiveButton(R.string.dialog_download_left_btn_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        int[] location = new int[2];
                                        holder.sItemThumb.getLocationInWindow(location);
                                        Drawable drawable = holder.sItemThumb.getDrawable();
                                        startAnim(drawable, location, article);
                                        Helper.hideView(holder.sItemDownloadBtn);
                                    }
                                });
                                builder.setNegativeButton(R.string.dialog_btn_setting, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        IntentHelper.toSettingActivity(mContext);
                                    }
                                });
                                builder.show();
                            }
                        } else {
                            int[] location = new int[2];
                            holder.sItemThumb.getLocationInWindow(location);
                            Drawable drawable = holder.sItemThumb.getDrawable();
                            startAnim(drawable, location, article);
                            Helper.hideView(holder.sItemDownloadBtn);
                        }
                    }
                });
            }
        }

    }


    /**
     * Callback for taps on a whole grid item; it receives the tapped view and its adapter
     * position.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Full-window transparent overlay attached to the decor view. It lets the thumbnail copy fly
     * above the fragment to the download button. startAnim builds it once per window and reuses it.
     */
    private FrameLayout createAnimLayout() {
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }


    /**
     * Places the view in the overlay at the given window coordinates through its margins, as a 90
     * dp square. The overlay covers the whole decor view, so the window coordinates work as
     * margins directly: a location of {100, 300} gives leftMargin 100 and topMargin 300.
     */
    private View addViewToAnimLayout(ViewGroup vg, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        vg.addView(view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DeviceInfo.dipToPixels(90), DeviceInfo.dipToPixels(90));
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Builds a new overlay when none exists or the old one is not attached to the current window's
     * decor view, then clears any earlier copy so that only one thumbnail flies at a time.
     */
    private void startAnim(Drawable drawable, int[] location, Article article) {
        if (animationViewGroup == null || animationViewGroup.getParent() != getActivity().getWindow().getDecorView()) {
            animationViewGroup = createAnimLayout();
        }
        animationViewGroup.removeAllViews();
        setAnim(drawable, location, article);
    }

    private void setAnim(Drawable drawable, int[] location, final Article article) {
        ImageView iview = new ImageView(mContext);
        iview.setImageDrawable(drawable);
        final View view = addViewToAnimLayout(animationViewGroup, iview, location);
        view.setAlpha(0.6f);

        // Shrinks from 1.5 times its size down to nothing, around a pivot at 10% of its own width
        // and height.
        Animation mScaleAnimation = new ScaleAnimation(1.5f, 0, 1.5f, 0,
                Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
        mScaleAnimation.setDuration(AnimationDuration);
        mScaleAnimation.setFillAfter(true);
        int[] end_location = new int[2];
        mDownloadBtn.getLocationInWindow(end_location);
        // The translation is relative to the start point and aims a quarter of the way across and
        // halfway down the download button. Example: button at (600, 20), 80 by 40, thumbnail at
        // (100, 300) gives endX = 600 + 20 - 100 = 520 and endY = 20 + 20 - 300 = -260.
        int endX = end_location[0] + mDownloadBtn.getWidth() / 4 - location[0];
        int endY = end_location[1] + mDownloadBtn.getHeight() / 2 - location[1];
        Animation mTranslateAnimation = new TranslateAnimation(0, endX, 0, endY);
        mTranslateAnimation.setDuration(AnimationDuration);
        // True makes both animations share one interpolator, so the shrink and the move stay in
        // step.
        AnimationSet mAnimationSet = new AnimationSet(true);
        // fillAfter holds the copy at its final state until onAnimationEnd clears the overlay.
        mAnimationSet.setFillAfter(true);
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.addAnimation(mTranslateAnimation);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationViewGroup.removeAllViews();
                // The download starts only if the listed article's own state is error, paused or
                // init; the database copy read at bind time plays no part here.
                if (article != null &&
                        (article.getDownloadState() == DownloadState.ERROR.value() ||
                                article.getDownloadState() == DownloadState.PAUSED.value() ||
                                article.getDownloadState() == DownloadState.INIT.value())) {
                    // Uses the author read in initView together with the article captured when the
                    // row was bound.
                    DownLoadManager.getInstance().download(author, article);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(mAnimationSet);
    }

    @Override
    public void onLowMemory() {
        // Drops any copy still in flight; the overlay itself stays attached to the window.
        if (animationViewGroup != null) {
            animationViewGroup.removeAllViews();
        }
        super.onLowMemory();
    }


    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getInt returns 0 when the extra is absent, so each section acts only on a positive
            // id, and one intent may carry both ids.
            int deleteArticleId = intent.getExtras().getInt("deleteArticleId");
            if (deleteArticleId > 0) {
                if (adapter != null && articles != null) {
                    for (Article a : articles) {
                        if (a.getId() == deleteArticleId) {
                            a.setDownloadState(DownloadState.INIT.value());
                            break;
                        }
                    }
                    // The rebind reads the database again for each row, so button visibility
                    // follows the stored state.
                    adapter.notifyDataSetChanged();
                }
            }

            int deleteAuthorId = intent.getExtras().getInt("deleteAuthorId");
            // Author deletions matter only when they concern the author shown here.
            if (deleteAuthorId > 0 && deleteAuthorId == aid) {
                if (adapter != null && articles != null) {
                    for (Article a : articles) {
                        // The list is this author's, so every listed article is reset.
                        a.setDownloadState(DownloadState.INIT.value());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel is called statically, so it acts on the shared client rather than on anything
        // this fragment owns.
        ApiHttpClient.cancel();
        broadcastManager.unregisterReceiver(broadcastReceiver);
        // Clearing the shared instance makes the next newInstance build a fresh fragment.
        instance = null;
    }

}
