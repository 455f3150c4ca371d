// Stand-in for the old WeChat SDK's WXImageObject (com.tencent.mm.sdk; no registry serves it).
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;

    public WXImageObject() {
    }

    public void setImagePath(String path) {
        imagePath = path;
    }
}
