/* Stand-in for okhttputils (com.zhy.http.okhttp), which no registry here serves: the result callback
 * of a request (see RequestCall for the threads each method runs on). */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** A response counts as valid when its code is 2xx; otherwise onError gets an IOException. */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
