package com.solronix.open.sales.entity.http.resp;

/**
 * Every server reply: {"code":"200","msg":"...","data":...}. Only code "200" is success.
 */
public class HttpRespEntity<T> {
    public String code;
    public String msg;
    public T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
