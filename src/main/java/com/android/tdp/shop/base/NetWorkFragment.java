/*
 * Gives fragments the same request pipeline as the activity base. Requests carry a bearer token, a
 * shared loading dialog is counted through the handlers list, and JSON replies are routed by their
 * code field to onRequestSuccess or onRequestError. Only form bodies are staged here, through
 * setBodyParams, and staged body data and files go out only with POST. onCreate builds the root
 * view once through createView and binds it with ViewUtils.inject, and onCreateView keeps
 * returning that same view. setUserVisibleHint records visibility and calls onUserVisible, which
 * runs initViews, either at once when the view exists or later from onCreate.
 */
package com.android.tdp.shop.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.tdp.shop.R;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.LogUtils;
import com.android.tdp.shop.util.UserSession;
import com.android.tdp.shop.custom.LoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetWorkFragment extends Fragment {

    private static final String TAG = NetWorkFragment.class.getSimpleName();
    private LoadingDialog loadingDialog;
    /**
     * Built once in onCreate and returned by every onCreateView call, so view state survives while
     * the fragment's view is recreated.
     */
    private View rootView;
    private List<NameValuePair> bodyParams;
    /**
     * Set by setBodyParams and cleared only by the next POST. Requests with other methods leave
     * the staged pairs in place.
     */
    private boolean bodyPending;


    private File[] files;
    private String[] fileKeys;
    /**
     * request's POST branch sends the files when this flag is set, pairing fileKeys and files by
     * index.
     */
    private boolean filesPending;

    /**
     * Holds the last value from setUserVisibleHint. onCreate reads it to catch a visible hint that
     * arrived before the view was built.
     */
    protected boolean userVisible;
    /**
     * Captured in onCreate. finishRequest and showLoadingDialog use it to check isFinishing.
     */
    protected Activity activity;

    private HttpUtils httpUtils;
    /**
     * Holds one entry per request still running. finishRequest removes each as it ends, and
     * onDestroy cancels the rest.
     */
    private Vector<HttpHandler<String>> handlers;

    /**
     * 加载view
     *
     * @param inflater
     * @return
     */
    protected abstract View createView(LayoutInflater inflater);

    /**
     * 请求结束，移除请求，全部结束时关闭loadingDialog
     */
    public void finishRequest(HttpHandler<String> handler) {
        // Drops the entry of the request that finished. The dialog is dismissed only when the last
        // recorded request ends.
        if (handlers.size() > 1) {
            // Drops only this request's entry while others are still running, e.g. sizes 3 to 2 to
            // 1.
            handlers.remove(handler);
        } else {
            // The dialog is dismissed only when it is showing and the host activity is not
            // finishing.
            if (!activity.isFinishing() && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Clearing also covers the case where the list is already empty.
            handlers.clear();
        }
    }

    /**
     * 请求开始
     *
     * @param requestCode
     */
    protected void onRequestStart(int requestCode) {

    }

    /**
     * 请求进度
     */
    protected void onLoadingProgress(long total, long current, boolean isUploading, int requestCode) {

    }

    public void request(HttpRequest.HttpMethod method, String url, int requestCode, boolean showLoadingDialog) {
        // Empty arrays pass the length check and add no query parameters.
        request(method, url, new String[]{}, new String[]{}, requestCode, showLoadingDialog);
    }

    public void request(HttpRequest.HttpMethod method, String url, String[] keys, String[] values, int requestCode, boolean showLoadingDialog) {
        boolean netOk = true;
        // When offline, the error callback fires before the length check, so mismatched arrays
        // still throw after onRequestError. Matching arrays return without sending.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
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

        // The Authorization header is added to every request. Unlike the activity base, no JSON
        // content type is offered here.
        params.addHeader("Authorization", "Bearer " + UserSession.getToken());
        for (int i = 0; i < keys.length; i++) {
            params.addQueryStringParameter(keys[i], values[i]);
        }
        // Only POST consumes staged data. A PUT or GET leaves both the body and the files pending
        // for the next POST.
        if (method == HttpRequest.HttpMethod.POST) {
            if (bodyPending) {
                params.addBodyParameter(bodyParams);
                bodyPending = false;
            }
            if (filesPending) {
                for (int i = 0, len = fileKeys.length; i < len; i++) {
                    params.addBodyParameter(fileKeys[i], files[i]);
                }
                filesPending = false;
            }
        }
        // Cache size 0 and a null cookie store are applied to the shared instance before every
        // send.
        httpUtils.configHttpCacheSize(0);
        httpUtils.configCookieStore(null);
        HttpHandler<String> handler = httpUtils.send(method, url, params, callBack);
        // The callback gets its handler so finishRequest can remove the matching entry.
        callBack.handler = handler;
        // Recording the handler lets onDestroy cancel it and lets finishRequest count the requests
        // in flight.
        handlers.add(handler);
    }


    /**
     * 请求错误
     *
     * @param message
     * @param requestCode
     */
    protected abstract void onRequestError(String message, int requestCode, String errorCode);

    /**
     * 请求成功
     *
     * @param jsonObject
     * @param requestCode
     */
    protected abstract void onRequestSuccess(JSONObject jsonObject, int requestCode);

    /**
     * 设置表单提交参数
     *
     * @param bodyParams
     * @param bodyValues
     */
    public void setBodyParams(String[] bodyParams, String[] bodyValues) {
        if (bodyParams.length != bodyValues.length) {
            throw new IllegalArgumentException("check your BodyParams key or value length!");
        }
        // A fresh list replaces any pairs staged earlier rather than adding to them.
        this.bodyParams = new ArrayList<>();
        String logStr = "body参数：";
        NameValuePair pair = null;
        for (int i = 0; i < bodyParams.length; i++) {
            pair = new BasicNameValuePair(bodyParams[i], bodyValues[i]);
            logStr += bodyParams[i] + "=" + bodyValues[i] + "&";
            this.bodyParams.add(pair);
        }
        // Trims the trailing ampersand, so keys {"a","b"} and values {"1","2"} log as a=1&b=2. An
        // empty input has no ampersand to trim.
        if (logStr.lastIndexOf("&") > 0) {
            logStr = logStr.substring(0, logStr.length() - 1);
        }
        bodyPending = true;
        LogUtils.log(TAG, logStr);
    }

    /**
     * 弹出loadingDialog
     */
    public void showLoadingDialog() {
        // Showing only when hidden lets concurrent requests share one dialog. activity must
        // already be set by onCreate.
        if (!loadingDialog.isShowing() && !activity.isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * 请求取消
     *
     * @param requestCode
     */
    protected void onRequestCancelled(int requestCode) {

    }


    /**
     * 返回结果处理
     */
    private class ResultCallback extends RequestCallBack<String> {

        private boolean showDialog;
        private int requestCode;
        private HttpHandler<String> handler;

        public ResultCallback(int requestCode, boolean showDialog, boolean netOk) {
            this.requestCode = requestCode;
            this.showDialog = showDialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Requests without the dialog are still counted. The dialog stays up until every
            // tracked request, including these, has finished.
            if (showDialog) {
                showLoadingDialog();
            }
            NetWorkFragment.this.onRequestStart(requestCode);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            NetWorkFragment.this.onRequestCancelled(requestCode);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Bookkeeping runs before the reply is parsed, so the subclass sees the dialog already
            // updated.
            NetWorkFragment.this.finishRequest(handler);
            if (responseInfo != null) {
                String body = responseInfo.result;
                if (!CommonUtils.isEmptyString(body)) {
                    try {
                        JSONObject json = new JSONObject(body);
                        if (json != null) {
                            String code = json.optString("code");
                            // Because && binds tighter than ||, this reads (non-empty and
                            // K-000000) or K-000009. A missing code becomes "" and fails both
                            // tests, so it goes to onRequestError with the server message.
                            if (!CommonUtils.isEmptyString(code) && code.equals("K-000000") || code.equals("K-000009")) {
                                NetWorkFragment.this.onRequestSuccess(json, requestCode);
                            } else {
                                onRequestError(json.optString("message"), requestCode, code);
                            }
                        } else {
                            //请求失败
                            String failureText = getResources().getString(R.string.result_failure);
                            NetWorkFragment.this.onRequestError(failureText, requestCode, "");
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only printed, and neither subclass
                        // callback fires.
                        e.printStackTrace();
                    }
                } else {
                    //请求结果为空
                    String failureText = getResources().getString(R.string.result_failure);
                    // An empty body is reported with result_failure and an empty error code.
                    NetWorkFragment.this.onRequestError(failureText, requestCode, "");
                }
            } else {
                //请求结果为空
                String failureText = getResources().getString(R.string.result_failure);
                NetWorkFragment.this.onRequestError(failureText, requestCode, "");
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            String failureText = getResources().getString(R.string.result_failure);
            LogUtils.log(TAG, "请求结果失败: " + s);
            NetWorkFragment.this.onRequestError(failureText, requestCode, "");
            // Here the subclass error callback runs before finishRequest, so the dialog is still
            // showing while onRequestError runs.
            NetWorkFragment.this.finishRequest(handler);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            // Progress is forwarded with the request code to tell concurrent transfers apart.
            NetWorkFragment.this.onLoadingProgress(total, current, isUploading, requestCode);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is read here, so the fragment must already be attached when onCreate runs.
        activity = getActivity();
        loadingDialog = new LoadingDialog(getActivity());
        httpUtils = HttpUtilsProvider.getHttpUtils();
        // Sets a 50000 ms timeout on the shared HttpUtils, which also affects other users of that
        // instance.
        httpUtils.configTimeout(50000);
        httpUtils.configUserAgent("");
        handlers = new Vector<HttpHandler<String>>();
        // The view is built here rather than in onCreateView, so it exists as soon as the fragment
        // is created. ViewUtils.inject binds this fragment's annotated fields against rootView.
        rootView = createView(LayoutInflater.from(activity));
        ViewUtils.inject(this, rootView);
        // A pager may have marked the fragment visible before the view existed.
        if (userVisible) {
            onUserVisible();
        }
    }


    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 加载子控件
     *
     * @param viewId
     * @return
     */
    public View findViewById(int viewId) {
        // Returns null before onCreate has built rootView.
        return rootView == null ? null : rootView.findViewById(viewId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The same rootView is returned on every call, so it is first detached from the container
        // it was added to last time. Android does not allow adding a view that already has a
        // parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 当前Fragment是可见的
     */
    protected void onUserVisible() {
        // Runs each time the fragment becomes visible, so initViews may run more than once.
        initViews();
    }

    /**
     * 当前Fragment是不可见的
     */
    protected void onUserInvisible() {
        // nothing to do by default
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the handlers that finishRequest has not yet removed.
        for (HttpHandler<String> handler : handlers) {
            handler.cancel();
        }
    }

    /**
     * @param isFragmentVisible false：不可见 true：可见
     */
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);
        // Reads back the hint just passed to super, so it matches isFragmentVisible.
        if (getUserVisibleHint()) {
            userVisible = true;
            // Before onCreate there is no view yet; onCreate then calls onUserVisible.
            if (rootView != null) {
                onUserVisible();
            }
        } else {
            userVisible = false;
            // Unlike the visible branch, this runs even before onCreate has built the view.
            onUserInvisible();
        }
    }
}
