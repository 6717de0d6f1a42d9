package com.nortenix.core.http.request;

import io.reactivex.Observable;

import f.w;

import java.util.ArrayList;
import java.util.List;

public class UploadRequest extends BaseRequest<UploadRequest> {

    private List<w.b_2> parts = new ArrayList<>();

    public UploadRequest(String url) {
        super(url);
    }

    public UploadRequest addPart(w.b_2 part) {
        // Null parts are ignored. Parts are kept in the order added, and params added with
        // addParam are not passed to upload.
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
