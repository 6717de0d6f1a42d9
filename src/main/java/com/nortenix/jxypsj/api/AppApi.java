package com.nortenix.jxypsj.api;

import com.nortenix.core.http.EasyHttp;
import com.nortenix.core.http.request.UploadRequest;
import com.nortenix.core.util.AppUtil;
import com.nortenix.core.util.ContextHolder;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.jxypsj.entity.AppUpdateInfo;

import c.b.a.w.a_2;
import e.a.h_2;
import f.b0;
import f.v;
import f.w;

import java.io.File;

public class AppApi {

    /**
     * 上传图片
     *
     * @param file 图片文件
     */
    public h_2<RequestResult<String>> uploadImage(File file) {
        // Every upload is labelled image/jpg, whatever format the file really has.
        b0 requestBody = b0.a(v.b("image/jpg"), file);
        // Sent as the part named "file", carrying the file's own name.
        w.b_2 image = w.b_2.a("file", file.getName(), requestBody);
        return postUpload(image);
    }

    private h_2<RequestResult<String>> postUpload(w.b_2 file) {
        UploadRequest request = EasyHttp.upload("plugins/oss/upload");
        request.addPart(file);
        return request.executeAs(new a_2<RequestResult<String>>() {
        });
    }

    /**
     * 获取app版本信息
     */
    public h_2<RequestResult<AppUpdateInfo>> getAppVersion() {
        // Sends the installed app's version name and the fixed device value 5 with the query.
        return EasyHttp.get("system/application/version")
                .addParam("device", 5)
                .addParam("version", AppUtil.getVersionName(ContextHolder.getContext()))
                .executeAs(new a_2<RequestResult<AppUpdateInfo>>() {
                });
    }

}
