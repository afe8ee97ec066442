/*
 * Sends one HTTP request through DataEngine and turns the text reply into a typed result or a
 * failure code for a callback. send serializes the body with Gson, picks POST, GET or PATCH, adds
 * the basic-auth header from the shared login model when asked, and then sorts the reply into an
 * Integer, an ErrorData, the response class or raw text. RequestTask wraps send in an AsyncTask so
 * the blocking call runs off the main thread and the caller's callback is invoked from
 * onPostExecute. Exceptions end as negative failure codes, so callers see every outcome through
 * the callback.
 */
package app.analytics;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.cysavo.pda.android.shared.data.ErrorData;
import pl.garbevio.m.comboclientmobile.model.LoginModel;
import pl.garbevio.comboclientmobile.tools.GsonUtils;
import pl.garbevio.comboclientmobile.tools.NetworkMonitor;

public abstract class ApiEngine {

    public interface Finishable {

        void onFinished();
    }

    public interface SuccessCallback<V> {

        void onSuccess(V result);
    }

    public interface FailureCallback {

        void onFailure(int resultCode);
    }

    /**
     * send calls onSuccess or onFailure and then onFinished on each path it takes.
     */
    public interface ResultCallback<V> extends SuccessCallback<V>, FailureCallback, Finishable {

    }

    /**
     * Holds the request arguments until execution; doInBackground runs send and onPostExecute
     * hands the outcome to callback.
     */
    public static class RequestTask<T, V> extends AsyncTask<Void, Void, Void> {

        protected V result;
        /**
         * Stays 0 unless onFailure ran, so onPostExecute reads 0 as success.
         */
        protected int statusCode = 0;

        protected String baseUrl;
        protected String path;
        protected T body;
        protected Class<V> responseClass;
        protected boolean requireAuth;
        protected DataEngine.HttpMethod method;
        protected HashMap<String, String> headers;
        protected HashMap<Integer, String> intParams;
        protected boolean secure;
        protected ResultCallback<V> callback;

        public RequestTask(String baseUrl, String path, T body, Class<V> responseClass, boolean requireAuth, DataEngine.HttpMethod method, HashMap<String, String> headers, HashMap<Integer, String> intParams, boolean secure, ResultCallback<V> callback) {
            this.baseUrl = baseUrl;
            this.path = path;
            this.body = body;
            this.responseClass = responseClass;
            this.requireAuth = requireAuth;
            this.method = method;
            this.headers = headers;
            this.intParams = intParams;
            this.secure = secure;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // send calls this inner callback before it returns, so result and statusCode are set
            // by the time onPostExecute reads them; onFinished stays empty because the caller's
            // onFinished is called in onPostExecute.
            send(baseUrl, path, body, responseClass, requireAuth, method, headers, intParams, secure, new ResultCallback<V>() {
                @Override
                public void onFinished() {

                }

                @Override
                public void onFailure(int resultCode) {
                    statusCode = resultCode;
                }

                @Override
                public void onSuccess(V result) {
                    RequestTask.this.result = result;
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A null callback still lets the request run; only the outcome is dropped.
            if (callback != null) {
                if (statusCode == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(statusCode);
                }
                callback.onFinished();
            }
        }
    }

    protected static Logger logger = LoggerFactory.getLogger(ApiEngine.class);
    /**
     * Shared by every request; getToken reads whatever setLoginModel stored last, so it needs to
     * be set before any request with requireTokenAuth.
     */
    protected static LoginModel loginModel;

    public static String getToken() {
        return DataEngine.basicAuthHeader(loginModel);

    }

    public static void setLoginModel(LoginModel loginModel) {
        ApiEngine.loginModel = loginModel;
    }

    /**
     * Blocks the calling thread until the reply arrives; the URL is a plain concatenation, so
     * baseUrl and path carry their own separators.
     */
    public static <V> void send(String baseUrl, String path, Object objectToSend, Class<V> responseClass, boolean requireTokenAuth, DataEngine.HttpMethod method, HashMap<String, String> headers, HashMap<Integer, String> intParams, boolean secure, ResultCallback<V> callback) {
        String url = baseUrl + path;

        try {
            // The body is serialized for every method, though the GET branch does not send it.
            String json = GsonUtils.toJson(objectToSend);
            String response;

            // Any method other than POST and GET is sent as PATCH.
            if (method == DataEngine.HttpMethod.POST) {
                response = DataEngine.post(url, json, requireTokenAuth ? getToken() : null, headers, intParams, secure);
            } else if (method == DataEngine.HttpMethod.GET) {
                response = DataEngine.get(url, requireTokenAuth ? getToken() : null, headers, intParams, secure);
            } else {
                response = DataEngine.patch(url, json, requireTokenAuth ? getToken() : null, headers, intParams, secure);
            }

            // Without a callback the reply is not parsed at all.
            if (callback == null) {
                return;
            }

            // An empty reply is a success only when the response class has the simple name String;
            // this check has to come before the empty check below, which would report -1.
            if (responseClass.getSimpleName().equals(String.class.getSimpleName()) && response != null && response.equals("")) {
                callback.onSuccess((V) response);
                callback.onFinished();
                return;
            }

            // For any other class, a missing, empty or literal null body fails with -1.
            if (response == null || response.equals("") || response.equals("null")) {
                callback.onFailure(-1);
                callback.onFinished();
                return;
            }

            Object result = null;

            // A negative integer or an ErrorData body means failure; anything else is parsed as the response class
            try {
                // Parse order matters. A body that parses as an integer stays an Integer: negative
                // values fail with that code. Other values go to onSuccess as they are when the
                // response class can hold an Integer, and are parsed as the response class otherwise.
                result = DataEngine.fromJsonClass(response, Integer.class);
                if (result instanceof Integer && (Integer) result >= 0 && !responseClass.isInstance(result)) {
                    result = DataEngine.fromJsonClass(response, responseClass);
                }
            } catch (Exception e) {
                try {
                    // A body that is not an integer is tried as ErrorData first; Code 0 or a null
                    // Description means it is parsed again as the response class instead of being
                    // reported as an error.
                    result = DataEngine.fromJsonClass(response, ErrorData.class);
                    if (((ErrorData) result).Code == 0 || ((ErrorData) result).Description == null) {
                        result = DataEngine.fromJsonClass(response, responseClass);
                    }
                } catch (JsonSyntaxException e2) {
                    try {
                        result = DataEngine.fromJsonClass(response, responseClass);
                    } catch (JsonSyntaxException e3) {
                        // As a last resort a String class gets the raw text; any other class gets
                        // null, which still reaches onSuccess below.
                        if (responseClass.getSimpleName().equals(String.class.getSimpleName())) {
                            result = (V) response;
                        } else {
                            result = null;
                        }
                        logger.error(response.toString());
                    }
                }
            }

            // Only a negative Integer or an ErrorData fails; anything else, null included, is
            // delivered as success.
            if (result instanceof Integer && (Integer) result < 0) {
                callback.onFailure((Integer) result);
                callback.onFinished();
            } else if (result instanceof ErrorData) {
                callback.onFailure(((ErrorData) result).Code);
                callback.onFinished();
            } else {
                callback.onSuccess((V) result);
                callback.onFinished();
            }
        } catch (InterruptedIOException e) {
            // Caught ahead of IOException, its superclass; such timeouts report -2147483645 and,
            // unlike the branch below, leave NetworkMonitor's connected flag alone.
            Log.w("Engine", e.toString());
            logger.warn("Engine; " + e.toString() + "; url: " + url);

            if (callback != null) {
                callback.onFailure(-2147483645);
                callback.onFinished();
            }
        } catch (IOException e) {
            // Any other I/O failure marks the network as disconnected before reporting
            // -2147483647.
            NetworkMonitor.setConnected(false);

            Log.e("Engine", e.toString());
            logger.error("Engine; " + e.toString() + "; url: " + url);

            if (callback != null) {
                callback.onFailure(-2147483647);
                callback.onFinished();
            }
        } catch (Exception e) {
            // Everything else, such as an exception from a request call or from a parse that is
            // not caught above, reports -2147483646.
            Log.e("Engine", e.toString());
            logger.error("Engine; " + e.toString() + "; url: " + url);

            if (callback != null) {
                callback.onFailure(-2147483646);
                callback.onFinished();
            }
        }
    }
}
