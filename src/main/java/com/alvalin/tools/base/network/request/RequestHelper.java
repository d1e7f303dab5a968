/*
 * Static front end that starts HttpClient requests, runs them on the IO scheduler, parses each
 * response body as JSON into the given Type, and delivers the results to a ResponseCallback on the
 * Android main thread. Most methods treat the parsed value as an HttpResult and turn a non-ok
 * status into an ApiException. The form-post method passes the parsed value through unchecked. An
 * optional lifecycle provider ends the stream when the activity is destroyed, and the callback
 * receives the Disposable so it can cancel the request.
 */
package com.alvalin.tools.base.network.request;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.tools.base.network.model.HttpResult;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class RequestHelper {

    /**
     * A null url or type ends the call at once with onError(null), and no request is sent.
     */
    public static void requestGet(String url, HashMap<String, String> header, HashMap<String, String> params, Type type, ResponseCallback responseCallback, LifecycleProvider<ActivityEvent> lifecycle) {
        if (url == null || type == null) {
            if (responseCallback != null) {
                responseCallback.onError(null);
            }
            return;
        }
        subscribeAndParse(HttpClient.getInstance().requestGet(url, header, params), type, responseCallback, lifecycle);
    }

    public static void requestPostJson(String url, HashMap<String, String> header, HashMap<String, String> params, Object body, Type type, ResponseCallback responseCallback, LifecycleProvider<ActivityEvent> lifecycle) {
        if (url == null || type == null) {
            if (responseCallback != null) {
                responseCallback.onError(null);
            }
            return;
        }
        subscribeAndParse(HttpClient.getInstance().requestPostJson(url, header, params, body), type, responseCallback, lifecycle);
    }

    /**
     * This is the only method that uses subscribeAndDispatch, so its result reaches onSuccess
     * without any status check.
     */
    public static void requestPostForm(String url, HashMap<String, String> header, HashMap<String, String> params, Map<String, String> body, Type type, ResponseCallback responseCallback, LifecycleProvider<ActivityEvent> lifecycle) {
        if (url == null || type == null) {
            if (responseCallback != null) {
                responseCallback.onError(null);
            }
            return;
        }
        subscribeAndDispatch(HttpClient.getInstance().requestPostForm(url, header, params, body), type, responseCallback, lifecycle);
    }

    public static void requestPost(String url, HashMap<String, String> header, HashMap<String, String> params, Type type, ResponseCallback responseCallback, LifecycleProvider<ActivityEvent> lifecycle) {
        if (url == null || type == null) {
            if (responseCallback != null) {
                responseCallback.onError(null);
            }
            return;
        }
        subscribeAndParse(HttpClient.getInstance().requestPost(url, header, params), type, responseCallback, lifecycle);
    }

    /**
     * requestUpload returns null when the file is missing, and subscribeAndParse reports that case
     * as an error.
     */
    public static void requestUpload(String url, HashMap<String, String> header, HashMap<String, String> params, String pathUrl, Type type, ResponseCallback responseCallback, LifecycleProvider<ActivityEvent> lifecycle) {
        if (url == null || type == null) {
            if (responseCallback != null) {
                responseCallback.onError(null);
            }
            return;
        }
        subscribeAndParse(HttpClient.getInstance().requestUpload(url, header, params, pathUrl), type, responseCallback, lifecycle);
    }

    /**
     * Parses the body as an HttpResult and reports success only when its status is ok.
     */
    private static void subscribeAndParse(Flowable<ResponseBody> call, final Type type, final ResponseCallback responseCallback, LifecycleProvider<ActivityEvent> lifecycle) {
        // A null call comes from HttpClient.requestUpload when the file path is null or the file
        // does not exist, and is reported as a bare Throwable.
        if (call == null) {
            if (responseCallback != null) {
                responseCallback.onError(new Throwable());
            }
            return;
        }
        // The request, the parsing and callback.map all run on an IO thread, because map runs on
        // the emitting thread. Only the subscriber callbacks move to the main thread. In RxJava 2
        // a null returned from this map becomes a NullPointerException that goes to the error
        // path, so a body that fails to parse ends in onError.
        Flowable<Object> flowable = call.subscribeOn(Schedulers.io()).map(body -> {
            Object data = parseBody(body, type);
            if (responseCallback != null){
                return responseCallback.map(data);
            }else {
                return data;
            }
        }).observeOn(AndroidSchedulers.mainThread());
        if (lifecycle != null) {
            // Ends the stream at ActivityEvent.DESTROY, after which neither onSuccess nor onError is called.
            flowable = flowable.compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY));
        }
        Disposable disposable = flowable.subscribe(o -> {
            // The value from parseBody and callback.map must be an HttpResult here, so type and
            // map have to produce one.
            HttpResult result = (HttpResult) o;
            String code = result.getCode();
            String msg = result.getMessage();
            if (result.isOk()) {
                if (responseCallback != null) {
                    responseCallback.onSuccess(result);
                }
            } else {
                if (responseCallback != null) {
                    // A result whose status is not ok is turned into an ApiException carrying the
                    // server's code and message.
                    responseCallback.onError(new ApiException(code, msg));
                }
            }
        }, throwable -> {
            if (responseCallback != null) {
                handleError(throwable, responseCallback);
            }
        });
        // The Disposable is handed over after the subscription has started, so the callback can
        // cancel the request later.
        if (responseCallback != null) {
            responseCallback.onDisposable(disposable);
        }
    }

    /**
     * Delivers the parsed body without checking its result status.
     */
    private static void subscribeAndDispatch(Flowable<ResponseBody> call, final Type type, final ResponseCallback responseCallback, LifecycleProvider<ActivityEvent> lifecycle) {
        // There is no null check on call here. Its only caller passes HttpClient.requestPostForm's
        // result, which is never null.
        Flowable<Object> flowable = call.subscribeOn(Schedulers.io()).map(body -> {
            Object data = parseBody(body, type);
            if (responseCallback != null){
                return responseCallback.map(data);
            }else {
                return data;
            }
        }).observeOn(AndroidSchedulers.mainThread());
        if (lifecycle != null) {
            flowable = flowable.compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY));
        }
        Disposable disposable = flowable.subscribe(o -> {
            if (responseCallback != null) {
                responseCallback.onSuccess(o);
            }
        }, throwable -> {
            if (responseCallback != null) {
                handleError(throwable, responseCallback);
            }
        });
        if (responseCallback != null) {
            responseCallback.onDisposable(disposable);
        }
    }

    /**
     * body.string() reads and consumes the whole response. A read or JSON failure is logged and
     * returns null.
     */
    private static Object parseBody(ResponseBody body, Type type) {
        if (body == null) {
            return null;
        }
        Object data = null;
        try {
            data = JsonUtils.fromJson(body.string(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * For an HTTP error status, the error body is parsed as an ApiException. That object is
     * delivered if parsing yields one. Otherwise, or for any other failure, or if reading the body
     * throws IOException, the original throwable goes to onError.
     */
    private static void handleError(Throwable e, ResponseCallback callback) {
        try {
            if (e instanceof HttpException) {
                HttpException exception = (HttpException) e;
                ResponseBody body = exception.response().errorBody();
                if (body != null) {
                    ApiException apiException = JsonUtils.fromJson(body.string(), ApiException.class);
                    if (apiException != null) {
                        callback.onError(apiException);
                        return;
                    }
                }
            }
            callback.onError(e);
        } catch (IOException ioException) {
            callback.onError(e);
        }
    }
}
