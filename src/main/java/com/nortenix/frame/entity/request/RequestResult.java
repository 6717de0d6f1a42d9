/*
 * Response envelope received from the server, holding a status flag, a response code, a message,
 * the payload and paging counts. Success requires both the flag and the code. @Keep keeps the
 * class and its field names intact when the code is shrunk.
 */
package com.nortenix.frame.entity.request;

import androidx.annotation.Keep;

/**
 * @description 网络请求返回结果
 */
@Keep
public class RequestResult<T>
{
    private boolean status;

    private String message;

    private String responseCode;

    private T data;

    private int pager;

    private int totals;

    private final String SUCCESS = "success";

    public RequestResult()
    {
    }

    public T getData()
    {
        return data;
    }

    public String getMessage()
    {
        return message;
    }

    public boolean isStatus()
    {
        return status;
    }

    public int getPager()
    {
        return pager;
    }

    public int getTotal()
    {
        return totals;
    }

    public String getResponseCode()
    {
        return responseCode;
    }

    public boolean isSuccess()
    {
        // Both checks must pass. Status true with the code "success" counts as success. Status
        // true with a null or any other code fails, and so does status false.
        return status && responseCode != null && responseCode.equals(SUCCESS);
    }

    @Override
    public String toString()
    {
        return "RequestResult{" +
                "SUCCESS='" + SUCCESS + '\'' +
                ", status=" + status +
                ", message='" + message + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", data=" + data +
                '}';
    }

    public RequestResult(boolean status, String responseCode, T data)
    {
        this.status = status;
        this.responseCode = responseCode;
        this.data = data;
    }
}
