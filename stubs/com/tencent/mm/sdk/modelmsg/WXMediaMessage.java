// Stand-in for the old WeChat SDK's WXMediaMessage (com.tencent.mm.sdk; no registry serves it).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {

    /** The payload of a message: an image or a web page. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject object) {
        mediaObject = object;
    }

    /**
     * Stores the bitmap as JPEG thumbnail data. A recycled bitmap (the app passes some) or any
     * other failure is swallowed and leaves thumbData as it was.
     */
    public void setThumbImage(Bitmap image) {
        if (image == null || image.isRecycled()) {
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 85, out);
            thumbData = out.toByteArray();
        } catch (Exception e) {
        }
    }
}
