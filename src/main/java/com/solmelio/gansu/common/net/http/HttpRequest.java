/*
 * Sends one blocking HTTP call per method through a shared OkHttp client and returns a parsed
 * CommonResponse subtype, the body text or a saved file. Every public method goes through call,
 * which appends the path to url, maps the result onto the static apiHost, builds the body from the
 * RequestType and throws on any non-2xx status. Each caller catches every exception, logs it with
 * url and returns its own failure value. apiHost must be set, as BaseDao does, before the first
 * call.
 */
package com.solmelio.gansu.common.net.http;

import android.content.Context;

import com.google.gson.Gson;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.net.download.DownloadHelper.DownloadTask.ProgressListener;
import com.solmelio.gansu.common.net.http.model.RequestParam;
import com.solmelio.gansu.common.net.http.model.RequestType;
import com.solmelio.gansu.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A request to the url plus the path given to each call, on the ApiHost.
 */
public class HttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    /** Set by BaseDao. */
    public static ApiHost apiHost;
    private final String url;

    public HttpRequest(String url, Context context) {
        this.url = url;
    }

    public RequestParam buildParam(String name, Object value) {
        return new RequestParam(name, value);
    }

    /** Never null: a failed call is logged and gives a new instance with _success false. */
    public <T extends CommonResponse> T request(Class<T> type, RequestType method, Map<String, String> map, RequestParam... params) {
        // The Response closes when the block ends, so the body is read inside it.
        try (Response response = call("", method, map, params)) {
            T result = GSON.fromJson(response.body().charStream(), type);
            // Gson returns null for an empty body, which then falls through to the default
            // instance.
            if (result != null) return result;
        } catch (Exception e) {
            LogUtil.error("HttpRequest " + url + " " + e);
        }
        // Built from "{}", so _success is false and message and data stay null.
        return GSON.fromJson("{}", type);
    }

    /** The body, or null on failure. */
    public String requestString(String path, RequestType method) {
        try (Response response = call(path, method, null)) {
            return response.body().string();
        } catch (Exception e) {
            LogUtil.error("HttpRequest " + url + " " + e);
            return null;
        }
    }

    /** DOWNLOAD streams the body into the "file" param: 0 on success, else no file is left. */
    public int execute(String path, RequestType method, RequestParam... params) {
        File file = null;
        ProgressListener listener = null;
        // Picks the target file and listener by name; a later param with the same name overrides
        // an earlier one.
        for (RequestParam param : params) {
            if (param.getName().equals("file")) file = (File) param.getValue();
            if (param.getName().equals("callback")) listener = (ProgressListener) param.getValue();
        }
        // Resources open in order, so when call throws on an HTTP error the output file is never
        // created.
        try (Response response = call(path, method, null); OutputStream out = new FileOutputStream(file)) {
            long total = response.body().byteStream().transferTo(out);
            // Progress is reported once, only after the whole body is written, with current equal
            // to total.
            if (listener != null) listener.onProgress(total, total, true);
            return 0;
        } catch (Exception e) {
            LogUtil.error("HttpRequest " + url + " " + e);
            if (file != null) file.delete();
            return 1;
        }
    }

    /** GET sends the map as a query, POST as a form, POSTFILE as a multipart form with the files. */
    private Response call(String path, RequestType method, Map<String, String> map, RequestParam... files) throws IOException {
        // HttpUrl.get throws IllegalArgumentException on a malformed URL, which the callers' catch
        // blocks also absorb.
        HttpUrl.Builder target = HttpUrl.get(apiHost.resolve(url + path)).newBuilder();
        Request.Builder request = new Request.Builder();
        if (method == RequestType.POST) {
            FormBody.Builder form = new FormBody.Builder();
            map.forEach(form::add);
            request.post(form.build());
        } else if (method == RequestType.POSTFILE) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            map.forEach(form::addFormDataPart);
            for (RequestParam param : files) {
                File file = (File) param.getValue();
                form.addFormDataPart(param.getName(), file.getName(), RequestBody.create(file, null));
            }
            request.post(form.build());
        } else if (map != null) {
            map.forEach(target::addQueryParameter);
        }
        Response response = CLIENT.newCall(request.url(target.build()).build()).execute();
        if (response.isSuccessful()) return response;
        // Closed here since the caller never receives a failed Response.
        response.close();
        throw new IOException("HTTP " + response.code());
    }
}
