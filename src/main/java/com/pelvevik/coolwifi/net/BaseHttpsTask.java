package com.pelvevik.coolwifi.net;

public abstract class BaseHttpsTask<T> extends HttpClientTask<T> {

    protected static final String HTTPS_TASK_TAG = "BaseHttpsTask";

    /**
     * 使用HTTPS协议创建一个新的网络请求
     *
     * @param action 网络请求的操作名
     */
    protected BaseHttpsTask(String action) {
        super(action, true);
    }

    /**
     * 使用HTTPS协议创建一个新的网络请求
     *
     * @param action  网络请求的操作名
     * @param dataKey 需要获取的返回结果的Json字段名
     */
    protected BaseHttpsTask(String action, String dataKey) {
        super(action, dataKey, true);
    }
}
