/*
 * Collects multipart parts in the order they are added and uploads them all through the engine in
 * one request.
 */
package com.nortenix.core.http.request;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import java.util.ArrayList;
import java.util.List;

public class UploadRequest extends BaseRequest<UploadRequest> {

    private List<MultipartBody.Part> parts = new ArrayList<>();

    public UploadRequest(String url) {
        super(url);
    }

    public UploadRequest addPart(MultipartBody.Part part) {
        // Null parts are skipped; params added with addParam are not sent, since execute passes
        // only url and parts.
        if (null != part) {
            parts.add(part);
        }
        return this;
    }

    @Override
    public Observable<String> execute() {
        return buildEngine().upload(url, parts);
    }
}
