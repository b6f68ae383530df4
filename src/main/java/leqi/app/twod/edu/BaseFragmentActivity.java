package leqi.app.twod.edu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

/**
 * Sets the layout from getLayoutId, injects the annotated views and events, then runs
 * parseIntent, initView and initData in that order.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        x.view().inject(this);
        parseIntent();
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    public abstract void parseIntent();

    public abstract void initView();

    public abstract void initData();
}
