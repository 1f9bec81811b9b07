// Stand-in for xUtils 2 HttpHandler: runs one request on a background pool and reports to its callback on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpHandler<T> {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpHandler");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final HttpClient client;
    private final CookieStore cookieStore;
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private Handler mainHandler;
    private volatile HttpRequestBase request;
    private volatile boolean cancelled;
    private boolean finished;

    public HttpHandler(HttpClient client, CookieStore cookieStore, HttpRequest.HttpMethod method, String url,
                       RequestParams params, RequestCallBack<T> callBack) {
        this.client = client;
        this.cookieStore = cookieStore;
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
    }

    /** Calls onStart on the main thread, then sends the request on the pool. */
    public void start() {
        mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onStart();
                    EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            send();
                        }
                    });
                }
            }
        });
    }

    private void send() {
        try {
            final String body = fetch();
            final long length = body == null ? 0 : body.getBytes("UTF-8").length;
            postToMain(false, new Runnable() {
                @Override
                public void run() {
                    // onLoading fires only once, after the whole body has been read, with total
                    // and current equal. xUtils 2 reports progress while the response is still
                    // being read.
                    callBack.onLoading(length, length, false);
                }
            });
            postToMain(true, new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    callBack.onSuccess(new ResponseInfo<T>((T) body));
                }
            });
        } catch (Exception e) {
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.getMessage(), e);
            postToMain(true, new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, error.getMessage());
                }
            });
        }
    }

    /** Sends the request and returns the body as UTF-8 text; a status of 300 or more throws HttpException. */
    private String fetch() throws Exception {
        String uri = url;
        if (!params.queryParams.isEmpty()) {
            uri += (uri.contains("?") ? "&" : "?") + URLEncodedUtils.format(params.queryParams, "UTF-8");
        }
        HttpEntity entity = params.getEntity();
        HttpRequestBase req;
        if (entity == null) {
            req = new HttpRequestBase() {
                @Override
                public String getMethod() {
                    return method.name();
                }
            };
        } else {
            HttpEntityEnclosingRequestBase withBody = new HttpEntityEnclosingRequestBase() {
                @Override
                public String getMethod() {
                    return method.name();
                }
            };
            withBody.setEntity(entity);
            req = withBody;
        }
        req.setURI(URI.create(uri));
        req.setHeaders(params.headers.getAllHeaders());
        request = req;
        if (cancelled) {
            req.abort();
        }
        HttpContext context = new BasicHttpContext();
        // Without a configured store each request gets a new empty one, so cookies never carry
        // over. In xUtils 2, requests fall back to the client's own cookie store, so cookies
        // persist between them.
        context.setAttribute(ClientContext.COOKIE_STORE, cookieStore != null ? cookieStore : new BasicCookieStore());
        HttpResponse response = client.execute(req, context);
        StatusLine status = response.getStatusLine();
        String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
        if (status.getStatusCode() >= 300) {
            throw new HttpException(status.getStatusCode() + " " + status.getReasonPhrase(), null);
        }
        return body;
    }

    private void postToMain(final boolean last, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    finished = last;
                    callback.run();
                }
            }
        });
    }

    /** Aborts the request and reports onCancelled, unless it has already finished or been cancelled. */
    public void cancel() {
        if (cancelled || finished) {
            return;
        }
        cancelled = true;
        HttpRequestBase req = request;
        if (req != null) {
            req.abort();
        }
        callBack.onCancelled();
    }
}
