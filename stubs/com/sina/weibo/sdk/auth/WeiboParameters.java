// Stand-in for the Weibo Android SDK 2.x (com.sina.weibo.sdk; no registry serves this API): the
// ordered key/value parameters of a Weibo API request.
package com.sina.weibo.sdk.auth;

import java.util.ArrayList;
import java.util.List;

public class WeiboParameters {

    private final List<String> mKeys = new ArrayList<String>();
    private final List<String> mValues = new ArrayList<String>();

    public WeiboParameters() {
    }

    public void add(String key, String value) {
        mKeys.add(key);
        mValues.add(value);
    }

    public void addAll(WeiboParameters parameters) {
        int n = parameters.size();
        for (int i = 0; i < n; i++) {
            add(parameters.getKey(i), parameters.getValue(i));
        }
    }

    public int size() {
        return mKeys.size();
    }

    public String getKey(int location) {
        return mKeys.get(location);
    }

    public String getValue(int location) {
        return mValues.get(location);
    }
}
