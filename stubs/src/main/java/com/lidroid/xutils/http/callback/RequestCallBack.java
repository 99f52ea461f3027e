// Stand-in for xUtils 2's RequestCallBack: the callbacks HttpUtils.send runs on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /** Progress report; HttpUtils does not call it, callers may override it as a no-op. */
    public void onLoading(long total, long current, boolean isUploading) {
    }
}
