/*
 * Wraps one HTTP call as a Callable so it can run on an executor; call delegates to execute, which
 * returns the response body from HttpUtil.
 */
package com.renbevo.speaking.manager;

import com.renbevo.speaking.utils.HttpUtil;

import java.util.Map;
import java.util.concurrent.Callable;

/***
 * Http request callable
 */
class AsyncHttpTask  implements Callable<String>{

    private String method = "GET";
    private String url;
    private Map<String, String> paramMap;
    public AsyncHttpTask(String url) {
        this.url = url;
    }
    public AsyncHttpTask(String url, String method, Map<String, String> paramMap) {
        this.url = url;
        this.method = method;
        this.paramMap = paramMap;
    }

    @Override
    public String call() throws Exception {
        return this.execute();
    }

    public String execute() {
        // Only an exact, case-sensitive "GET" uses request; any other method posts paramMap, which
        // the one-argument constructor leaves null.
        if(this.method.equals("GET")) {
            return HttpUtil.request(url);
        } else {
            return HttpUtil.post(url, paramMap);
        }
    }
}
