/*
 * Customer-group requests built with EasyHttp, each returned as an Observable parsed through a
 * Gson TypeToken into a RequestResult. Two GETs list groups, either all of them or those matching
 * a keyword, and parse into a List of CustomerGroup. Add, update and delete are POSTs parsed into
 * a raw RequestResult. Every call except setCustomerGroup sends the seller ID read into a field
 * when the object is built.
 */
package com.nortenix.jxypsj.api;

import com.nortenix.core.http.EasyHttp;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.jxypsj.entity.CustomerGroup;
import com.nortenix.jxypsj.store.AppPrefs;

import com.google.gson.reflect.TypeToken;
import io.reactivex.Observable;

import java.util.List;

public class CustomerGroupApi {

    /**
     * Read once at construction and never reassigned in this class, so each call from one instance
     * sends the same seller ID.
     */
    private String sellerId = AppPrefs.getSellerId();

    /**
     * 获取所有分组
     */
    public Observable<RequestResult<List<CustomerGroup>>> getAllGroups() {
        // The seller ID goes under "sellerId" here, while the bank and certification requests name
        // it "id".
        return EasyHttp.get("whale/group/all")
                .addParam("sellerId", sellerId)
                .executeAs(new TypeToken<RequestResult<List<CustomerGroup>>>() {
                });
    }

    /**
     * 根据关键词获取分组
     */
    public Observable<RequestResult<List<CustomerGroup>>> searchGroups(String keyword) {
        // The keyword is passed unchanged; this method adds no handling of its own for an empty or
        // null keyword.
        return EasyHttp.get("whale/group/list")
                .addParam("sellerId", sellerId)
                .addParam("keyword", keyword)
                .executeAs(new TypeToken<RequestResult<List<CustomerGroup>>>() {
                });
    }

    /**
     * 新增分组
     */
    public Observable<RequestResult> addGroup(String groupName) {
        return EasyHttp.post("whale/group/add")
                .addParam("sellerId", sellerId)
                .addParam("name", groupName)
                .executeAs(new TypeToken<RequestResult>() {
                });
    }

    /**
     * 更新分组信息
     *
     * @param groupId   分组ID
     * @param groupName 分组名称
     */
    public Observable<RequestResult> updateGroup(String groupId, String groupName) {
        // Here "id" is the group's ID, not the seller's, which goes in "sellerId".
        return EasyHttp.post("whale/group/update")
                .addParam("id", groupId)
                .addParam("name", groupName)
                .addParam("sellerId", sellerId)
                .executeAs(new TypeToken<RequestResult>() {
                });
    }

    /**
     * 删除分组
     */
    public Observable<RequestResult> deleteGroup(String id) {
        // Uses the same split as updateGroup: "id" names the group to delete and "sellerId" the
        // seller.
        return EasyHttp.post("whale/group/delete")
                .addParam("id", id)
                .addParam("sellerId", sellerId)
                .executeAs(new TypeToken<RequestResult>() {
                });
    }

    /**
     * 设置分组
     */
    public Observable<RequestResult> setCustomerGroup(String customerId, String customerGroupId) {
        // Sends no seller ID: "id" is the customer's ID and customerGroupId is the group to
        // assign.
        return EasyHttp.post("whale/customer/set/group")
                .addParam("id", customerId)
                .addParam("customerGroupId", customerGroupId)
                .executeAs(new TypeToken<RequestResult>() {
                });
    }

}
