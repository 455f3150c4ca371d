// Stand-in for the QQ Connect SDK's IUiListener (com.tencent.tauth; no registry serves it).
package com.tencent.tauth;

public interface IUiListener {

    /** response is an org.json.JSONObject. */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
