package com.pelvevik.android.request;

import java.util.List;

/**
 * 请求代理接口
 */
public interface RequestProxy {

    int METHOD_GET = 0;
    int METHOD_POST = 1;

    /**
     * 发送请求
     *
     * @param method        请求方法
     * @param baseUrl       请求URL
     * @param params        请求的HTTP头
     * @param headers       请求参数
     * @return 返回的内容
     */
    String request(int method, String baseUrl, RequestParam[] params, List<RequestHeader> headers);
}
