package com.pelvevik.coolwifi.net;

public abstract class BaseHttpTask<T> extends HttpClientTask<T> {

    protected static final String HTTP_TASK_TAG = "BaseHttpTask";

    /**
     * 使用HTTP协议创建一个新的网络请求
     *
     * @param action 网络请求的操作名
     */
    protected BaseHttpTask(String action) {
        super(action);
    }

    /**
     * 使用HTTP协议创建一个新的网络请求
     *
     * @param action  网络请求的操作名
     * @param dataKey 需要获取的返回结果在哪个Json字段中
     */
    protected BaseHttpTask(String action, String dataKey) {
        super(action, dataKey);
    }
}
