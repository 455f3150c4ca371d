// Stand-in for the old WeChat SDK's SendMessageToWX (com.tencent.mm.sdk; no registry serves it):
// the share request and its response.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        public int getType() {
            return 2;
        }
    }

    public static class Resp extends BaseResp {
    }
}
