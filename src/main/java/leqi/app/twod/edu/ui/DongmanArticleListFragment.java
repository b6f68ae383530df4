package leqi.app.twod.edu.ui;

import android.os.Bundle;

import leqi.app.twod.edu.bean.Author;

/**
 * The cartoon list: the same list as ErgeArticleListFragment, kept as its own shared instance.
 */
public class DongmanArticleListFragment extends ErgeArticleListFragment {
    private static DongmanArticleListFragment instance;

    public static DongmanArticleListFragment newInstance(Author author) {
        if (instance == null) {
            instance = new DongmanArticleListFragment();
            instance.setArguments(new Bundle());
        }
        instance.getArguments().putSerializable("author", author);
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
