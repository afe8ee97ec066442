/*
 * Wraps a set of remote JSON web services behind static methods: client API calls under
 * clientApiUrl, rule and notification calls under rulesBaseUrl, and shipment calls under
 * shipmentsBaseUrl. init must run first, because it builds the two OkHttp clients and stores the
 * error handler. loginExtended then sets the credentials and base URLs that every later call reads
 * from static state. Each endpoint method builds a URL, adding a sid parameter on client API calls
 * when sessions are enabled, and serializes any body with toJson. It sends the request through
 * get, post, postEmpty or postJson, which all end in executeRequest, and decodes the reply with
 * fromJson. Most methods catch their own failures: UnknownHostException goes to onRetryableError,
 * other exceptions to onFatalError with an operation code, and the method returns its default
 * value.
 */
package app.analytics;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.joda.time.DateTime;

import app.base.BaseApplication;
import app.combo.repository.ComboRepository;
import app.error.ErrorCodes;
import app.error2.AppException;
import pl.garbevio.comboclientmobile.engine.ErrorHandler;
import pl.garbevio.m.comboclientmobile.engine.filter.ClientDataFilter;
import pl.garbevio.comboclientmobile.tools.DateTools;
import pl.garbevio.comboclientmobile.tools.GsonUtils;
import pl.garbevio.comboclientmobile.tools.NetworkMonitor;
import pl.garbevio.m.comboclientmobile.model.ChangePasswordData;
import pl.garbevio.m.comboclientmobile.model.ClientAggressiveDrivingData;
import pl.garbevio.m.comboclientmobile.model.ClientMapPointNavigationRoute;
import pl.garbevio.m.comboclientmobile.model.ClientMapPointNavigationRouteExtended;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;
import pl.garbevio.m.comboclientmobile.model.ClientStartupData;
import pl.garbevio.m.comboclientmobile.model.ClientTrackData;
import pl.garbevio.m.comboclientmobile.model.ConfigData;
import pl.garbevio.m.comboclientmobile.model.CreateCurrentPositionParams;
import pl.garbevio.m.comboclientmobile.model.DbEventData;
import pl.garbevio.m.comboclientmobile.model.DbMessagingData;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;
import pl.garbevio.m.comboclientmobile.model.JoinTracksOptions;
import pl.garbevio.m.comboclientmobile.model.LoginModel;
import pl.garbevio.m.comboclientmobile.model.LoginModelExtended;
import pl.garbevio.m.comboclientmobile.model.LoginResult;
import pl.garbevio.m.comboclientmobile.model.ObjSharingType;
import pl.garbevio.m.comboclientmobile.model.ReportType;
import pl.garbevio.m.comboclientmobile.model.SendCommandAndLastRecStatus;
import pl.garbevio.m.comboclientmobile.model.ShipmentItem;
import pl.garbevio.m.comboclientmobile.model.SimpleShipment;
import pl.garbevio.m.comboclientmobile.model.SummaryRow;
import pl.garbevio.m.comboclientmobile.model.TrackSection;
import pl.garbevio.m.comboclientmobile.model.ValidateUserResult;

/**
 * All state is static, so the class works as one process-wide connection. A second login replaces
 * the credentials, base URLs and session id seen by every caller.
 */
public class DataEngine {

    /**
     * Set only by init. Endpoint methods pass it unknown-host failures as retryable, and other
     * failures as fatal with an ErrorCodes operation value.
     */
    protected static ErrorHandler errorLogger;
    /**
     * Server configuration from the last loginExtended. It is either read from the ComboRepository
     * cache under the company string or fetched with fetchConfigData, and its addresses supply the
     * three base URLs.
     */
    protected static ConfigData configData;

    /**
     * Credentials that basicAuthHeader encodes for most requests. setCredentials stores the
     * caller's object itself, and after a token login its Password holds the token rather than the
     * typed password.
     */
    protected static LoginModel loginModel;


    /**
     * Base address for every /client/ endpoint. setCredentials first sets it to the login URL, and
     * loginExtended replaces it with the address from configData when that lists any addresses.
     */
    private static String clientApiUrl;
    /**
     * Base addresses of the shipment and rule services. They are assigned only in loginExtended
     * when configData lists addresses, so they stay null until such a login has run.
     */
    private static String shipmentsBaseUrl;
    private static String rulesBaseUrl;

    /**
     * When true, each client API URL carries a sid parameter from getSessionId; the flag is set by
     * init.
     */
    private static boolean sessionEnabled;

    /**
     * Media type given to every POST and PATCH body built in executeRequest.
     */
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    /**
     * Main client, built with the connectTimeoutSeconds limits. It is null until init runs, and
     * executeRequest uses it whenever forLongPolling is false.
     */
    private static OkHttpClient httpClient = null;
    /**
     * Client derived from httpClient with the readTimeoutSeconds limits; executeRequest chooses it
     * when forLongPolling is true.
     */
    private static OkHttpClient httpClientLongPoll = null;

    public enum HttpMethod {GET, POST, PATCH}

    /**
     * Both timeout values are read only inside init, so changing them afterwards has no effect
     * until init runs again. With the defaults, the main client allows 60 seconds per phase and
     * the long-polling client allows 10.
     */
    public static int connectTimeoutSeconds = 60;
    public static int readTimeoutSeconds = 10;


    /**
     * Optional names sent on every request: userAgentName is appended to User-Agent, and
     * applicationName, phoneName and systemName go into X-Application, X-Phone and X-System. A
     * null value leaves that header out.
     */
    public static String userAgentName = null, applicationName = null, phoneName = null, systemName = null;


    /**
     * Random id created lazily by getSessionId and cleared by setCredentials, so each login starts
     * with a fresh sid.
     */
    private static String sessionId = null;


    /**
     * Builds both HTTP clients and stores the error handler and the session flag; it must run
     * before any request, because executeRequest reads httpClient. Every value in the headers map
     * becomes a default header, repeated values included: for example, key X-A with values 1 and 2
     * adds X-A twice.
     */
    public static void init(HashMap<String, ArrayList<String>> headers, ErrorHandler errorHandler, boolean _sessionEnabled) {
        Headers.Builder headersB = new Headers.Builder();
        if (headers != null) {
            for (String header : headers.keySet()) {
                for (String value : headers.get(header)) {
                    headersB.add(header, value);
                }
            }
        }

        // The main client uses connectTimeoutSeconds alike for the connect, read, write and
        // whole-call limits.
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS);
        b.readTimeout(connectTimeoutSeconds, TimeUnit.SECONDS);
        b.writeTimeout(connectTimeoutSeconds, TimeUnit.SECONDS);
        b.callTimeout(connectTimeoutSeconds, TimeUnit.SECONDS);
        // The default headers go before each request's own headers.
        final Headers defaultHeaders = headersB.build();
        // The interceptor rebuilds each request's headers as the defaults followed by the
        // request's own. addAll appends, so a name present in both is sent with both values rather
        // than replaced.
        b.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().headers(defaultHeaders.newBuilder().addAll(chain.request().headers()).build()).build()));
        // OkHttp may retry quietly after some connection failures before the call returns or
        // throws.
        b.retryOnConnectionFailure(true);


        httpClient = b.build();

        // newBuilder keeps the interceptor, the retry setting and the shared connection pool of
        // httpClient, so only the timeouts differ.
        OkHttpClient.Builder bl = httpClient.newBuilder();

        // These shorter limits are the ones callers get when they pass forLongPolling true.
        bl.connectTimeout(readTimeoutSeconds, TimeUnit.SECONDS);
        bl.readTimeout(readTimeoutSeconds, TimeUnit.SECONDS);
        bl.writeTimeout(readTimeoutSeconds, TimeUnit.SECONDS);
        bl.callTimeout(readTimeoutSeconds, TimeUnit.SECONDS);

        httpClientLongPoll = bl.build();

        errorLogger = errorHandler;
        sessionEnabled = _sessionEnabled;
    }


    /**
     * Changes the password used by later basicAuthHeader calls. loginModel must already be set by
     * a login, otherwise this throws NullPointerException.
     */
    public static void setPassword(String password) {
        loginModel.Password = password;
    }

    /**
     * Maps each of the nine Polish letters, in both cases, to its plain ASCII base letter, so
     * "Łódź" becomes "Lodz". Other characters are left as they are, and executeRequest strips
     * whatever non-ASCII remains.
     */
    private static String replacePolishLetters(String s) {
        String finalString = s;

        finalString = finalString.replace("ą", "a");
        finalString = finalString.replace("Ą", "A");
        finalString = finalString.replace("ć", "c");
        finalString = finalString.replace("Ć", "C");
        finalString = finalString.replace("ę", "e");
        finalString = finalString.replace("Ę", "E");
        finalString = finalString.replace("ł", "l");
        finalString = finalString.replace("Ł", "L");
        finalString = finalString.replace("ń", "n");
        finalString = finalString.replace("Ń", "N");
        finalString = finalString.replace("ó", "o");
        finalString = finalString.replace("Ó", "O");
        finalString = finalString.replace("ś", "s");
        finalString = finalString.replace("Ś", "S");
        finalString = finalString.replace("ź", "z");
        finalString = finalString.replace("Ź", "Z");
        finalString = finalString.replace("ż", "z");
        finalString = finalString.replace("Ż", "Z");

        return finalString;
    }

    // Encodes a free-text query parameter value; a null value is sent as "null".
    private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
        // URLEncoder turns spaces into "+" and reserved characters into percent escapes, so "a
        // b&c" becomes "a+b%26c" and cannot split the query into extra parameters.
        return value == null ? "null" : URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Reads the whole stream as text in chunks of up to 1,000,000 chars and returns them joined.
     * The builder starts sized to is.available(), which is only an estimate. The reader decodes
     * with the platform default charset, and the stream is left open for the caller to close.
     */
    public static String readStream(InputStream is) throws IOException {
        InputStreamReader re = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(re);
        StringBuilder builder = new StringBuilder(is.available());

        char readBuffer[] = new char[1000000];
        int cmax = 1000000;

        int n = reader.read(readBuffer, 0, cmax);

        // read returns -1 at end of stream, which ends the loop; with a non-zero length it does
        // not return 0.
        while (n > 0) {
            builder.append(String.valueOf(readBuffer, 0, n));
            n = reader.read(readBuffer, 0, cmax);
        }
        return builder.toString();
    }

    /**
     * GETs the rule list of one object from the rules service, with withoutRules as the last path
     * segment: objId 5 and withoutRules 1 give ".../rules/objrules/5/1". Returns null after any
     * failure, which has already gone to errorLogger.
     */
    protected static ArrayList<DbEventData> getObjRules(int objId, int withoutRules) {
        ArrayList<DbEventData> rulesToReturn = null;

        try {
            Log.d("DataEngine", "getObjRules Start");

            String url = rulesBaseUrl + "/rules/objrules/" + objId + "/" + withoutRules;
            // Rules service URLs carry no sid parameter, unlike the client API URLs;
            // authentication comes only from the basic auth header.
            String responseString = get(url, basicAuthHeader(loginModel), null, null, false);

            // The anonymous TypeToken subclass keeps the generic ArrayList<DbEventData> type at
            // run time, so the elements decode as DbEventData.
            Type listType = new TypeToken<ArrayList<DbEventData>>() {
            }.getType();

            Log.d("DataEngine", "getObjRules Gson().fromJson Start");
            rulesToReturn = fromJson(responseString, listType);
            Log.d("DataEngine", "getObjRules End, Gson().fromJson End; rulesToReturn: " + rulesToReturn.size());
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_GET_OBJ_RULES);
        }

        return rulesToReturn;
    }

    /**
     * POSTs the id list as a JSON array, such as [3,7], to the rules service and decodes the
     * matching rules. The two History log lines time the call and the decoding separately. Returns
     * null on failure.
     */
    public static ArrayList<DbEventData> getRulesByIds(ArrayList<Integer> ids) {
        ArrayList<DbEventData> rulesToReturn = null;

        try {
            Log.d("DataEngine", "getRuleById Start");

            String url = rulesBaseUrl + "/rules/rulesbyids";
            String data = toJson(ids);
            long s;
            s = System.currentTimeMillis();
            String responseString = post(url, data, basicAuthHeader(loginModel), null, null, false);
            Log.d("History", "---GetRulesByIds(KO-call): " + Long.toString(System.currentTimeMillis() - s) + " ms");

            s = System.currentTimeMillis();
            Type listType = new TypeToken<ArrayList<DbEventData>>() {
            }.getType();

            Log.d("DataEngine", "getRuleById Gson().fromJson Start");
            rulesToReturn = fromJson(responseString, listType);
            Log.d("History", "---GetRulesByIds(deserialization): " + Long.toString(System.currentTimeMillis() - s) + " ms");
            Log.d("DataEngine", "getRuleById End.");
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_GET_RULES_BY_IDS);
        }

        return rulesToReturn;
    }

    /**
     * POSTs the optional join options as the body, with the object, the time range and the device
     * time zone in the query. The result starts as an empty list, so a failed request returns an
     * empty list, while a successful one returns whatever fromJson decoded.
     */
    public static ArrayList<ClientTrackData> getTrackData(int objId, DateTime startTime, DateTime stopTime, JoinTracksOptions joinTracksOptions) {
        ArrayList<ClientTrackData> trackData = new ArrayList<ClientTrackData>();
        try {
            // The same query shape, with session id, objId, startDate, stopDate and timeZoneId, is
            // shared by getTrackSections and getSummaryRow; the dates are formatted by DateTools.
            String url = clientApiUrl + "/client/GetTrackDataObj?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "") + "&objId=" + objId
                    + "&startDate=" + DateTools.formatDateTime(startTime)
                    + "&stopDate=" + DateTools.formatDateTime(stopTime)
                    + "&timeZoneId=" + DateTools.getTimeZoneId();

            long s;
            s = System.currentTimeMillis();
            // With no join options the body is null, and executeRequest then sends an empty
            // JSON-typed body.
            String data = joinTracksOptions != null ? toJson(joinTracksOptions) : null;
            String responseString = post(url, data, basicAuthHeader(loginModel), null, null, false);
            Log.d("History", "---GetTrackData(KO-call): " + Long.toString(System.currentTimeMillis() - s) + " ms");

            Type type = new TypeToken<ArrayList<ClientTrackData>>() {
            }.getType();

            s = System.currentTimeMillis();
            trackData = fromJson(responseString, type);
            Log.d("History", "---GetTrackData(deserialization): " + Long.toString(System.currentTimeMillis() - s) + " ms");
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }

        return trackData;
    }

    /**
     * Same request as getTrackData, on the GetTrackSectionsObj endpoint, with the reply decoded as
     * TrackSection items; returns an empty list on failure.
     */
    public static ArrayList<TrackSection> getTrackSections(int objId, DateTime startTime, DateTime stopTime, JoinTracksOptions joinTracksOptions) {
        ArrayList<TrackSection> trackSections = new ArrayList<TrackSection>();
        try {
            String url = clientApiUrl + "/client/GetTrackSectionsObj?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "") + "&objId=" + objId
                    + "&startDate=" + DateTools.formatDateTime(startTime)
                    + "&stopDate=" + DateTools.formatDateTime(stopTime)
                    + "&timeZoneId=" + DateTools.getTimeZoneId();

            long s;
            s = System.currentTimeMillis();
            String data = joinTracksOptions != null ? toJson(joinTracksOptions) : null;
            String responseString = post(url, data, basicAuthHeader(loginModel), null, null, false);
            Log.d("History", "---GetTrackSections(KO-call): " + Long.toString(System.currentTimeMillis() - s) + " ms");

            s = System.currentTimeMillis();
            Type type = new TypeToken<ArrayList<TrackSection>>() {
            }.getType();
            trackSections = fromJson(responseString, type);
            Log.d("History", "---GetTrackSections(deserialization): " + Long.toString(System.currentTimeMillis() - s) + " ms");
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }
        return trackSections;
    }

    /**
     * Same query and body as getTrackData, but the reply is a single SummaryRow object; returns
     * null on failure.
     */
    public static SummaryRow getSummaryRow(int objId, DateTime startTime, DateTime stopTime, JoinTracksOptions joinTracksOptions) {
        SummaryRow summaryRow = null;
        try {
            String url = clientApiUrl + "/client/getSummaryRow?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "") + "&objId=" + objId
                    + "&startDate=" + DateTools.formatDateTime(startTime)
                    + "&stopDate=" + DateTools.formatDateTime(stopTime)
                    + "&timeZoneId=" + DateTools.getTimeZoneId();
            String data = joinTracksOptions != null ? toJson(joinTracksOptions) : null;
            String responseString = post(url, data, basicAuthHeader(loginModel), null, null, false);

            Type type = new TypeToken<SummaryRow>() {
            }.getType();

            summaryRow = fromJson(responseString, type);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }
        return summaryRow;
    }

    /**
     * Fetches events for all objects in a time range and keeps only those changed after
     * lastChange; newEventRecChangeId and lastChange are also sent to the server. Unlike the other
     * client methods, every exception, UnknownHostException included, is only logged and never
     * reaches errorLogger. The current list is then returned, which is empty if the request
     * failed.
     */
    public static ArrayList<ClientSimpleEventData> getAllSimpleEvents(DateTime startTime, DateTime stopTime, long newEventRecChangeId, DateTime lastChange) {
        ArrayList<ClientSimpleEventData> simpleEvents = new ArrayList<ClientSimpleEventData>();
        try {
            String url = clientApiUrl + "/client/getAllSimpleEvents?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&startDate=" + DateTools.formatDateTime(startTime)
                    + "&stopDate=" + DateTools.formatDateTime(stopTime)
                    + "&timeZoneId=" + DateTools.getTimeZoneId()
                    + "&newEventRecChangeId=" + newEventRecChangeId
                    + "&lastChange=" + DateTools.formatDateTime(lastChange);

            // postEmpty adds basic auth from loginModel, so this call also needs a completed
            // login.
            String responseString = postEmpty(url, null, null, false);

            Type listType = new TypeToken<ArrayList<ClientSimpleEventData>>() {
            }.getType();
            simpleEvents = fromJson(responseString, listType);

            // Removes each event whose LastChange is not strictly after lastChange. After a
            // removal, i steps back because the next element shifts into index i. With lastChange
            // 10:00 and events changed at 09:00, 10:00 and 11:00, only the 11:00 event stays.
            for (int i = 0; i < simpleEvents.size(); i++) {
                if (!lastChange.isBefore(simpleEvents.get(i).LastChange)) {
                    simpleEvents.remove(i);
                    i--;
                }
            }

        } catch (Exception e) {
            Log.e("DataEngine", e.toString());
        }
        return simpleEvents;
    }

    /**
     * Fetches the events of one object for the range by POSTing an empty body with basic auth. The
     * two History log lines time the call and the decoding; returns an empty list after a reported
     * failure.
     */
    public static ArrayList<ClientSimpleEventData> getSimpleEventsForObj(int objId, DateTime startTime, DateTime stopTime, int maxRecordsCount) {
        ArrayList<ClientSimpleEventData> simpleEvents = new ArrayList<ClientSimpleEventData>();
        try {
            String url = clientApiUrl + "/client/getSimpleEventsObj?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "") + "&objId=" + objId
                    + "&startDate=" + DateTools.formatDateTime(startTime)
                    + "&stopDate=" + DateTools.formatDateTime(stopTime)
                    + "&timeZoneId=" + DateTools.getTimeZoneId();
            long s;
            s = System.currentTimeMillis();
            String responseString = postEmpty(url, null, null, false);
            Log.d("History", "---GetSimpleEventsForObj(API-call): " + Long.toString(System.currentTimeMillis() - s) + " ms");

            s = System.currentTimeMillis();
            Type listType = new TypeToken<ArrayList<ClientSimpleEventData>>() {
            }.getType();
            simpleEvents = fromJson(responseString, listType);
            Log.d("History", "---GetSimpleEventsForObj(deserialization): " + Long.toString(System.currentTimeMillis() - s) + " ms");
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }
        return simpleEvents;
    }

    /**
     * Asks the client API for a route between two map points given as integer coordinates. The
     * points travel in one string body, so 1,2 to 3,4 gives "1;2;3;4;" passed through toJson,
     * while the options go in the query. Returns null on failure.
     */
    protected static ClientMapPointNavigationRoute computeMapPointRoute(ClientMapPointNavigationRouteExtended.NavServerType navServerType, int fromX, int fromY, int toX, int toY, ClientMapPointNavigationRouteExtended.TravelMode travelMode) {
        ClientMapPointNavigationRoute navigationRoute = null;
        try {
            String points_s = fromX + ";" + fromY + ";" + toX + ";" + toY + ";";
            String data = points_s != null ? toJson(points_s) : null;

            // Priority 1, no optimising, included route points and skipped geocoding are fixed
            // values. Traffic is requested only for the driving travel mode, and both enums are
            // sent by their toString names.
            String url = clientApiUrl + "/client/computeMapPointRoute?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&priority=" + 1
                    + "&optimise=" + false
                    + "&withoutRoutePoints=" + false
                    + "&withoutGeocoding=" + true
                    + "&withTraffic=" + (travelMode == ClientMapPointNavigationRouteExtended.TravelMode.driving)
                    + "&navServerType=" + navServerType.toString()
                    + "&mode=" + travelMode;

            String responseString = post(url, data, basicAuthHeader(loginModel), null, null, false);

            Type type = new TypeToken<ClientMapPointNavigationRoute>() {
            }.getType();
            navigationRoute = fromJson(responseString, type);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }
        return navigationRoute;
    }

    /**
     * Fetches driving data for all objects in the range. Here the query parameters are named
     * startTime and stopTime, not startDate and stopDate as in the track calls, and no time zone
     * is sent. Returns an empty list on failure.
     */
    public static ArrayList<ClientAggressiveDrivingData> getAggressiveDrivingData(DateTime startTime, DateTime stopTime) {
        ArrayList<ClientAggressiveDrivingData> aggressiveDrivingData = new ArrayList<ClientAggressiveDrivingData>();
        try {
            String url = clientApiUrl + "/client/getAggressiveDrivingData?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&startTime=" + DateTools.formatDateTime(startTime)
                    + "&stopTime=" + DateTools.formatDateTime(stopTime);

            long s;
            s = System.currentTimeMillis();
            String responseString = postEmpty(url, null, null, false);
            Log.d("Ranking", "---GetAggressiveDrivingData(ClientAPI-call): " + Long.toString(System.currentTimeMillis() - s) + " ms");

            Type listType = new TypeToken<ArrayList<ClientAggressiveDrivingData>>() {
            }.getType();
            aggressiveDrivingData = fromJson(responseString, listType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }
        return aggressiveDrivingData;
    }

    /**
     * Sends the chosen object id to the server and returns the server's boolean; a failed call is
     * reported and yields false.
     */
    protected static boolean setMyObjId(int myObjId) {
        try {
            Log.d("DataEngine", "setMyObjId Start");

            String url = clientApiUrl + "/client/setMyObjId?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&objId=" + myObjId;

            // An empty string body is sent, the same as postEmpty does.
            String responseString = post(url, "", basicAuthHeader(loginModel), null, null, false);

            Type responseType = new TypeToken<Boolean>() {
            }.getType();

            Log.d("DataEngine", "setMyObjId Gson().GetResponseAsString Start");
            Boolean response = fromJson(responseString, responseType);
            Log.d("DataEngine", "setMyObjId End.");
            // The Boolean is unboxed on return; if the decode yields null, unboxing throws
            // NullPointerException, the fatal handler reports it, and the method gives false.
            return response;

        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);

        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_SET_MY_OBJECT_ID);
        }

        return false;
    }

    /**
     * POSTs objId and deathTime as a CreateCurrentPositionParams JSON body and returns the string
     * the server sends back, decoded from JSON; returns null on failure.
     */
    protected static String createCurrentPositionLink(int objId, DateTime deathTime) {

        try {

            String url = clientApiUrl + "/client/createCurrentPositionLink";
            CreateCurrentPositionParams parameters = new CreateCurrentPositionParams(objId, deathTime);
            String data = toJson(parameters);

            String responseString = post(url, data, basicAuthHeader(loginModel), null, null, false);

            Type responseType = new TypeToken<String>() {
            }.getType();

            return fromJson(responseString, responseType);

        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);

        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }

        return null;
    }

    /**
     * Registers the external user id with ServiceType fixed to "G", and returns the decoded
     * boolean, or false after a reported failure.
     */
    public static boolean registerForPushService(String externalUserId) {

        boolean result = false;

        try {
            String url = clientApiUrl + "/client/RegisterForPushService?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&ServiceType=G&ExternalUserId=" + externalUserId;

            // If fromJsonClass yields null, unboxing into result throws NullPointerException; the
            // general catch reports it as fatal and result stays false.
            result = fromJsonClass(postEmpty(url, null, null, false), boolean.class);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_REGISTER_FOR_PUSH);
        }
        return result;
    }

    /**
     * Mirror of registerForPushService on the unregister endpoint, with its own error code.
     */
    public static boolean unregisterFromPushService(String externalUserId) {

        boolean result = false;

        try {
            String url = clientApiUrl + "/client/unregisterFromPushService?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&ServiceType=G&ExternalUserId=" + externalUserId;

            result = fromJsonClass(postEmpty(url, null, null, false), boolean.class);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_UNREGISTER_FROM_PUSH);
        }
        return result;
    }

    /**
     * Sends a command text for an object under the caller's command guid, with a timeout in
     * seconds. Returns the server's boolean, or false after a reported failure.
     */
    protected static boolean sendCommand(int objId, String commandGuid, String command, int commandTimeoutSeconds) {
        boolean response = false;
        try {
            String url = clientApiUrl + "/client/sendCommand?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&objId=" + objId
                    + "&commandGuid=" + commandGuid
                    + "&command=" + command
                    + "&timeout=" + commandTimeoutSeconds;

            String responseString = postEmpty(url, null, null, false);

            Type responseType = new TypeToken<Boolean>() {
            }.getType();
            response = fromJson(responseString, responseType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CAR_COMMAND);
        }
        return response;
    }

    /**
     * This method and the other get...Guid callers down to getStarterLockOff each POST an empty
     * body with objId to their endpoint. Each returns the string the server sends, decoded from
     * JSON, or null after a reported failure, and all share the OPERATION_CAR_COMMAND error code.
     */
    protected static String getSignalObj(int objId) {
        String response = null;
        try {
            String url = clientApiUrl + "/client/getSignalObjGuid?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&objId=" + objId;

            String responseString = postEmpty(url, null, null, false);

            Type responseType = new TypeToken<String>() {
            }.getType();
            response = fromJson(responseString, responseType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CAR_COMMAND);
        }
        return response;
    }

    /**
     * Like the other guid getters, but fnType also goes into the query as the command parameter.
     */
    protected static String getCarControlCommand(int objId, String fnType) {
        String response = null;
        try {
            String params = ((sessionEnabled ? ("sid=" + getSessionId()) : "") + "&objId=" + objId + "&command=" + fnType);
            String url = clientApiUrl + "/client/getCarControlCommandGuid?" + params;

            String responseString = postEmpty(url, null, null, false);

            Type responseType = new TypeToken<String>() {
            }.getType();
            response = fromJson(responseString, responseType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CAR_COMMAND);
        }
        return response;
    }

    protected static String getCloseObjLocks(int objId) {
        String response = null;
        try {
            String url = clientApiUrl + "/client/getCloseObjLocksGuid?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&objId=" + objId;
            String responseString = postEmpty(url, null, null, false);

            response = fromJson(responseString, new TypeToken<String>() {
            }.getType());
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CAR_COMMAND);
        }
        return response;
    }

    protected static String getOpenLocks(int objId) {
        String response = null;
        try {
            String url = clientApiUrl + "/client/getOpenLocksObjGuid?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&objId=" + objId;

            String responseString = postEmpty(url, null, null, false);

            Type responseType = new TypeToken<String>() {
            }.getType();
            response = fromJson(responseString, responseType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CAR_COMMAND);
        }
        return response;
    }

    protected static String getOpenLocksAndStarterLockOff(int objId) {
        String response = null;
        try {
            String url = clientApiUrl + "/client/getOpenLocksAndStarterLockOffObjGuid?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&objId=" + objId;

            String responseString = postEmpty(url, null, null, false);

            Type responseType = new TypeToken<String>() {
            }.getType();
            response = fromJson(responseString, responseType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CAR_COMMAND);
        }
        return response;
    }

    protected static String getStarterLockOn(int objId) {
        String response = null;
        try {
            String url = clientApiUrl + "/client/getStarterLockOnGuid?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&objId=" + objId;

            String responseString = postEmpty(url, null, null, false);

            Type responseType = new TypeToken<String>() {
            }.getType();
            response = fromJson(responseString, responseType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CAR_COMMAND);
        }
        return response;
    }

    protected static String getStarterLockOff(int objId) {
        String response = null;
        try {
            String url = clientApiUrl + "/client/getStarterLockOffGuid?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&objId=" + objId;

            String responseString = postEmpty(url, null, null, false);

            Type responseType = new TypeToken<String>() {
            }.getType();
            response = fromJson(responseString, responseType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CAR_COMMAND);
        }
        return response;
    }

    /**
     * Sends the guid and returns the server's boolean. The result is false both when the server
     * answers false and after a reported failure, so callers cannot tell the two apart.
     */
    protected static boolean isObjLocksOpened(String guid) {
        boolean response = false;
        try {
            String url = clientApiUrl + "/client/isObjLocksOpened?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&guid=" + guid;

            String responseString = postEmpty(url, null, null, false);

            Type responseType = new TypeToken<Boolean>() {
            }.getType();
            response = fromJson(responseString, responseType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CAR_COMMAND);
        }
        return response;
    }

    /**
     * Same as isObjLocksOpened, on the isObjLocksClosed endpoint.
     */
    protected static boolean isObjLocksClosed(String guid) {
        boolean response = false;
        try {
            String url = clientApiUrl + "/client/isObjLocksClosed?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&guid=" + guid;

            String responseString = postEmpty(url, null, null, false);

            Type responseType = new TypeToken<Boolean>() {
            }.getType();
            response = fromJson(responseString, responseType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CAR_COMMAND);
        }
        return response;

    }

    /**
     * GETs the notification entries of one object from the rules service; returns null after a
     * reported failure.
     */
    protected static ArrayList<DbMessagingData> getCloudNotifications(int objId) {
        ArrayList<DbMessagingData> messagesToReturn = null;

        try {
            Log.d("DataEngine", "getCloudNotification Start");

            String url = rulesBaseUrl + "/rules/notifications/" + objId;
            String responseString = get(url, basicAuthHeader(loginModel), null, null, false);

            Type listType = new TypeToken<ArrayList<DbMessagingData>>() {
            }.getType();

            Log.d("DataEngine", "getCloudNotification Gson().fromJson Start");
            messagesToReturn = fromJson(responseString, listType);
            Log.d("DataEngine", "getCloudNotification End, Gson().fromJson End; messagesToReturn: " + messagesToReturn.size());
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_GET_CLOUD_NOTIFICATION);
        }

        return messagesToReturn;
    }

    /**
     * Runs on the calling thread: it POSTs the list as a JSON array and returns the server's
     * boolean, or false after a reported failure.
     */
    protected static Boolean setCloudNotificationsAsync(int objId, ArrayList<DbMessagingData> list) {
        try {
            Log.d("DataEngine", "setCloudNotificationAsync Start");

            String url = rulesBaseUrl + "/rules/SetNotifications/" + objId;
            String json = toJson(list);

            String responseString = post(url, json, basicAuthHeader(loginModel), null, null, false);

            Type responseType = new TypeToken<Boolean>() {
            }.getType();
            Boolean result = fromJson(responseString, responseType);
            return result.booleanValue();
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }

        return false;
    }

    /**
     * Fetches object records newer than changeId, up to maxRowCount rows, for all sharing types
     * through ObjSharingType.getAllMask(). Every failure yields null and is only logged, never
     * passed to errorLogger.
     */
    public static ArrayList<ClientRecData> getLastObjRecData(int objId, long changeId, int maxRowCount) {
        try {
            // Here the sid branch carries its own trailing "&", so with sessions off the query
            // starts directly with changeId.
            String url = clientApiUrl + "/client/GetLastObjRecData?"
                    + (sessionEnabled ? ("sid=" + getSessionId() + "&") : "")
                    + "changeId=" + changeId
                    + "&maxRows=" + maxRowCount
                    + "&objId=" + objId
                    + "&objSharingTypeMask=" + ObjSharingType.getAllMask();

            String responseString = postEmpty(url, null, null, false);

            Type responseType = new TypeToken<ArrayList<ClientRecData>>() {
            }.getType();
            // executeRequest throws AppException instead of returning when the reply holds its
            // restart marker, because this URL contains the endpoint name it checks for.
            return fromJson(responseString, responseType);

        } catch (AppException e) {
            // engine restart requested by the server: no data is returned
        } catch (Exception e) {
            Log.e("DataEngine", e.toString());
        }
        return null;
    }

    protected static String geocodeFirst(String longitude, String latitude) {
        // The order is longitude, then latitude, each followed by ";", matching the pairs sent by
        // geocodePairs.
        ArrayList<String> geocodedAddresses = geocode(longitude + ";" + latitude + ";");

        // Returns the first address, or null when geocode failed or returned an empty list.
        if (geocodedAddresses == null || geocodedAddresses.size() <= 0)
            return null;
        else
            return geocodedAddresses.get(0);
    }

    /**
     * Joins all pairs into one request string, each as "second;first;", and geocodes them in a
     * single call. Pairs (52,21) and (50,19) give "21;52;19;50;", and an empty list sends an empty
     * string.
     */
    public static ArrayList<String> geocodePairs(ArrayList<Pair<Integer, Integer>> list) {
        String address = "";
        for (Pair pair : list)
            address += pair.second + ";" + pair.first + ";";
        return geocode(address);
    }

    /**
     * POSTs the coordinate string as a JSON string and splits the reply into one address per ";".
     * A null reply gives null. Otherwise the reply is decoded as a JSON string and each comma gets
     * a following space, so "A,1;B,2" becomes ["A, 1", "B, 2"].
     */
    private static ArrayList<String> geocode(String address) {
        try {
            String url = clientApiUrl + "/client/geoDecode?" + (sessionEnabled ? ("sid=" + getSessionId()) : "");

            String data = address != null ? DataEngine.toJson(address) : null;
            String responseString = post(url, data, basicAuthHeader(loginModel), null, null, false);
            Type type = new TypeToken<String>() {
            }.getType();

            if (responseString == null) return null;
            // An empty reply skips decoding; split then yields one empty string, so the list holds
            // a single "" entry.
            if (!TextUtils.isEmpty(responseString)) {
                responseString = DataEngine.fromJson(responseString, type);
            }

            responseString = responseString.replace(",", ", ");

            // String.split drops trailing empty parts, so a reply ending in ";" adds no empty last
            // address.
            return new ArrayList<String>(Arrays.asList(responseString.split(";")));

        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }
        return null;
    }

    /**
     * Reads the status object stored for a command guid; returns null after a reported failure.
     */
    protected static SendCommandAndLastRecStatus getSendCommandAndLastRecStatus(String commandGuid) {
        SendCommandAndLastRecStatus response = null;
        try {
            String url = clientApiUrl + "/client/getSendCommandAndLastRecStatus?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&Guid=" + commandGuid;

            String responseString = postEmpty(url, null, null, false);

            Type responseType = new TypeToken<SendCommandAndLastRecStatus>() {
            }.getType();
            response = fromJson(responseString, responseType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CAR_COMMAND);
        }
        return response;
    }

    /**
     * Builds an HTTP Basic value from "company+user:password", leaving out "company+" when the
     * company string is null or empty: company "co", user "u" and password "p" encode "co+u:p".
     * Base64.DEFAULT inserts line breaks, which are removed so the header stays on one line.
     */
    public static String basicAuthHeader(LoginModel loginModel) {
        String login;
        login = ((loginModel.CompanyString != null && !loginModel.CompanyString.isEmpty()) ? (loginModel.CompanyString + "+") : "") + loginModel.UserString + ":" + loginModel.Password;

        return "Basic " + (new String(Base64.encode(login.getBytes(), Base64.DEFAULT)).replace("\n", ""));
    }

    /**
     * The request helpers differ only in the method and the body source; all of them end in
     * executeRequest.
     */
    public static String get(String url, String authBasicHeader, HashMap<String, String> headersDict, HashMap<Integer, String> httpCodesDescriptions, boolean forLongPolling) throws AppException, IOException {
        return executeRequest(url, null, authBasicHeader, HttpMethod.GET, null, headersDict, httpCodesDescriptions, forLongPolling);
    }

    /**
     * Takes the Authorization value from the current loginModel.
     */
    public static String getWithBasicAuth(String url, HashMap<String, String> headersDict, HashMap<Integer, String> httpCodesDescriptions, boolean forLongPolling) throws AppException, IOException {
        return get(url, basicAuthHeader(loginModel), headersDict, httpCodesDescriptions, forLongPolling);
    }

    public static String patch(String url, String stringContent, String authBasicHeader, HashMap<String, String> headersDict, HashMap<Integer, String> httpCodesDescriptions, boolean forLongPolling) throws AppException, IOException {
        return executeRequest(url, null, authBasicHeader, HttpMethod.PATCH, stringContent, headersDict, httpCodesDescriptions, forLongPolling);
    }

    public static String post(String url, String stringContent, String authBasicHeader, HashMap<String, String> headersDict, HashMap<Integer, String> httpCodesDescriptions, boolean forLongPolling) throws AppException, IOException {
        return executeRequest(url, null, authBasicHeader, HttpMethod.POST, stringContent, headersDict, httpCodesDescriptions, forLongPolling);
    }

    /**
     * POST with an empty body and Authorization from the current loginModel; loginModel must be
     * set, because basicAuthHeader reads it.
     */
    public static String postEmpty(String url, HashMap<String, String> headersDict, HashMap<Integer, String> httpCodesDescriptions, boolean forLongPolling) throws AppException, IOException {
        return post(url, "", basicAuthHeader(loginModel), headersDict, httpCodesDescriptions, forLongPolling);
    }

    /**
     * The JSONObject becomes the body; executeRequest prefers it over any string content.
     */
    public static String postJson(String url, JSONObject json, String authBasicHeader, HashMap<String, String> headersDict, HashMap<Integer, String> httpCodesDescriptions, boolean forLongPolling) throws AppException, IOException {
        return executeRequest(url, json, authBasicHeader, HttpMethod.POST, null, headersDict, httpCodesDescriptions, forLongPolling);
    }

    /**
     * Sends one blocking request and returns the body text on a 2xx reply. Headers are added in
     * this order: the optional name headers, Content-Type, the caller's headersDict, which may
     * override any of these, and Authorization last, so authBasicHeader wins when it is given.
     * Non-2xx replies do not throw, while I/O failures such as UnknownHostException propagate to
     * the caller.
     */
    private static String executeRequest(String url, JSONObject json, String authBasicHeader, HttpMethod httpMethod, String stringContent, HashMap<String, String> headersDict, HashMap<Integer, String> httpCodesDescriptions, boolean forLongPolling) throws AppException, IOException {

        Request.Builder builder = new Request.Builder().url(url);
        String code;

        // Only POST and PATCH get a body; a GET ignores json and stringContent.
        if (httpMethod == HttpMethod.POST || httpMethod == HttpMethod.PATCH) {

            String stringContentOrBody = null;

            if (json != null)
                stringContentOrBody = json.toString();
            else if (stringContent != null)
                stringContentOrBody = stringContent;

            // A missing body becomes an empty string, because OkHttp requires a request body for
            // POST and PATCH.
            RequestBody body = RequestBody.create(stringContentOrBody != null ? stringContentOrBody : "", jsonMediaType);
            if (httpMethod == HttpMethod.POST)
                builder = builder.post(body);
            else if (httpMethod == HttpMethod.PATCH)
                builder = builder.patch(body);
        }

        Map<String, String> headers = new HashMap<>();

        // header values are stripped of Polish letters and any remaining non-ASCII characters
        if (userAgentName != null)
            headers.put("User-Agent", (System.getProperty("http.agent") + ", " + replacePolishLetters(userAgentName)).replaceAll("[^\\p{ASCII}]", ""));

        if (systemName != null)
            headers.put("X-System", replacePolishLetters(DataEngine.systemName).replaceAll("[^\\p{ASCII}]", ""));

        if (applicationName != null)
            headers.put("X-Application", replacePolishLetters(DataEngine.applicationName).replaceAll("[^\\p{ASCII}]", ""));

        if (phoneName != null)
            headers.put("X-Phone", replacePolishLetters(DataEngine.phoneName).replaceAll("[^\\p{ASCII}]", ""));

        // Set as an explicit header as well as through the media type on the body.
        headers.put("Content-Type", "application/json; charset=UTF-8");

        if (headersDict != null)
            for (String key : headersDict.keySet())
                headers.put(key, headersDict.get(key) != null ? replacePolishLetters(headersDict.get(key)).replaceAll("[^\\p{ASCII}]", "") : "");

        if (authBasicHeader != null)
            headers.put("Authorization", authBasicHeader);

        // OkHttp rejects non-ASCII header values, which is why each value above is stripped first.
        // The interceptor from init then puts the default headers in front of these.
        builder.headers(Headers.of(headers));

        Request request = builder.build();

        // forLongPolling selects the client built with readTimeoutSeconds, 10 seconds by default,
        // instead of connectTimeoutSeconds.
        OkHttpClient client = forLongPolling ? httpClientLongPoll : httpClient;

        // execute blocks the calling thread, so these methods must not run on the Android main
        // thread.
        Response response = client.newCall(request).execute();

        if (response.isSuccessful() && response.body() != null) {
            // string() reads the whole body and closes the response.
            code = response.body().string();

            // The restart marker is checked only for URLs that contain getLastObjRecData in any
            // letter case, such as ".../client/GetLastObjRecData?...". The AppException also skips
            // the NetworkMonitor update below.
            if (url.toUpperCase().contains("getLastObjRecData".toUpperCase()) && code.contains("engine restart request")) {
                Log.d("DataEngine", "engine restart request");
                throw new AppException();
            }
            // Only a successful reply marks the network as connected; this method never sets it to
            // false.
            NetworkMonitor.setConnected(true);
            return code;
        }
        // On any other response, the result is the entry for response.code() in
        // httpCodesDescriptions. It is null when the map is null or has no such key, so callers
        // must treat a null string as failure.
        response.close();
        // Every caller in this class passes null for httpCodesDescriptions, so for them a non-2xx
        // reply comes back as null.
        return httpCodesDescriptions != null ? httpCodesDescriptions.get(response.code()) : null;
    }

    /**
     * Thin wrappers over GsonUtils, so all endpoint methods share one JSON setup.
     */
    public static <T> T fromJsonClass(String json, Class<T> clazz) {
        return GsonUtils.fromJsonClass(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GsonUtils.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GsonUtils.toJson(object);
    }

    public static String getClientApiUrl() {
        return clientApiUrl;
    }

    /**
     * POSTs the change data and returns the server's result code. When the code equals
     * ChangePasswordResultOK, the new password is stored so later requests authenticate with it.
     * Any exception, unknown host included, returns ChangePasswordResultClientError without going
     * to errorLogger.
     */
    protected static int changePassword(ChangePasswordData changePasswordData) {
        try {
            String url = clientApiUrl + "/client/changeMyPassword?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "");
            String json = toJson(changePasswordData);

            String responseString = post(url, json, basicAuthHeader(loginModel), null, null, false);

            // The decoded Integer is unboxed here; a null decode throws and lands in the catch,
            // giving ChangePasswordResultClientError.
            int response = fromJson(responseString, new TypeToken<Integer>() {
            }.getType());
            if (response == ChangePasswordData.ChangePasswordResultOK)
                DataEngine.setPassword(changePasswordData.NewPassword);
            return response;
        } catch (Exception e) {
            return ChangePasswordData.ChangePasswordResultClientError;
        }
    }

    protected static Boolean changeLogin(String code, String name) {
        // Adds the device with this code to the user's objects under the given name.
        Boolean response = false;
        try {
            String url = clientApiUrl + "/client/changeLogin?" + (sessionEnabled ? ("sid=" + getSessionId()) : "");
            // The body is built with org.json and sent through postJson, which serializes it with
            // toString.
            JSONObject json = new JSONObject().put("Code", code).put("Name", name);
            String responseString = postJson(url, json, basicAuthHeader(loginModel), null, null, false);

            response = fromJson(responseString, new TypeToken<Boolean>() {
            }.getType());
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }
        return response;
    }

    protected static Boolean registerUser(String email, String password) {
        // Creates an account; sent without Authorization, as there is no login yet.
        Boolean response = false;
        try {
            // Before the first login no client API address is set: the login's server is asked.
            String server = clientApiUrl != null ? clientApiUrl : BaseApplication.getInstance().getServerUrl();
            String url = server + "/client/registerUser?" + (sessionEnabled ? ("sid=" + getSessionId()) : "");
            JSONObject json = new JSONObject().put("Email", email).put("Password", password);
            // A null authBasicHeader makes executeRequest leave the Authorization header out.
            String responseString = postJson(url, json, null, null, null, false);

            response = fromJson(responseString, new TypeToken<Boolean>() {
            }.getType());
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }
        return response;
    }

    /**
     * Fetches per-day history data for an object and range; getAsOneDay is passed to the server
     * unchanged. Returns an empty list after a reported failure.
     */
    protected static ArrayList<HistoryDayData> getDaysWithDistance(int objId, DateTime startDate,
                                                                   DateTime stopDate, boolean getAsOneDay) {
        ArrayList<HistoryDayData> response = new ArrayList<HistoryDayData>();
        try {
            String params = ((sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&objId=" + objId
                    + "&startDate=" + DateTools.formatDateTime(startDate)
                    + "&stopDate=" + DateTools.formatDateTime(stopDate)
                    + "&getAsOneDay=" + getAsOneDay
                    + "&timeZoneId=" + DateTools.getTimeZoneId());
            String url = clientApiUrl + "/client/getDaysWithDistance?" + params;

            long s;
            s = System.currentTimeMillis();
            Type responseType = new TypeToken<ArrayList<HistoryDayData>>() {
            }.getType();
            // The request runs inside the fromJson argument, so the logged time covers both the
            // call and the decoding.
            response = fromJson(postEmpty(url, null, null, false), responseType);
            Log.d("History", "getDaysWithDistance: " + Long.toString(System.currentTimeMillis() - s) + " ms");
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }
        return response;
    }

    /**
     * POSTs {"objIds":[...]} and decodes a map keyed by integer; maxTimeTableObjMinutes is sent as
     * historyDayCount. A null objIds sends {}. Every failure is only logged and yields null.
     */
    public static HashMap<Integer, Integer> getUnconfirmedEventsCount(ArrayList<Integer> objIds, int maxTimeTableObjMinutes) {
        try {
            String url = clientApiUrl + "/client/getUnconfirmedEventsCountForObjs?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&historyDayCount=" + maxTimeTableObjMinutes
                    + "&timeZoneId=" + DateTools.getTimeZoneId();

            JSONObject json = new JSONObject();
            if (objIds != null)
                json.put("objIds", new JSONArray(objIds));

            String response = postJson(url, json, basicAuthHeader(loginModel), null, null, false);
            return fromJson(response, new TypeToken<HashMap<Integer, Integer>>() {
            }.getType());

        } catch (Exception e) {
            Log.e("DataEngine", e.toString());
        }
        return null;
    }

    /**
     * Always throws a RuntimeException, so it never returns a value.
     */
    protected static int unsupportedIntStub(String first, String second) {
        throw new RuntimeException("Brak stosownej metody web api, którą należałoby tu wywołać");
    }

    protected static boolean getReport(int objId, ReportType reportType,
                                       String reportName, Date detailedFrom,
                                       Date detailedTo, int userId) {
        // Orders the report by e-mail: reportName is the address the user entered and userId the
        // device offset from UTC in minutes.
        Boolean response = false;
        try {
            String url = clientApiUrl + "/client/sendReport?" + (sessionEnabled ? ("sid=" + getSessionId()) : "");
            // ReportType is sent by its ordinal, so reordering that enum changes the number the
            // server receives. The dates are wrapped in DateTime so they use the same DateTools
            // formatting as the other calls.
            JSONObject json = new JSONObject()
                    .put("ObjId", objId)
                    .put("ReportType", reportType.ordinal())
                    .put("Email", reportName)
                    .put("From", DateTools.formatDateTime(new DateTime(detailedFrom)))
                    .put("To", DateTools.formatDateTime(new DateTime(detailedTo)))
                    .put("Offset", userId);
            String responseString = postJson(url, json, basicAuthHeader(loginModel), null, null, false);

            response = fromJson(responseString, new TypeToken<Boolean>() {
            }.getType());
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }
        // Boolean.TRUE.equals treats a null decode as false instead of unboxing it.
        return Boolean.TRUE.equals(response);
    }

    /**
     * Creates a random UUID on first use and returns that same id until setCredentials clears it.
     */
    protected static String getSessionId() {
        return (sessionId != null) ? sessionId : (sessionId = UUID.randomUUID().toString());
    }

    /**
     * Sets the status of one alarm record, with a URL-encoded description in the query. Returns
     * the server's Boolean, or false after a reported failure.
     */
    protected static Boolean confirmSingleAlarm(long eventRecId, int
            userId, int confirmation, String confirmationDescription) {
        Boolean response = false;
        try {
            String url = clientApiUrl + "/client/confirmSingleAlarm?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&newEventRecId=" + eventRecId
                    + "&alarmStatus=" + confirmation
                    + "&description=" + encodeQueryValue(confirmationDescription);
            String responseString = postEmpty(url, null, null, false);

            response = fromJson(responseString, new TypeToken<Boolean>() {
            }.getType());
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }
        return response;
    }

    /**
     * Wraps the single id in a list so the body is a JSON array such as [42], the same form
     * confirmSingleAlarms posts.
     */
    protected static Boolean archiveSingleAlarms(long alarmRecId, int userId) {
        Boolean response = false;
        try {
            ArrayList<Long> alarmIds = new ArrayList<Long>();
            alarmIds.add(alarmRecId);

            String json = toJson(alarmIds);
            String url = clientApiUrl + "/client/ArchiveSingleAlarms?" + (sessionEnabled ? ("sid=" + getSessionId()) : "");
            String responseString = post(url, json, basicAuthHeader(loginModel), null, null, false);

            response = fromJson(responseString, new TypeToken<Boolean>() {
            }.getType());
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_ARCHIVE_SINGLE_ALARM);
        }
        return response;
    }

    /**
     * POSTs the ids as a JSON array to the shipment service, with both path flags false. An
     * unknown host returns null at once. Other failures are reported and also end in null, because
     * shipmentItems is assigned only on success.
     */
    public static ArrayList<ShipmentItem> getShipmentItemsByIds(List<Integer> ids) {
        ArrayList<ShipmentItem> shipmentItems = null;
        try {
            String url = shipmentsBaseUrl + "/shipments/getShipmentItemsByIds/false/false";
            String responseString = post(url, toJson(ids), basicAuthHeader(loginModel), null, null, false);

            Type responseType = new TypeToken<ArrayList<ShipmentItem>>() {
            }.getType();
            shipmentItems = fromJson(responseString, responseType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
            return null;
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_GET_SHIPMENT_ITEMS_BY_IDS);
        }
        return shipmentItems;
    }

    /**
     * Replaces the shipment's item list with exactly [from, to] on the caller's own object before
     * sending, so the caller sees that change too. Returns the shipment the server sends back, or
     * null.
     */
    protected static SimpleShipment addShipment(SimpleShipment simpleShipment, ShipmentItem from, ShipmentItem to) {
        SimpleShipment response = null;
        try {
            String url = shipmentsBaseUrl + "/shipments/addshipmentandgetit/true";

            simpleShipment.ShipmentItemsList = new ArrayList<ShipmentItem>();
            simpleShipment.ShipmentItemsList.add(from);
            simpleShipment.ShipmentItemsList.add(to);

            String responseString = post(url, toJson(simpleShipment), basicAuthHeader(loginModel), null, null, false);

            Type responseType = new TypeToken<SimpleShipment>() {
            }.getType();
            response = fromJson(responseString, responseType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
            return null;
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_ADD_SHIPMENT);
        }
        return response;
    }

    /**
     * Uses a GET with basic auth. The result is true only when the server answers true; a null
     * answer or a failure gives false.
     */
    protected static boolean removeShipment(int shipmentId) {
        Boolean response = false;
        try {
            String url = shipmentsBaseUrl + "/shipments/removeShipment/" + shipmentId;
            String responseString = getWithBasicAuth(url, null, null, false);

            Type responseType = new TypeToken<Boolean>() {
            }.getType();
            response = fromJson(responseString, responseType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_REMOVE_SHIPMENT);
        }
        return response != null && response;
    }

    /**
     * Applies one status and description to many alarms: the ids go as a JSON array body, and the
     * status and encoded description go in the query.
     */
    protected static Boolean confirmSingleAlarms(Collection<Long> alarmIds, int
            confirmation, String confirmationDescription) {
        Boolean response = false;
        try {
            String url = clientApiUrl + "/client/confirmSingleAlarms?"
                    + (sessionEnabled ? ("sid=" + getSessionId()) : "")
                    + "&alarmStatus=" + confirmation
                    + "&description=" + encodeQueryValue(confirmationDescription);
            String json = toJson(alarmIds);
            String responseString = post(url, json, basicAuthHeader(loginModel), null, null, false);

            response = fromJson(responseString, new TypeToken<Boolean>() {
            }.getType());
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }
        return response;
    }

    /**
     * POSTs the rule as JSON to the rules service and returns the server's integer, or -1 after a
     * reported failure.
     */
    protected static int updateRule(DbEventData rule) {
        try {
            Log.d("DataEngine", "updateRule Start");

            String url = rulesBaseUrl + "/rules/updaterule";
            String data = DataEngine.toJson(rule);
            String responseString = post(url, data, basicAuthHeader(loginModel), null, null, false);
            Type listType = new TypeToken<Integer>() {
            }.getType();

            Log.d("DataEngine", "updateRule Gson().fromJson Start");
            return fromJson(responseString, listType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_UPDATE_RULE);
        }
        return -1;
    }

    /**
     * Same flow as updateRule, on the addrule path and with its own error code; returns -1 after a
     * reported failure.
     */
    protected static int addRule(DbEventData rule) {
        try {
            Log.d("DataEngine", "addRule Start");

            String url = rulesBaseUrl + "/rules/addrule";
            String data = DataEngine.toJson(rule);
            String responseString = post(url, data, basicAuthHeader(loginModel), null, null, false);
            Type listType = new TypeToken<Integer>() {
            }.getType();

            Log.d("DataEngine", "addRule Gson().fromJson Start");
            return fromJson(responseString, listType);
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_ADD_RULE);
        }
        return -1;
    }

    /**
     * POSTs an empty body to the rule's delete path and returns the server's boolean, or false
     * after a reported failure.
     */
    protected static boolean deleteRule(int ruleId) {
        try {
            Log.d("DataEngine", "deleteRule Start");

            String url = rulesBaseUrl + "/rules/deleterule/" + ruleId;
            String responseString = postEmpty(url, null, null, false);

            Type responseType = new TypeToken<Boolean>() {
            }.getType();

            Log.d("DataEngine", "deleteRule Gson().GetResponseAsString Start");
            Boolean response = fromJson(responseString, responseType);
            Log.d("DataEngine", "deleteRule End.");
            return response;

        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);

        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_DELETE_RULE);
        }
        return false;
    }

    /**
     * Runs setCredentials, then config loading, then fetchStartupData, in that order. The order
     * matters because fetchConfigData posts to the login URL, while fetchStartupData posts to
     * whatever address the config supplied. Any exception inside becomes ServerOrConnectionError.
     */
    public static LoginResult loginExtended(String _clientApiUrl_withSlash, LoginModelExtended loginModelExtended, boolean forLongPolling, ClientDataFilter clientDataFilter) {
        setCredentials(_clientApiUrl_withSlash, loginModelExtended);
        ClientStartupData result = null;
        Long start = (new Date()).getTime();
        LoginResult loginResult = new LoginResult();
        try {
            ComboRepository repository = ComboRepository.INSTANCE;

            // The cache is keyed by the company string, so a cached config skips fetchConfigData
            // entirely; only a freshly fetched config is saved back.
            configData = repository.getConfigData(loginModel.CompanyString);
            if (configData == null) {
                configData = fetchConfigData();
                if (configData != null)
                    repository.saveConfigData(configData);
                Log.i("DataEngine_login", "getConfigData: " + ((new Date()).getTime() - start) + "ms");
            }

            // Reached when neither the cache nor the server produced a config; the login stops
            // before any startup request.
            if (configData == null) {
                loginResult.LoginOK = false;
                loginResult.ResultType = ValidateUserResult.NoConfigData;
                return loginResult;
            }

            if (configData.CompanyName == null) {
                loginResult.LoginOK = false;
                loginResult.ResultType = ValidateUserResult.CompanyNameRequired;
                return loginResult;
            }

            // With an empty address list the base URLs keep their earlier values, and clientApiUrl
            // stays the login URL.
            if (configData.Addresses.size() > 0) {
                clientApiUrl = configData.getClientWebApiAddress();
                shipmentsBaseUrl = configData.getShipmentsWebApiAddress();
                rulesBaseUrl = configData.getRulesWebApiAddress();
            }

            // The extended model itself is posted as the login body.
            result = fetchStartupData(loginModelExtended, forLongPolling);
            loginResult.clientStartupData = result;

            // After setCredentials, loginModel and loginModelExtended are the same object. This
            // block moves the foreign company and user names into the plain fields, stores the
            // token as the password for basic auth, and clears the foreign fields only after they
            // were copied.
            if (result != null && !TextUtils.isEmpty(result.Token)) {
                loginModel.CompanyString = loginModelExtended.ForeignCompanyName;
                loginModel.UserString = loginModelExtended.ForeignUserName;
                loginModel.Password = loginResult.clientStartupData.Token;
                loginModel.ForeignUserName = null;
                loginModel.ForeignCompanyName = null;
            }
            Log.i("DataEngine_login", "loginExtended - all: " + ((new Date()).getTime() - start) + "ms");

            // No startup data gives ServerOrConnectionError, data without UserData gives
            // WrongData, and UserData rejected by clientDataFilter gives NoPrivileges; only
            // accepted UserData gives OK.
            if (loginResult.clientStartupData != null) {
                if (loginResult.clientStartupData.UserData != null) {
                    if (clientDataFilter.accept(loginResult.clientStartupData.UserData)) {
                        loginResult.LoginOK = true;
                        loginResult.ResultType = ValidateUserResult.OK;
                    } else {
                        loginResult.LoginOK = false;
                        loginResult.ResultType = ValidateUserResult.NoPrivileges;
                    }
                } else {
                    loginResult.LoginOK = false;
                    loginResult.ResultType = ValidateUserResult.WrongData;
                }
            } else {
                loginResult.LoginOK = false;
                loginResult.ResultType = ValidateUserResult.ServerOrConnectionError;
            }

        } catch (Exception e) {
            errorLogger.onFatalError(e, ErrorCodes.OPERATION_LOGIN);
            loginResult.LoginOK = false;
            loginResult.ResultType = ValidateUserResult.ServerOrConnectionError;
        }
        return loginResult;
    }

    /**
     * POSTs the login model as JSON, without an Authorization header, to the current clientApiUrl.
     * UnknownHostException is reported as retryable and every other failure is swallowed. Both
     * paths return null, which loginExtended maps to ServerOrConnectionError.
     */
    protected static ClientStartupData fetchStartupData(LoginModel loginModel, boolean longPolling) {
        try {
            String json = DataEngine.toJson(loginModel);
            String url = clientApiUrl + "/client/loginExtended?" + (sessionEnabled ? ("sid=" + getSessionId()) : "");

            long start = (new Date()).getTime();
            String responseString = post(url, json, null, null, null, longPolling);
            Log.i("DataEngine_login", "loginExtended - api: " + ((new Date()).getTime() - start) + "ms");
            Type type = new TypeToken<ClientStartupData>() {
            }.getType();
            start = (new Date()).getTime();
            ClientStartupData result = fromJson(responseString, type);
            Log.i("DataEngine_login", "loginExtended - deserialization: " + ((new Date()).getTime() - start) + "ms");

            return result;
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {
            // other failures are reported to the caller as a null result
        }

        return null;
    }

    /**
     * POSTs the current loginModel, without Authorization and without a session id, to
     * getConfigData on the login URL, so setCredentials must have run first. Returns null after a
     * reported failure.
     */
    protected static ConfigData fetchConfigData() {
        try {
            String json = DataEngine.toJson(loginModel);
            String url = clientApiUrl + "/client/getConfigData";

            long start = (new Date()).getTime();
            String responseString = post(url, json, null, null, null, false);
            Log.i("getConfigData", "getConfigData - api call (stream): " + ((new Date()).getTime() - start) + " ms");
            Type listType = new TypeToken<ConfigData>() {
            }.getType();
            start = (new Date()).getTime();
            ConfigData result = fromJson(responseString, listType);
            Log.i("getConfigData", "getConfigData - DeserializeJson: " + ((new Date()).getTime() - start) + " ms");
            return result;
        } catch (UnknownHostException uhe) {
            errorLogger.onRetryableError(uhe, ErrorCodes.OPERATION_UNKNOWN_HOST);
        } catch (Exception e) {

            errorLogger.onFatalError(e, ErrorCodes.OPERATION_CLIENT_API);
        }

        return null;
    }

    /**
     * Stores the caller's model object itself, not a copy, so later changes made through
     * loginModel are visible to the caller. Clearing sessionId makes the next getSessionId call
     * create a new id.
     */
    private static void setCredentials(String _clientApiUrl_withSlash, LoginModel loginModel) {
        clientApiUrl = _clientApiUrl_withSlash;
        DataEngine.loginModel = loginModel;

        sessionId = null;
    }

    public static LoginModel getLoginModel() {
        return loginModel;
    }

}
