package com.zenretra.hads.net.request;

/**
 * How HttpSender sends one request.
 */
public class ReportRequest {
    public String method = "GET";
    public int timeoutMillis = 10000;
}
