/*
 * Builds GET requests for the merchant's news feeds: a combined recent-news summary, a paged
 * system-notification list and a paged activity list. Each method configures an EasyHttp request
 * and returns the observable from executeAs. The methods share no state.
 */
package com.nortenix.jxypsj.api;

import com.nortenix.core.http.EasyHttp;
import com.nortenix.core.http.request.GetRequest;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.jxypsj.entity.ActivityMessage;
import com.nortenix.jxypsj.entity.RecentNews;
import com.nortenix.jxypsj.entity.SystemMessage;

import java.util.List;

public class NewsApi {

    /**
     * 获取最新活动和最新消息
     */
    public io.reactivex.Observable<RequestResult<RecentNews>> getRecentNews() {
        GetRequest getRequest = EasyHttp.get("promotion/whale/subject/recent/news");

        // The empty anonymous TypeToken subclass keeps the full generic type
        // RequestResult<RecentNews> at runtime, which a plain class literal would erase.
        return getRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult<RecentNews>>() {
        });
    }

    /**
     * 获取消息列表
     */
    public io.reactivex.Observable<RequestResult<List<SystemMessage>>> getNotifications(int pageNumber) {
        GetRequest getRequest = EasyHttp.get("plugins/notify/page");
        // Page size is fixed at 20, so only pageNumber varies between calls.
        getRequest.addParam("pageSize", 20);
        getRequest.addParam("pageNumber", pageNumber);

        return getRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult<List<SystemMessage>>>() {
        });
    }

    /**
     * 获取活动消息列表
     */
    public io.reactivex.Observable<RequestResult<List<ActivityMessage>>> getActivityMessages(int pageNumber) {
        GetRequest getRequest = EasyHttp.get("promotion/subject/list");
        // type and platform are always sent as 2 and 2, so callers can only choose the page.
        getRequest.addParam("type", 2);
        getRequest.addParam("platform", 2);
        getRequest.addParam("pageSize", 20);
        getRequest.addParam("pageNumber", pageNumber);

        return getRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult<List<ActivityMessage>>>() {
        });
    }
}
