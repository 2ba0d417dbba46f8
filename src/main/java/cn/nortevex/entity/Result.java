package cn.nortevex.entity;

/**
 * A server reply: code 0 is success and -1 asks for a new login; msg explains a failure.
 */
public class Result<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
