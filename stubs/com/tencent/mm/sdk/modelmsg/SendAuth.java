// Stand-in for the old WeChat SDK's SendAuth (com.tencent.mm.sdk; no registry serves it): the
// sign-in request and the response that carries the authorisation code.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {

        public String scope;
        public String state;

        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {

        public String code;
    }
}
