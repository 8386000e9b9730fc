package com.lanrovik.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

/**
 * Static HTTP helpers sharing one pooled client. Each request method returns the body as UTF-8
 * text only for status 200 or 500. It returns null for any other status and for any exception.
 */
public class HttpClientUtil {
    private static Log LOG = LogFactory.getLog(HttpClientUtil.class);

    /**
     * Stays null if the static setup throws. Every request then fails inside its own try block and
     * returns null.
     */
    private static CloseableHttpClient client = null;

    static {
        try {
            SSLConnectionSocketFactory sslsf = SSLConnectionSocketFactory.getSocketFactory();
            Registry<ConnectionSocketFactory> registry = RegistryBuilder
                    .<ConnectionSocketFactory>create()
                    .register("http", new PlainConnectionSocketFactory())
                    .register("https", sslsf)
                    .build();
            PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(
                    registry);
            // With these pool limits, a 21st concurrent request to one host waits for a free
            // connection even while the 2000 total is unused.
            cm.setMaxTotal(2000);//max connection
            cm.setDefaultMaxPerRoute(20);//max connect per host
            client = HttpClients.custom().setSSLSocketFactory(sslsf)
                    .setConnectionManager(cm).build();

        } catch (Exception e) {
            LOG.error(e);
        }
    }

    public static String doGet(String url, Map<String, Object> params) {
        String responseData = null;
        CloseableHttpResponse response = null;
        HttpGet method = null;
        try {
            method = new HttpGet(buildUrl(url, params));
            response = client.execute(method);
            int status = response.getStatusLine().getStatusCode();
            // A 500 body is returned like a 200 body, so callers receive the server's error text
            // and can't tell the two apart by the result.
            if (HttpStatus.SC_OK == status || HttpStatus.SC_INTERNAL_SERVER_ERROR == status) {
                responseData = IOUtils.toString(response.getEntity().getContent(), "UTF-8");
            }
        } catch (Exception ex) {
            LOG.error(ex);
        } finally {
            // Runs on every path, so the pooled connection is released even when reading the body
            // fails.
            closeResponse(method, response);
        }

        return responseData;
    }

    public static String doPost(String url, Map<String, Object> params) {
        String responseData = null;
        CloseableHttpResponse response = null;
        HttpPost method = null;
        try {
            method = new HttpPost(url);
            // A null map gives a null entity, so the request is sent without a body.
            method.setEntity(buildEntity(params));
            response = client.execute(method);
            int status = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == status || HttpStatus.SC_INTERNAL_SERVER_ERROR == status) {
                responseData = IOUtils.toString(response.getEntity().getContent(), "UTF-8");
            }
        } catch (Exception ex) {
            LOG.error(ex);
        } finally {
            closeResponse(method, response);
        }

        return responseData;
    }

    public static String doPut(String url, Map<String, Object> params) {
        String responseData = null;
        CloseableHttpResponse response = null;
        HttpPut method = null;
        try {
            method = new HttpPut(url);
            method.setEntity(buildEntity(params));
            response = client.execute(method);
            int status = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == status || HttpStatus.SC_INTERNAL_SERVER_ERROR == status) {
                responseData = IOUtils.toString(response.getEntity().getContent(), "UTF-8");
            }
        } catch (Exception ex) {
            LOG.error(ex);
        } finally {
            closeResponse(method, response);
        }

        return responseData;
    }

    public static String doDelete(String url, Map<String, Object> params) {
        String responseData = null;
        CloseableHttpResponse response = null;
        HttpDelete method = null;
        try {
            method = new HttpDelete(buildUrl(url, params));
            response = client.execute(method);
            int status = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == status || HttpStatus.SC_INTERNAL_SERVER_ERROR == status) {
                responseData = IOUtils.toString(response.getEntity().getContent(), "UTF-8");
            }
        } catch (Exception ex) {
            LOG.error(ex);
        } finally {
            closeResponse(method, response);
        }

        return responseData;
    }

    /**
     * Closing the response hands its connection back to the pool. A close failure is only printed,
     * never rethrown.
     */
    private static void closeResponse(HttpRequestBase request, CloseableHttpResponse response) {
        if (response != null) {
            try {
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Form-encodes the map as UTF-8 name=value pairs. A null map returns null, and an empty map
     * gives an empty body. A null value throws NullPointerException, which the calling request
     * method catches, returning null.
     */
    @SuppressWarnings("unchecked")
    private static HttpEntity buildEntity(Map<String, Object> params) throws UnsupportedEncodingException {
        HttpEntity paramsEntity = null;
        if (params != null) {
            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
            for (Iterator iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, Object> param = (Map.Entry<String, Object>) iterator.next();
                nvps.add(new BasicNameValuePair(param.getKey(), param.getValue().toString()));
            }
            paramsEntity = new UrlEncodedFormEntity(nvps, "UTF-8");
        }

        return paramsEntity;
    }

    /**
     * Appends params as key=value pairs without URL-encoding; a null value is written as "null". A
     * null or empty map returns the url unchanged, even a null one. A blank url with params
     * throws.
     */
    public static String buildUrl(String url, Map<String, Object> params) {
        if (params != null && params.size() != 0) {
            if (url == null || StringUtils.isBlank(url)) {
                throw new RuntimeException("url is not allow null");
            }

            StringBuilder paramBuilder = new StringBuilder(10);
            paramBuilder.append(url);

            if (!url.contains("?")) {
                paramBuilder.append("?");
            } else if (!url.endsWith("?") && !url.endsWith("&")) {
                paramBuilder.append("&");
            }

            for (Map.Entry<String, Object> param : params.entrySet()) {
                    paramBuilder.append(param.getKey())
                            .append("=")
                            .append(param.getValue())
                            .append("&");
            }

            String p = paramBuilder.toString();
            // With at least one param the text always ends in "&", so dropping the last char
            // removes exactly that separator.
            url = p.substring(0, p.length() - 1);
        }

        return url;
    }

}
