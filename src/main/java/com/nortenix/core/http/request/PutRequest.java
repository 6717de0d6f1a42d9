/*
 * Issues a PUT through the engine with the raw string body given to setBody; params added with
 * addParam are not passed.
 */
package com.nortenix.core.http.request;

import io.reactivex.Observable;

public class PutRequest extends BaseRequest<PutRequest> {

    private String body;

    public PutRequest(String url) {
        super(url);
    }

    public PutRequest setBody(String body) {
        this.body = body;
        return this;
    }

    @Override
    public Observable<String> execute() {
        return buildEngine().put(url, body);
    }
}
