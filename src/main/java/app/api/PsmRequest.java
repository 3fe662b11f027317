/*
 * Shared base for this service's API requests. Subclasses set url, method and body in their
 * constructors, add parameters through helpers such as setStart and setResultCount, then call
 * submit. submit hands an HttpRequest, with this object as its callback, to the shared
 * RequestQueue or to its pending list. When shouldDeliver is called, this class reads the response
 * body, parses it into response and records statusCode, failed and any error message and code;
 * subclasses call it first and then read response. cancelRequest finds queued or running requests
 * by url, and reset returns most per-call fields to their defaults.
 */
package app.api;

import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

import acookie.StringUtils;

import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import net.httpqueue.HttpRequest;
import net.httpqueue.RequestCallback;
import net.httpqueue.RequestQueue;
import net.httpqueue.RequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * PsmAPI共通クラス
 * </p>
 *
 */
public abstract class PsmRequest implements RequestCallback{

    /**
     * Full request url; for GET it also carries every appended parameter, and cancelRequest
     * matches on it.
     */
    public String url = "";

    // ApiRequest
    public ProgressListener listener = null;
    public ApiCallback progressListener = null;
    public int requestCode = 0;		// 何に対するリクエストなのかを示す 番号 (Arbitrary number to differenciate multiple requests from each other.)

    // HttpRequest
    public boolean success = false;
    public int method = 1;		// 1: GET, 2: POST
    public String body = null;
    public Map<String, String> headers = null;
    /**
     * Passed to HttpRequest in submit and handed back in the ApiCallback notifications of
     * subclasses.
     */
    public Object tag = null;
    public int statusCode = 0;
    /**
     * Only set to true, in shouldDeliver; reset is the one place that clears it.
     */
    public boolean failed = false;
    public String errorMessage = "";
    public String errorCode = "";
    public JSONObject response = null;

    static {
        // Runs when the class is first loaded and dereferences SingleEntryApplication.instance, so
        // that instance must exist by then or class initialisation fails.
        SingleEntryApplication.instance.getApplicationContext();
    }

    /**
     * このリクエストを実行
     */
    public void submit() {
        String request_url = url;
        RequestQueue queue = RequestQueue.instance;
        // Starts the request directly while running tasks are below RequestQueue.maxTasks.
        // Otherwise it waits in pendingRequests, added under queue.lock, the same lock
        // cancelRequest holds while reading and editing that list.
        if (queue.tasks.size() < RequestQueue.maxTasks) {
            queue.start(new HttpRequest(request_url, this, method, body, headers, tag));
        } else {
            // 実行中のタスクが上限に達している場合は待ち行列に追加
            synchronized (queue.lock) {
                RequestQueue.pendingRequests.add(new HttpRequest(request_url, this, method, body, headers, tag));
            }
        }
    }

    /**
     * リクエストがキャンセルできるものの場合、 url を引数にこのメソッドを実行。
     */
    public void cancelRequest() {
        RequestQueue queue = RequestQueue.instance;
        String target = url;
        boolean queued = false;
        synchronized (queue.lock) {
            LinkedList<HttpRequest> pending = RequestQueue.pendingRequests;
            // First pass only checks whether any pending request has this url; nothing is removed
            // yet.
            ListIterator<HttpRequest> iterator = pending.listIterator(0);
            while (iterator.hasNext()) {
                if (iterator.next().url.equals(target)) {
                    queued = true;
                    break;
                }
            }
        }
        // Matching is by full url. For POST the url holds no parameters, so every pending or
        // running POST to the same endpoint is affected.
        if (queued || queue.isRunning(target)) {
            // 待ち行列から取り除き、実行中のタスクをキャンセル
            synchronized (queue.lock) {
                ListIterator<HttpRequest> iterator = RequestQueue.pendingRequests.listIterator(0);
                while (iterator.hasNext()) {
                    HttpRequest request = iterator.next();
                    if (request.url.equals(target)) {
                        // Each matching pending request is posted to the queue's handler as
                        // message 0, with the request as its object, before it is removed from the
                        // list.
                        Message message = queue.handler.obtainMessage(0, request);
                        queue.handler.sendMessage(message);
                        iterator.remove();
                    }
                }
            }
            // Running tasks are scanned without queue.lock; a task is cancelled only if its state
            // is running and its url matches.
            for (int i = 0; i < queue.tasks.size(); i++) {
                RequestTask task = queue.tasks.get(i);
                if (task.state.running && task.request.url.equals(target)) {
                    task.cancel();
                }
            }
        }
    }

    public void appendSeparator() {
        // A null body becomes empty so that the next key=value starts the body. A non-null body is
        // rebuilt by StringUtils.appendPair from the current body and '&'.
        if (body == null) {
            body = "";
        } else {
            StringBuilder b = new StringBuilder();
            body = StringUtils.appendPair(b,body,"&");
        }
    }

    /**
     * Returns method to GET and clears body, headers, tag, status, failure and response; url,
     * errorCode, both listeners and requestCode are left as they are.
     */
    public void reset() {
        success = false;
        method = 1;
        body = null;
        headers = null;
        tag = null;
        statusCode = 0;
        failed = false;
        errorMessage = "";
        response = null;
    }

    @Override
    public boolean shouldDeliver(HttpRequest request) {
        // Recorded before any check, so statusCode is available even when the call then reports
        // failure.
        statusCode = request.statusCode;

        String string = "";
        try {
            InputStream is = request.responseStream;
            if (is != null) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();

                String line;
                // Lines are joined without their line breaks, which JSON parsing does not need.
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();
                string = sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read error is treated below the same way as an empty body.
            string = null;
        }

        // failed?
        boolean results_isNull = (string == null);
        boolean results_equalsNull = !results_isNull && string.equals("");
        boolean results_equalsNull2 = (string == "");
        // Null or empty text marks failure and returns before any parsing.
        if (results_isNull || results_equalsNull || results_equalsNull2) {
            failed = true;
            return false;
        }

        try {
            response = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parse errors are only logged; a null response at this point marks failure.
        if (response == null) {
            failed = true;
            return false;
        }

        // Any status other than 200 is a failure even with valid JSON. If the body has an Error
        // object, its Message and then its Code are copied; a missing key is logged and stops the
        // copying there.
        if (200 != statusCode) {
            failed = true;

            try {
                if (response.has("Error")) {
                    errorMessage = response.getJSONObject("Error").getString("Message");
                    errorCode = response.getJSONObject("Error").getString("Code");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

        // True only for a non-empty body that parses as a JSON object and arrives with status 200.
        return true;
    }

    /**
     * 数値の件数のパラメータ追加用のヘルパー
     * @param count
     */
    public void setResultCount(int count) {
        // Example for GET: url '...?output=json' with setResultCount(20) becomes
        // '...?output=json&results=20'. For POST the pair goes into body after appendSeparator.
        if (method == 2) {
            appendSeparator();
            StringBuilder b = new StringBuilder();
            body = b.append(body).append("results=").append(count).toString();
        } else {
            StringBuilder b = new StringBuilder();
            url = b.append(url).append("&results=").append(count).toString();
        }
    }

    /**
     * 数値のインデックスのパラメータ追加用のヘルパー
     * @param index
     */
    public void setStart(int index) {
        // Same pattern as setResultCount with the key start, e.g. setStart(5) adds start=5.
        if (method == 2) {
            appendSeparator();
            StringBuilder b = new StringBuilder();
            body = b.append(body).append("start=").append(index).toString();
        } else {
            StringBuilder b = new StringBuilder();
            url = b.append(url).append("&start=").append(index).toString();
        }
    }

    /**
     * Despite the name, the pair goes into the headers map, which is created on first use and
     * which submit passes to HttpRequest as its headers argument. A repeated key replaces the
     * earlier value.
     */
    public void addParam(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

}
