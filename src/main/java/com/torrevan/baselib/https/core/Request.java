/*
 * One HTTP request of the SDK: its address, headers (null until some are set), JSON body, tag
 * and method.
 */
package com.torrevan.baselib.https.core;

import java.util.Map;

/**
 * The method and tag are fixed at construction. The url, body and headers can be changed
 * afterwards, so the same Request can be pointed at another address or given a new body before it
 * is sent again.
 */
public class Request {

    public enum RequestType {
        GET, POST
    }

    private final RequestType requestType;
    private final String tag;
    private String url;
    /**
     * Sent only for POST, as UTF-8 JSON. RequestTask ignores it for GET.
     */
    private String body;
    /**
     * Null until setHeaders is called. The map is stored as given, so later changes the caller
     * makes to it show up here.
     */
    private Map<String, String> headers;

    public Request(RequestType requestType, String url, String body, String tag) {
        this.requestType = requestType;
        this.url = url;
        this.body = body;
        this.tag = tag;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
