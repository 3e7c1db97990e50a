/*
 * Static front for one shared loopj AsyncHttpClient that sends GET and POST requests to full URLs
 * and passes each response to the given handler. The client subclass wraps the shared HttpContext
 * in a fresh BasicHttpContext for every request, so per-request attributes stay separate while
 * lookups still fall back to the shared parent.
 */
package com.lanvolix.buys.buygoodthings.nets;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 使用loopj AsyncHttpClient进行请求，所有调用共用一个client，url为完整地址
 */
public class AsyncHttpUtil {

    /**
     * 每个请求用自己的HttpContext（以共用的为父）：共用的context记着正在用的连接，
     * 同时发出的两个请求会拿到对方已释放的连接而失败（Connection has been shut down）
     */
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // BasicHttpContext with a parent reads attributes it lacks from httpContext but stores
            // new ones locally, so a request never writes its connection state into the shared
            // context.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    public static void get(String url, ResponseHandlerInterface handler) {
        client.get(url, handler);
    }

    /**
     * The client appends params to the URL as a query string.
     */
    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }

    /**
     * Here params are sent in the request body rather than the URL.
     */
    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }
}
