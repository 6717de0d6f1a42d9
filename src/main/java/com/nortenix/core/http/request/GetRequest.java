/*
 * Issues a GET through the shared engine with the global params plus those added on this request.
 */
package com.nortenix.core.http.request;

import io.reactivex.Observable;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public Observable<String> execute() {
        return buildEngine().get(url, getConfig().params);
    }
}
