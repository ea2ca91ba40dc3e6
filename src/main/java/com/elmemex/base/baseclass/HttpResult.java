package com.elmemex.base.baseclass;

/**
 * The platform's answer envelope: {"errcode":0,"errmsg":"ok","data":...}; errcode 0 is success.
 * Java so that Kotlin callers get platform types for data and msg.
 */
public class HttpResult<T> {
    private int errcode;
    private String errmsg;
    private T data;

    public HttpResult() {
    }

    public HttpResult(int errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    /** Same as {@link #getErrmsg()}. */
    public String getMsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HttpResult(errcode=" + errcode + ", errmsg=" + errmsg + ", data=" + data + ")";
    }
}
