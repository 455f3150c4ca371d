// Replacement for afinal's HttpHandler (net.tsz.afinal, not served by any registry): the handle
// FinalHttp.download returns for the running transfer.
package net.tsz.afinal.http;

public class HttpHandler<T> {

    private volatile boolean stopped;

    /** Ends the transfer; no further callbacks are delivered. */
    public void stop() {
        stopped = true;
    }

    public boolean isStop() {
        return stopped;
    }
}
