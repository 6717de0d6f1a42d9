/*
 * Wraps two backend calls in RxJava Observables built with EasyHttp: an image upload and an app
 * version lookup. uploadImage turns a File into a multipart form part and passes it to postUpload,
 * which sends it and parses the reply as a RequestResult holding a String. getAppVersion sends a
 * device code and the installed version name and parses the reply into AppUpdateInfo.
 */
package com.nortenix.jxypsj.api;

import com.nortenix.core.http.EasyHttp;
import com.nortenix.core.http.request.UploadRequest;
import com.nortenix.core.util.AppUtil;
import com.nortenix.core.util.AppContext;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.jxypsj.entity.AppUpdateInfo;

import com.google.gson.reflect.TypeToken;
import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;

public class AppApi {

    /**
     * 上传图片
     *
     * @param file 图片文件
     */
    public Observable<RequestResult<String>> uploadImage(File file) {
        // The media type is always image/jpg, whatever format the file really holds.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The form field is named "file", and the file's own name is sent as the part's filename.
        MultipartBody.Part image = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        return postUpload(image);
    }

    private Observable<RequestResult<String>> postUpload(MultipartBody.Part file) {
        UploadRequest request = EasyHttp.upload("plugins/oss/upload");
        request.addPart(file);
        return request.executeAs(new TypeToken<RequestResult<String>>() {
        });
    }

    /**
     * 获取app版本信息
     */
    public Observable<RequestResult<AppUpdateInfo>> getAppVersion() {
        // The device value is the fixed number 5, and the version name is read from the app
        // context each time this is called.
        return EasyHttp.get("system/application/version")
                .addParam("device", 5)
                .addParam("version", AppUtil.getVersionName(AppContext.getContext()))
                .executeAs(new TypeToken<RequestResult<AppUpdateInfo>>() {
                });
    }

}
