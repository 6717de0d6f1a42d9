/*
 * Receives RxJava results for a paged list request and drives an optional status view. onNext
 * sends a successful list through onRequestSuccessDeal for the empty state and paging flag, and
 * then to onRequestSuccess only when the list has items. A failed result goes to the auth handler
 * and then to a toast plus onRequestFail. onNext and onError both end in onRequestComplete, which
 * stops either the refresh or the load-more animation depending on the page number.
 */
package com.nortenix.frame.entity.request;

import android.util.Log;

import com.nortenix.core.util.ResUtils;
import com.nortenix.core.viewmodel.view.StatusViewImpl;
import com.nortenix.frame.R;
import com.nortenix.frame.entity.constant.Constant;
import com.nortenix.frame.util.AuthManager;
import com.nortenix.frame.util.ToastHelper;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * @description 网络请求回调——List类型
 */
public abstract class RequestListObserver<T> extends DisposableObserver<RequestResult<List<T>>> {
    /**
     * This is the page the request fetched. It is compared with START_PAGE_NUMBER to tell a
     * refresh from a load-more.
     */
    private int mPageNum;
    /** 当前状态视图 */
    private StatusViewImpl mViewStatusEvent;

    /**
     * The view may be null, and every status call below then does nothing.
     */
    public RequestListObserver(StatusViewImpl viewStatusEvent, int pageNum)
    {
        this.mViewStatusEvent = viewStatusEvent;
        this.mPageNum = pageNum;
    }

    @Override
    public void onComplete()
    {
    }

    @Override
    public void onError(Throwable e)
    {
        Log.e("Constraints", "RequestCallback onFail:" + e.getMessage());
        // Connection and unknown-host failures turn into the localized network message. Other
        // errors show their own message, and the code passed on is empty.
        String errorMsg = (e instanceof ConnectException) || (e instanceof UnknownHostException)
                ? ResUtils.getResString(R.string.please_check_your_network) : e.getMessage();
        onRequestFailAndShowToast("", errorMsg);
        onRequestComplete(e.getMessage());
    }

    @Override
    public void onNext(RequestResult<List<T>> result)
    {
        // 请求发送成功
        if (result.isSuccess()) {
            // data is used with no null check, so a successful result must carry a list, even an
            // empty one.
            List<T> data = result.getData();
            // 先处理状态显示
            onRequestSuccessDeal(data);
            // 数据不为空则显示数据
            if (data.size() != 0) {
                // An empty page skips this block and onRequestSuccess, so an empty first page
                // stays on the empty state set just above.
                if (mViewStatusEvent != null) {
                    mViewStatusEvent.showNormalStatus();
                }
                // 请求成功时的一些处理
                onRequestSuccess(data, result.getMessage());
            }
        } else {
            // 鉴权
            AuthManager.getInstance().handleError(result.getResponseCode());
            // 请求失败时的一些处理
            onRequestFailAndShowToast(result.getResponseCode(), result.getMessage());

        }
        // Runs after both success and failure, so the refresh or load-more indicator always stops.
        onRequestComplete(result.getMessage());
    }

    public void onRequestComplete(String message)
    {
        if (mViewStatusEvent == null) {
            return;
        }
        // For example, page 1 ends a pull-to-refresh, while page 2 or later ends a load-more.
        if (mPageNum == Constant.START_PAGE_NUMBER) {
            mViewStatusEvent.finishRefresh();
        } else {
            mViewStatusEvent.finishLoadMore();
        }
    }

    /**
     * 请求成功
     * @param data 数据
     */
    public abstract void onRequestSuccess(List<T> data, String message);

    /**
     * 请求失败，并显示toast
     * @param code 错误码
     * @param message 错误信息
     */
    public void onRequestFailAndShowToast(String code, String message)
    {
        ToastHelper.show(message);
        onRequestFail(code, message);
    }

    /**
     * 请求失败
     *
     * @param code 错误码
     * @param message 错误信息
     */
    public void onRequestFail(String code, String message)
    {
        if (mViewStatusEvent == null) {
            return;
        }

        mViewStatusEvent.showErrorStatus();
    }

    public void onRequestSuccessDeal(List<T> data)
    {
        if (mViewStatusEvent == null) {
            return;
        }
        // An empty first page shows the empty state and leaves the load-more flag unchanged. An
        // empty later page falls to the else branch and turns load-more off.
        if (mPageNum == Constant.START_PAGE_NUMBER && data.size() == 0) {
            mViewStatusEvent.showEmptyStatus();
        } else {
            // A full page suggests more data may follow: 20 items turn load-more on, while 7 items
            // turn it off.
            boolean isDataEnough = data.size() == Constant.PAGE_SIZE;
            mViewStatusEvent.enableLoadMore(isDataEnough);
        }
    }
}
