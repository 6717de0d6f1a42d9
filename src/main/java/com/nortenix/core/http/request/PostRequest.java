/*
 * Issues a POST through the engine with the global params plus those added on this request.
 */
package com.nortenix.core.http.request;

import io.reactivex.Observable;

public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    public Observable<String> execute() {
        return buildEngine().post(url, getConfig().params);
    }
}
