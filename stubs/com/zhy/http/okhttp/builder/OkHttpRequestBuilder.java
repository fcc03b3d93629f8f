/*
 * Builds an okhttp Request: headers are added for GET and POST alike, GET parameters go on the
 * query string, and POST sends a url-encoded form unless a file was added. With a file it sends a
 * multipart form, typing each file from its name, or application/octet-stream.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for okhttputils' GetBuilder / PostFormBuilder: a(k, v) adds a parameter (query for GET,
 * form field for POST), b(k, v) a header, a() builds the call.
 */
public class OkHttpRequestBuilder {

    public final boolean post;
    public String url;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    public final List<Object[]> files = new ArrayList<Object[]>();

    public OkHttpRequestBuilder(boolean post) {
        this.post = post;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder a(String key, String value) {
        params.put(key, value);
        return this;
    }

    public OkHttpRequestBuilder b(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public OkHttpRequestBuilder addFile(String name, String fileName, File file) {
        files.add(new Object[] { name, fileName, file });
        return this;
    }

    public RequestCall a() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (!post) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            return new RequestCall(builder.url(urlBuilder.build()).get().build());
        }
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Object[] file : files) {
                String type = URLConnection.getFileNameMap().getContentTypeFor((String) file[1]);
                multipart.addFormDataPart((String) file[0], (String) file[1],
                        RequestBody.create(MediaType.get(type == null ? "application/octet-stream" : type), (File) file[2]));
            }
            body = multipart.build();
        }
        return new RequestCall(builder.url(url).post(body).build());
    }
}
