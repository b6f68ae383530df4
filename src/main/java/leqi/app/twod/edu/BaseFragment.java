/*
 * Gives fragments one creation order. The subclass supplies only the layout id and overrides the
 * two empty hooks. xUtils binds the annotated fields to the inflated view before either hook runs.
 */
package leqi.app.twod.edu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Inflates getLayoutId, injects the annotated views and events, then runs initView and initData.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Injection runs before initView, so annotated fields are already bound when the hooks
        // read them.
        x.view().inject(this, view);
        initView(view);
        initData();
        return view;
    }

    protected abstract int getLayoutId();

    public void initView(View v) {
    }

    public void initData() {
    }
}
