/*
 * Provides an abstract activity base that sends xUtils HTTP requests with a bearer token, shows
 * one shared loading dialog, and hands parsed JSON replies to subclass callbacks. Callers stage a
 * body with setBodyParams or setBodyJson and files with setBodyFiles, then call request. request
 * attaches the staged data to the next POST or PUT (files only to POST) and clears the pending
 * flags. Each send's handler goes into the handlers list. ResultCallback opens the dialog in
 * onStart and calls finishRequest on success or failure, which dismisses the dialog when the last
 * tracked request ends. onCreate must run first because it creates the dialog, the HttpUtils
 * reference and the handler list, and onDestroy cancels the handlers still listed.
 */
package com.android.tdp.shop.base;

import android.os.Bundle;

import com.android.tdp.shop.R;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.LogUtils;
import com.android.tdp.shop.util.UserSession;
import com.android.tdp.shop.custom.LoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetWorkActivity extends BaseActivity {

    private static final String TAG = NetWorkActivity.class.getSimpleName();
    String emptyText = "";
    //请求表单
    private List<NameValuePair> bodyParams;
    //请求json
    JSONObject bodyJson;
    //是否有待提交的body
    private boolean bodyPending;

    /**
     * Files and fileKeys are paired by index. setBodyFiles fills them and sets filesPending, and
     * the next POST sends them and clears the flag.
     */
    private File[] files;
    private String[] fileKeys;
    private boolean filesPending;

    /**
     * One dialog is shared by every request of this activity. It is created in onCreate, so any
     * request before then would reach a null field.
     */
    private LoadingDialog loadingDialog;


    /**
     * This is the process-wide instance from HttpUtilsProvider, so the timeout, cache and cookie
     * settings made here also apply to every other holder of it.
     */
    private HttpUtils httpUtils;

    /**
     * Holds one entry per request still running. finishRequest removes each as it ends, and
     * onDestroy cancels the rest.
     */
    private Vector<HttpHandler<String>> handlers;

    /**
     * 请求结束，移除请求，全部结束时关闭loadingDialog
     */
    public void finishRequest(HttpHandler<String> handler) {
        // This runs once per finished request and drops that request's entry. With three requests
        // in flight, sizes go 3 to 2 to 1, and the third completion dismisses the dialog and
        // clears the list.
        if (handlers.size() > 1) {
            // The entry is matched with Vector.remove, so only the handler stored by this request
            // is dropped.
            handlers.remove(handler);
        } else {
            // The dialog is left alone while the activity is finishing or when it is already
            // hidden.
            if (!isFinishing() && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Clearing, rather than removing one entry, also covers a list that is already empty.
            handlers.clear();
        }
    }

    /**
     * This is a no-op hook. ResultCallback.onLoading calls it with byte counts and the request
     * code so subclasses can show progress.
     */
    protected void onLoadingProgress(long total, long current, boolean isUploading, int requestCode) {

    }

    /**
     * Empty key and value arrays pass the length check and add no query parameters.
     */
    public void request(HttpRequest.HttpMethod method, String url, int requestCode, boolean isJson, boolean showLoadingDialog) {
        request(method, url, new String[]{}, new String[]{}, requestCode, isJson, showLoadingDialog);
    }

    public void request(HttpRequest.HttpMethod method, String url, String[] keys, String[] values, int requestCode, boolean isJson, boolean showLoadingDialog) {
        boolean netOk = true;
        // When offline, the error callback runs before the length check. Offline with two keys and
        // one value, onRequestError fires and then IllegalArgumentException is thrown. Offline
        // with matching arrays, the method returns without sending.
        if (!CommonUtils.isNetworkAvailable(NetWorkActivity.this)) {
            loadingDialog.dismiss();
            onRequestError(getResources().getString(R.string.network_failure), requestCode, "");
            netOk = false;
        }
        if (keys.length != values.length) {
            throw new IllegalArgumentException("check your Params key or value length!");
        }
        if (!netOk) {
            return;
        }
        ResultCallback callBack = new ResultCallback(requestCode, showLoadingDialog, netOk);
        RequestParams params = new RequestParams();

        params.addHeader("Authorization", "Bearer " + UserSession.getToken());
        if (isJson) {
            // setHeader replaces any earlier Content-type. isJson also decides which staged body
            // is sent below.
            params.setHeader("Content-type", "application/json");
        }
        // Keys and values are paired by index as query parameters, e.g. keys {"page"} and values
        // {"2"} add page=2 to the URL.
        for (int i = 0; i < keys.length; i++) {
            params.addQueryStringParameter(keys[i], values[i]);
        }
        if (method == HttpRequest.HttpMethod.POST) {
            // A GET leaves a staged body pending, so it goes out with the next POST or PUT
            // instead. Because bodyJson and bodyParams share one flag, isJson selects which of
            // them is used.
            if (bodyPending) {
                if (isJson) {
                    try {
                        // The JSON text is sent as a UTF-8 entity. An encoding exception is only
                        // printed, and the request then goes out without this body.
                        params.setBodyEntity(new StringEntity(bodyJson.toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    params.addBodyParameter(bodyParams);
                }
                bodyPending = false;
            }
            if (filesPending) {
                // This indexing relies on setBodyFiles having checked that both arrays have the
                // same length.
                for (int i = 0, len = fileKeys.length; i < len; i++) {
                    params.addBodyParameter(fileKeys[i], files[i]);
                }
                filesPending = false;
            }
        } else if (method == HttpRequest.HttpMethod.PUT) {
            if (bodyPending) {
                if (isJson) {
                    try {
                        params.setBodyEntity(new StringEntity(bodyJson.toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    params.addBodyParameter(bodyParams);
                }
                bodyPending = false;
            }
        }
        // Cache size 0 and a null cookie store are applied to the shared instance before every
        // send.
        httpUtils.configHttpCacheSize(0);
        httpUtils.configCookieStore(null);
        HttpHandler<String> handler = httpUtils.send(method, url, params, callBack);
        // The callback needs its own handler so that finishRequest can remove the right entry from
        // the list.
        callBack.handler = handler;
        // Recording the handler lets onDestroy cancel it and lets finishRequest count the requests
        // in flight.
        handlers.add(handler);
    }

    public void setBodyJson(JSONObject requestJson) {
        //json格式加上
        this.bodyJson = requestJson;
        // The JSON is held until a POST or PUT made with isJson true sends it.
        bodyPending = true;
    }

    /**
     * 请求错误
     */
    protected abstract void onRequestError(String message, int requestCode, String errorCode);

    /**
     * 请求成功
     */
    protected abstract void onRequestSuccess(JSONObject jsonObject, int requestCode);

    /**
     * 文件param
     */
    public void setBodyFiles(String[] bodyFileKeys, File[] bodyFiles) {
        // Checking before storing keeps fileKeys and files the same length for the loop in
        // request.
        if (bodyFileKeys.length != bodyFiles.length) {
            throw new IllegalArgumentException("check your BodyFile key or value length!");
        }
        this.fileKeys = bodyFileKeys;
        this.files = bodyFiles;
        String logStr = "body file参数：";
        for (int i = 0; i < bodyFileKeys.length; i++) {
            // Builds a log line such as avatar=a.png& for key "avatar" and file /x/a.png. The
            // trailing ampersand is kept here.
            logStr += bodyFileKeys[i] + "=" + bodyFiles[i].getName() + "&";
        }
        filesPending = true;
        LogUtils.log(TAG, logStr);
    }

    /**
     * 参数param
     */
    public void setBodyParams(String[] bodyParams, String[] bodyValues) {
        if (bodyParams.length != bodyValues.length) {
            throw new IllegalArgumentException("check your BodyParams key or value length!");
        }
        // A fresh list replaces any earlier staged pairs instead of merging with them.
        this.bodyParams = new ArrayList<NameValuePair>();
        String logStr = "body参数：";
        NameValuePair pair = null;
        for (int i = 0; i < bodyParams.length; i++) {
            pair = new BasicNameValuePair(bodyParams[i], bodyValues[i]);
            logStr += bodyParams[i] + "=" + bodyValues[i] + "&";
            this.bodyParams.add(pair);
        }
        // Trims the trailing ampersand: keys {"a","b"} and values {"1","2"} log as a=1&b=2. With
        // no pairs, lastIndexOf returns -1 and nothing is cut.
        if (logStr.lastIndexOf("&") > 0) {
            logStr = logStr.substring(0, logStr.length() - 1);
        }
        bodyPending = true;
        LogUtils.log(TAG, logStr);
    }

    public void showLoadingDialog() {
        // Showing only when hidden lets overlapping requests share the one dialog.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    protected void onRequestStart(int requestCode) {

    }

    protected void onRequestCancelled(int requestCode) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(NetWorkActivity.this);
        httpUtils = HttpUtilsProvider.getHttpUtils();
        // Sets a 50000 ms timeout on the shared instance.
        httpUtils.configTimeout(50000);
        handlers = new Vector<HttpHandler<String>>();
    }

    /**
     * 返回结果处理
     */
    private class ResultCallback extends RequestCallBack<String> {

        private boolean showDialog;
        private int requestCode;
        /**
         * request assigns this right after send returns, and the success and failure paths pass it
         * to finishRequest.
         */
        private HttpHandler<String> handler;

        public ResultCallback(int requestCode, boolean showDialog, boolean netOk) {
            this.requestCode = requestCode;
            this.showDialog = showDialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Requests that do not want the dialog are still counted in handlers. If A shows the
            // dialog and B does not, A finishing takes the size from 2 to 1, and the dialog stays
            // up until B ends.
            if (showDialog) {
                showLoadingDialog();
            }
            NetWorkActivity.this.onRequestStart(requestCode);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            NetWorkActivity.this.onRequestCancelled(requestCode);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Bookkeeping runs first, so the dialog may already be dismissed when the subclass
            // callback runs.
            NetWorkActivity.this.finishRequest(handler);
            if (responseInfo != null) {
                String body = responseInfo.result;
                if (!CommonUtils.isEmptyString(body)) {
                    try {
                        JSONObject json = new JSONObject(body);
                        if (json != null) {
                            String code = json.optString("code");
                            // Only K-000000 and K-000009 count as success. Other codes, including
                            // "" when the field is absent, go to onRequestError. For example,
                            // {"code":"K-000123","message":"x"} produces onRequestError("x",
                            // requestCode, "K-000123").
                            if (!CommonUtils.isEmptyString(code) && (code.equals("K-000000") || code.equals("K-000009"))) {
                                NetWorkActivity.this.onRequestSuccess(json, requestCode);
                            } else {
                                onRequestError(json.optString("message"), requestCode, code);
                            }
                        } else {
                            //请求失败
                            String failureText = getResources().getString(R.string.result_failure);
                            NetWorkActivity.this.onRequestError(failureText, requestCode, "");
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only printed, and neither subclass
                        // callback fires for it.
                        e.printStackTrace();
                    }
                } else {
                    //请求结果为空
                    String failureText = getResources().getString(R.string.result_failure);
                    // An empty body is reported with the generic result_failure text and an empty
                    // error code.
                    NetWorkActivity.this.onRequestError(failureText, requestCode, "");
                }
            } else {
                //请求结果为空
                String failureText = getResources().getString(R.string.result_failure);
                NetWorkActivity.this.onRequestError(failureText, requestCode, "");
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Transport failures update the dialog bookkeeping, then reach the subclass with a
            // generic failure text.
            NetWorkActivity.this.finishRequest(handler);
            String failureText = getResources().getString(R.string.result_failure);
            NetWorkActivity.this.onRequestError(failureText, requestCode, "");
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            // Progress is forwarded with the request code so a subclass can tell concurrent
            // transfers apart.
            NetWorkActivity.this.onLoadingProgress(total, current, isUploading, requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the handlers still listed. Ones that finishRequest already dropped are not
        // touched.
        for (HttpHandler<String> handler : handlers) {
            handler.cancel();
        }
    }
}
