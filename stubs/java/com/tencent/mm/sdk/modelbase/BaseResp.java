/* Stand-in for the old WeChat SDK, which no registry serves: WeChat's answer to a request. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
