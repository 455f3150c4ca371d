// Replacement for afinal's AjaxCallBack (net.tsz.afinal, not served by any registry).
// Written from the app's call sites: FinalHttp calls these on the main thread, in the order
// onStart, onLoading (zero or more times), then exactly one of onSuccess / onFailure.
package net.tsz.afinal.http;

/**
 * Unlike afinal's AjaxCallBack, this stub has no progress(boolean, int) rate setting.
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /** count is the content length (-1 when unknown), current the bytes received so far. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status for a status of 300 or more, 0 for an I/O error. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
