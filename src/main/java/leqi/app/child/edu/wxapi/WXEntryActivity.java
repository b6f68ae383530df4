package leqi.app.child.edu.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cymezo.com.LeqiAdActivity;

/**
 * WeChat returns here after a share. A successful share records ShareName as shared, so the
 * splash does not offer the same share again.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static String ShareName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, LeqiAdActivity.WX_APP_ID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Cocos2dxHelper.setBoolForKey(ShareName, true);
        }
    }
}
