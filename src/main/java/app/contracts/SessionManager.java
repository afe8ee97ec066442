/*
 * Keeps one shared session for the app: the login state, the ComboDataSource built at login, the
 * last loaded rule list and the login model. Most public methods start an asynchronous ServerTasks
 * or ApiEngine request and turn its untyped reply into calls on a small callback interface,
 * usually a success call or onError with a StringRes id, followed by onDone. Login runs LoginTask,
 * which fills the repository and then rebuilds dataSource, so accessors that read dataSource or
 * user data need a completed login. History requests try HistoryCache first and otherwise run
 * HistoryTask, which gathers tracks, sections, events, rules and shipment items in one background
 * pass.
 */
package app.contracts;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;

import res.ids.StringRes;

import app.analytics.ApiEngine;
import app.analytics.DataEngine;
import app.analytics.ServerTasks;
import app.base.BaseApplication;
import app.combo.repository.ComboRepository;
import app.prefs.LoginSettings;
import app.util.DateUtils;
import app.util.HandlerUtils;
import app.util.HistoryCache;

import pl.cysavo.pda.android.shared.activities.AbstractLoginActivity;
import pl.cysavo.pda.android.shared.data.AccelerationRuleData;
import pl.cysavo.pda.android.shared.data.AreaRuleData;
import pl.cysavo.pda.android.shared.data.BTCarControlServiceData;
import pl.cysavo.pda.android.shared.data.BrakingRuleData;
import pl.cysavo.pda.android.shared.data.BumpsRuleData;
import pl.cysavo.pda.android.shared.data.CircleAreaRuleData;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtendedList;
import pl.cysavo.pda.android.shared.data.ClientObjMediaData;
import pl.cysavo.pda.android.shared.data.ClientObjMediaDataList;
import pl.cysavo.pda.android.shared.data.ClientTrackDataExtended;
import pl.cysavo.pda.android.shared.data.ComboDataSource;
import pl.cysavo.pda.android.shared.data.DrivingStyleData;
import pl.cysavo.pda.android.shared.data.HistoryExtendedData;
import pl.cysavo.pda.android.shared.data.NotificationData;
import pl.cysavo.pda.android.shared.data.ObjInputMapData;
import pl.cysavo.pda.android.shared.data.ObjMediaDataParams;
import pl.cysavo.pda.android.shared.data.OnlineDataInfo;
import pl.cysavo.pda.android.shared.data.ParkingRuleData;
import pl.cysavo.pda.android.shared.data.RectangleAreaRuleData;
import pl.cysavo.pda.android.shared.data.RotaRuleData;
import pl.cysavo.pda.android.shared.data.RuleData;
import pl.cysavo.pda.android.shared.data.ShipmentItemRealizationRuleData;
import pl.cysavo.pda.android.shared.data.SideForcesRuleData;
import pl.cysavo.pda.android.shared.data.SpeedRuleData;
import pl.cysavo.pda.android.shared.data.SpeedingRuleData;
import pl.cysavo.pda.android.shared.services.ChangeDataService;
import pl.garbevio.comboclientmobile.engine.IndexedCallback;
import pl.garbevio.comboclientmobile.tools.NetworkMonitor;
import pl.garbevio.m.comboclientmobile.engine.filter.ClientDataFilter;
import pl.garbevio.m.comboclientmobile.model.ChangePasswordData;
import pl.garbevio.m.comboclientmobile.model.ClientMapPoint;
import pl.garbevio.m.comboclientmobile.model.ClientMapPointNavigationRoute;
import pl.garbevio.m.comboclientmobile.model.ClientMapPointNavigationRouteExtended;
import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.garbevio.m.comboclientmobile.model.ClientRecDataList;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleCompanyDataList;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleGroupDataList;
import pl.garbevio.m.comboclientmobile.model.ClientStartupData;
import pl.garbevio.m.comboclientmobile.model.ClientTrackData;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;
import pl.garbevio.m.comboclientmobile.model.DbEventData;
import pl.garbevio.m.comboclientmobile.model.DbMessagingData;
import pl.garbevio.m.comboclientmobile.model.DrivingStyleRow;
import pl.garbevio.m.comboclientmobile.model.GetMyDataChangeResponse;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;
import pl.garbevio.m.comboclientmobile.model.JoinTracksOptions;
import pl.garbevio.m.comboclientmobile.model.LoginModel;
import pl.garbevio.m.comboclientmobile.model.LoginModelExtended;
import pl.garbevio.m.comboclientmobile.model.LoginResult;
import pl.garbevio.m.comboclientmobile.model.NavServerType;
import pl.garbevio.m.comboclientmobile.model.Pair;
import pl.garbevio.m.comboclientmobile.model.ReportType;
import pl.garbevio.m.comboclientmobile.model.ShipmentItem;
import pl.garbevio.m.comboclientmobile.model.SimpleShipment;
import pl.garbevio.m.comboclientmobile.model.SummaryRow;
import pl.garbevio.m.comboclientmobile.model.TrackSection;

public class SessionManager {
    /**
     * Null until LoginTask succeeds, then replaced on every successful login. It is
     * package-private so the event callbacks in this package can read its object ids for the
     * unconfirmed-count request.
     */
    ComboDataSource dataSource;
    /**
     * Set by login and cleared in onLoginFinished, so isLoginPending and isLoggedInOrPending cover
     * the time while LoginTask runs.
     */
    private boolean loginPending = false;
    private boolean loggedIn = false;
    /**
     * Records whether the last successful login used Standard mode; onLoginFinished passes its
     * negation to onLoginSuccess as the second argument.
     */
    private boolean standardMode = false;
    /**
     * Rebuilt from scratch by buildRules on each non-null reloadRules reply and null before the
     * first one; getRules and onRules hand out this list itself.
     */
    private ArrayList<RuleData> rules;
    private LoginModel loginModel;

    private static SessionManager instance = null;

    /**
     * Lazily creates the single instance on the first call; synchronized so two threads racing on
     * that first call still share one instance, which starts logged out with no dataSource.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public ArrayList<RuleData> getRules() {
        return rules;
    }

    /**
     * Delegates to dataSource, which stays null until a login succeeds, so this and the other
     * dataSource pass-throughs need a completed login.
     */
    public ClientObjDataExtended getObj(int a) {
        return dataSource.getObj(a);
    }

    /**
     * Returns the first object in list order whose ObjExtName equals s exactly or, with ignoreCase
     * set, equals it after both sides are upper-cased; objects with a null ObjExtName are skipped.
     * Example: "truck 1" with ignoreCase finds "Truck 1"; without ignoreCase it returns null
     * unless some object is named exactly "truck 1".
     */
    public ClientObjDataExtended findObjByName(String s, boolean ignoreCase) {
        ClientObjDataExtendedList obs = dataSource.getObjs();
        for (ClientObjDataExtended o : obs) {
            if (o.ObjExtName != null &&
                    (o.ObjExtName.equals(s) ||
                            ignoreCase && o.ObjExtName.toUpperCase().equals(s.toUpperCase()))) {
                return o;
            }
        }

        return null;
    }

    public ClientObjDataExtendedList getObjs() {
        return dataSource.getObjs();
    }

    /**
     * Linear search by id over the list from the last reloadRules; returns null when rules were
     * never loaded or no rule has that id.
     */
    public RuleData getRuleById(int a) {
        if (rules == null) return null;
        for (int i = 0 ; i < rules.size() ; i++) {
            if (rules.get(i).getId() == a) {
                return rules.get(i);
            }
        }
        return null;
    }

    public LoginModel getLoginModel() {
        return loginModel;
    }

    public ClientUserData getUserData() {
        return dataSource.getUserData();
    }

    /**
     * Clears only the flag and the login model; dataSource, rules and loginPending keep their
     * values.
     */
    public void resetLogin() {
        loggedIn = false;
        loginModel = null;
    }

    /**
     * Order matters: resetLogin runs first, then the pending flag and the new model are set before
     * the task starts. As a result, isLoggedInOrPending stays true from here until
     * onLoginFinished.
     */
    public void login(LoginModel loginModel, LoginParams params,
                      LoginCallback callback) {
        Log.i("LoginModel", loginModel.toString());
        resetLogin();
        this.loginPending = true;
        this.loginModel = loginModel;
        LoginTask loginTask = new LoginTask(params, loginModel, callback);
        loginTask.execute();
    }

    /**
     * Returns false before login, when dataSource is null, or when there is no user data, so it
     * can be called at any time. LoginTask also calls it right after setting dataSource to choose
     * the map type.
     */
    public boolean isGoogleMapServer() {
        return dataSource != null && getUserData() != null &&
                getUserData().MapServerType == NavServerType.Google.getValue();
    }

    public boolean isLoginPending() {
        return loginPending;
    }

    /**
     * Looks only at the extended cache and starts no request; for such a range, loadHistory serves
     * the data without the network.
     */
    public boolean hasHistory(int objId, DateTime from, DateTime to) {
        return HistoryCache.getExtended(objId, from, to, false) != null;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isLoggedInOrPending() {
        return loginPending || loggedIn;
    }

    /**
     * Commands are sent only for an active account; a locked one (AccountLockedReason) has no
     * send access. Needs the user data of a completed login.
     */
    public boolean hasSendAccess() {
        return getUserData() != null && getUserData().AccountActive;
    }

    /**
     * Logged in and the device has a network.
     */
    public boolean isConnected() {
        return loggedIn && NetworkMonitor.isNetworkAvailable(BaseApplication.getInstance());
    }

    /**
     * Folds the server's messaging records into one NotificationData. 'E' records set the e-mail
     * address and, through OnAction containing 'A' or 'W', the alarm and warning e-mail flags; 'C'
     * records set the phone flags. The user id comes from the user data of a completed login.
     */
    public void loadNotifications(final NotificationsCallback callback) {
        ServerTasks.loadMessages(getUserData().UserId, new IndexedCallback() {
            @Override
            public void onIndexed(Object a, Integer b) {
                if (callback != null) {
                    if (a != null) {
                        String email = null;
                        boolean isAlarmEmailNotification = false;
                        boolean isWarningEmailNotification = false;
                        boolean isAlarmPhoneNotification = false;
                        boolean isWarningPhoneNotification = false;
                        ArrayList<DbMessagingData> messages = (ArrayList<DbMessagingData>)a;
                        // Flags only ever turn on, so several records of one type combine, and
                        // with several 'E' records the address of the last one in list order is
                        // kept. Example: records E[A] and C[A, W] give alarm e-mail on, warning
                        // e-mail off, and both phone flags on.
                        for (DbMessagingData messageData : messages) {
                            if (messageData.MessageType == 'E') {
                                email = messageData.MessageDestination;
                                if (messageData.OnAction != null &&
                                        messageData.OnAction.contains('A')) {
                                    isAlarmEmailNotification = true;
                                }
                                if (messageData.OnAction != null &&
                                        messageData.OnAction.contains('W')) {
                                    isWarningEmailNotification = true;
                                }
                            } else if (messageData.MessageType == 'C') {
                                if (messageData.OnAction != null &&
                                        messageData.OnAction.contains('A')) {
                                    isAlarmPhoneNotification = true;
                                }
                                if (messageData.OnAction != null &&
                                        messageData.OnAction.contains('W')) {
                                    isWarningPhoneNotification = true;
                                }
                            }
                        }

                        // The constructor takes alarm e-mail, alarm phone, warning e-mail and
                        // warning phone in that order, which differs from the order in which the
                        // locals are declared above.
                        NotificationData notifications = new NotificationData(
                                email,
                                isAlarmEmailNotification,
                                isAlarmPhoneNotification,
                                isWarningEmailNotification,
                                isWarningPhoneNotification
                        );

                        callback.onNotifications(notifications);
                    } else {
                        callback.onError(StringRes.notificationsLoadError, null);
                    }
                    callback.onDone();
                }
            }
        });
    }

    /**
     * Requests summaries for several periods of one object. A non-null reply is a map from period
     * to SummaryRow, which buildDrivingStyles turns into driving-style data.
     */
    public void loadDrivingStyles(final int objId, final ArrayList<Pair<DateTime,
                                  DateTime>> periods, final DrivingStylesCallback callback) {
        ServerTasks.loadSummaryMap(objId, periods, new IndexedCallback() {
            @Override
            public void onIndexed(Object a, Integer b) {
                if (callback != null) {
                    if (a != null) {
                        // getObj(objId) is read when the reply arrives, not when the request was
                        // made; periods without a driving-style row are absent from the resulting
                        // map.
                        callback.onDrivingStyles(buildDrivingStyles(
                                getObj(objId),
                                (HashMap<Pair<DateTime, DateTime>, SummaryRow>)a)
                        );
                    } else {
                        callback.onError(StringRes.loadError, null);
                    }
                    callback.onDone();
                }
            }
        });
    }


    /**
     * History is served from, in order: the fromTime.isAfterNow() shortcut, the extended cache, an
     * all-empty daily cache, and finally a HistoryTask. Each path that reaches the callback ends
     * with onHistory or onError, then onPeriod, then onDone.
     */
    public void loadHistory(final Context context, final ClientObjDataExtended od, final DateTime
            fromTime, final DateTime toTime, boolean addInitialStop, boolean privateCompanyInput, final
                            HistoryLoadCallback callback) {
        // With fromTime.isAfterNow() true, an empty history with null lists is delivered and nothing is
        // cached. This branch needs a callback; without one the cache path below runs instead.
        if (callback != null && fromTime.isAfterNow()) {
            // Every list argument, the summary row and the driving-style data are null here.
            callback.onHistory(new HistoryExtendedData(context, od, fromTime, toTime,
                    null, null, null,
                    null, null, null, null, null));
            callback.onPeriod(fromTime, toTime);
            callback.onDone();
        } else {

            // The extended cache is looked up by object id and the exact from and to times; a hit
            // goes straight to the final else branch with no request.
            HistoryExtendedData hed = HistoryCache.getExtended(od.getObjId(), fromTime, toTime, false);
            if (hed == null) {
                // check if we have a daily cache and if all returned days have no results
                ArrayList<HistoryDayData> days = HistoryCache.getDays(od.getObjId(), fromTime, toTime.minusDays(1), false);
                int recsCount = 0;
                double distance = 0.0;
                if (days != null) {
                    for (HistoryDayData day : days) {
                        recsCount += day.RecCount;
                        distance += day.Distance;
                    }
                }
                // A null days list means there is no daily cache, so HistoryTask runs. A non-null
                // list, even an empty one, with zero total records and zero distance builds an
                // empty history locally. Example: two cached days with RecCount 0 and Distance 0.0
                // take this branch, while a single day with RecCount 5 sends the request to
                // HistoryTask.
                if (days != null && recsCount == 0 && distance == 0.0) {
                    SummaryRow row = new SummaryRow();
                    row.ObjId = od.ObjId;
                    row.clientObjData = od;
                    row.StartTime = fromTime;
                    row.StopTime = toTime;

                    // Empty lists here, not nulls as in the fromTime.isAfterNow() branch. The summary row
                    // carries only the object and the range.
                    hed = new HistoryExtendedData(context, od, fromTime, toTime,
                             new ArrayList<>(),
                             new ArrayList<>(),
                             new ArrayList<>(),
                             new ArrayList<>(),
                             new ArrayList<>(),
                             new ArrayList<>(),
                             row, new DrivingStyleData(od, new DrivingStyleRow(), 0.0, fromTime, toTime));
                    // cache for 30 minutes when the last sample doesn't match the requested start, else 2 minutes
                    long duration = 120;
                    if (od.LastSampleRec != null &&
                            od.LastSampleRec.RecTime != null &&
                            !DateUtils.isSameOrNextDayStart(od.LastSampleRec.RecTime.toDate(), fromTime.toDate())
                            ) {
                        // 60 * 30 = 1800, against the default of 120; both go to putExtended in
                        // the same unit.
                        duration = 60 * 30;
                    }

                    // Cached even when no callback is given, so a later call for the same range
                    // hits the extended cache.
                    HistoryCache.putExtended(hed, duration);

                    if (callback != null) {
                        callback.onHistory(hed);
                        callback.onPeriod(fromTime, toTime);
                        callback.onDone();
                    }
                } else {
                    // Runs when there is no daily cache, or when any cached day has records or
                    // distance. The anonymous callback below caches the result and then reports to
                    // the caller.
                    new HistoryTask(context, od, fromTime, toTime, addInitialStop, privateCompanyInput,
                            new HistoryTask.HistoryTaskCallback() {
                        @Override
                        public void onResult(HistoryExtendedData hed) {
                            // Only a result with a non-null track list is cached. A null result is
                            // never cached and reports loadError.
                            if (hed != null) {
                                if (hed.getTracks() != null) {
                                    ArrayList<ClientTrackDataExtended> tracks = hed.getTracks();
                                    long duration = 120;
                                    // An empty track list keeps the default of 120. Example: with
                                    // toTime 18:00, a last track stopping at 18:00 or later gives
                                    // 1800, and one stopping at 17:40 gives 120.
                                    if (tracks != null && tracks.size() != 0) {
                                        // Long cache if the last track inside historyExtendedData reaches the time we requested
                                        ClientTrackData lastTrackForObj = tracks.get(tracks.size() - 1).clientTrackData;
                                        if (lastTrackForObj.StopTime.compareTo(toTime) >= 0) {
                                            duration = 60 * 30;
                                        }
                                    }
                                    HistoryCache.putExtended(hed, duration);
                                }
                                if (callback != null) {
                                    callback.onHistory(hed);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(StringRes.loadError, null);
                                }
                            }
                            // onPeriod and onDone follow on both the success path and the error
                            // path.
                            if (callback != null) {
                                callback.onPeriod(fromTime, toTime);
                                callback.onDone();
                            }
                        }
                    }).execute();
                }
            } else {
                // Cache hit: the data is delivered as is with no request, in the same onHistory,
                // onPeriod, onDone order.
                if (callback != null) {
                    callback.onHistory(hed);
                    callback.onPeriod(fromTime, toTime);
                    callback.onDone();
                }
            }
        }
    }

    /**
     * Serves cached days when HistoryCache has the range and otherwise asks the server; c is
     * passed unchanged to ServerTasks.loadHistoryDays. Either way the days reach onDays sorted by
     * Date, oldest first.
     */
    public void loadHistoryDays(final int objId, DateTime fromTime, DateTime toTime, boolean
            c, final HistoryDaysCallback callback) {
        ArrayList<HistoryDayData> days = HistoryCache.getDays(objId, fromTime, toTime, false);
        if (days == null) {
            ServerTasks.loadHistoryDays(objId, fromTime, toTime, c, new IndexedCallback() {
                @Override
                public void onIndexed(Object a, Integer b) {
                    // An empty reply is treated like a failed one, so onDays never receives an
                    // empty list on the server path.
                    if (a == null || ((ArrayList<HistoryDayData>) a).size() <= 0) {
                        if (callback != null) {
                            callback.onError(StringRes.loadError, null);
                        }
                    } else {
                        // cache results
                        ClientObjData od = getObj(objId);
                        ArrayList<HistoryDayData> days = (ArrayList<HistoryDayData>)a;
                        // Days are cached only when the object is known. Each day gets 1800 when
                        // DateUtils.isSameOrNextDayStart(last sample time, day date) is false, and
                        // 120 otherwise or when the object has no last sample time.
                        if(od != null) {
                            for (HistoryDayData day : days) {
                                long duration = 120;
                                if (od.LastSampleRec != null &&
                                        od.LastSampleRec.RecTime != null &&
                                        !DateUtils.isSameOrNextDayStart(od.LastSampleRec.RecTime.toDate(), day.Date.toDate())
                                        ) {
                                    duration = 60 * 30;
                                }
                                HistoryCache.putDay(day, duration);
                            }
                        }
                        // ObjId is set on every returned day, including when the object was
                        // unknown and nothing was cached.
                        for (HistoryDayData day : days) {
                            day.ObjId = objId;
                        }
                        Collections.sort(days, new Comparator<HistoryDayData>() {
                            @Override
                            public int compare(HistoryDayData lhs, HistoryDayData rhs) {
                                return lhs.Date.compareTo(rhs.Date);
                            }
                        });
                        if (callback != null) {
                            callback.onDays(days);
                        }
                    }
                    // Runs on both the error path and the success path.
                    if (callback != null) {
                        callback.onPeriod(fromTime, toTime);
                        callback.onDone();
                    }
                }
            });
        } else {
            // Cached days are sorted in place with the same comparator as on the server path.
            Collections.sort(days, new Comparator<HistoryDayData>() {
                @Override
                public int compare(HistoryDayData lhs, HistoryDayData rhs) {
                    return lhs.Date.compareTo(rhs.Date);
                }
            });
            if (callback != null) {
                callback.onDays(days);
                callback.onPeriod(fromTime, toTime);
                callback.onDone();
            }
        }
    }

    /**
     * The 7 is passed unchanged to getObjRulesAsync. A non-null reply rebuilds rules even without
     * a callback; a null reply leaves the previous list untouched and reports loadError.
     */
    public void reloadRules(final int objId, final RulesCallback callback) {
        ServerTasks.getObjRulesAsync(objId, 7, new IndexedCallback() {
            @Override
            public void onIndexed(Object a, Integer b) {
                if (a != null) {
                    buildRules((ArrayList<DbEventData>)a);
                }
                if (callback != null) {
                    if (a != null) {
                        // Passes the field's current list; a later buildRules assigns a new list
                        // rather than changing this one.
                        callback.onRules(rules);
                    } else {
                        callback.onError(StringRes.loadError, null);
                    }
                    callback.onDone();
                }
            }
        });
    }

    /**
     * Sets clientObjData from getObj(objId) when the reply arrives, before passing the row on.
     */
    public void loadSummaryRow(final int objId, DateTime fromTime, DateTime toTime, final SummaryCallback
            callback) {
        ServerTasks.loadRangeSummary(objId, fromTime, toTime, new IndexedCallback() {
            @Override
            public void onIndexed(Object a, Integer b) {
                if (callback != null) {
                    if (a != null) {
                        SummaryRow summaryRow = (SummaryRow) a;
                        summaryRow.clientObjData = getObj(objId);
                        callback.onSummary(summaryRow);
                    } else {
                        callback.onError(StringRes.loadError, null);
                    }
                    callback.onDone();
                }
            }
        });
    }

    /**
     * All handling, including storing the returned id, takes place only when a callback is given.
     * A positive id is stored on the rule, and the flow continues in reloadRules with the same
     * callback, which supplies onRules and onDone. A null, zero or negative id reports loadError
     * and ends with onDone.
     */
    public void addRule(final RuleData rule, final RuleCallback callback) {
        ServerTasks.addRuleAsync(rule.getDbEventData(), new IndexedCallback() {
            @Override
            public void onIndexed(Object a, Integer b) {
                if (callback != null) {
                    Integer ruleId = (Integer)a;
                    if (ruleId != null && ruleId > 0) {
                        rule.setId(ruleId);
                        reloadRules(rule.getObjId(), callback);
                    } else {
                        callback.onError(StringRes.loadError, null);
                        callback.onDone();
                    }
                }
            }
        });
    }

    /**
     * Same flow as addRule but through updateRuleAsync. The returned id overwrites the rule's id.
     */
    public void updateRule(final RuleData rule, final RuleCallback callback) {
        ServerTasks.updateRuleAsync(rule.getDbEventData(), new IndexedCallback() {
            @Override
            public void onIndexed(Object a, Integer b) {
                if (callback != null) {
                    Integer ruleId = (Integer)a;
                    if (ruleId != null && ruleId > 0) {
                        rule.setId(ruleId);
                        reloadRules(rule.getObjId(), callback);
                    } else {
                        callback.onError(StringRes.loadError, null);
                        callback.onDone();
                    }
                }
            }
        });
    }

    /**
     * The rule id is narrowed to int for the request. A non-null true reply reloads the object's
     * rules through the same callback; anything else reports ruleDeleteError and ends with onDone.
     */
    public void deleteRule(final RuleData rule, final RuleCallback callback) {
        ServerTasks.deleteRuleAsync((int)rule.getId(), new IndexedCallback() {
            @Override
            public void onIndexed(Object a, Integer b) {
                if (callback != null) {
                    if (a != null && (Boolean)a) {
                        reloadRules(rule.getObjId(), callback);
                    } else {
                        callback.onError(StringRes.ruleDeleteError, null);
                        callback.onDone();
                    }
                }
            }
        });
    }

    /**
     * Sends the shipment and both items; the reply is the new shipment. ObjState is marked not
     * loaded before the callback check, so this happens even without a callback or when the swap
     * fails.
     */
    public void swapShipmentItems(SimpleShipment simpleShipment, ShipmentItem a1, ShipmentItem a2,
                                  final ShipmentSwapCallback callback) {
        ServerTasks.addShipmentAsync(simpleShipment, a1, a2, new IndexedCallback() {
            @Override
            public void onIndexed(Object a, Integer b) {
                ComboRepository.INSTANCE.markAsNotLoaded(
                        OnlineDataInfo.DataTypes.ObjState,
                        false
                );
                SimpleShipment newShipment = (SimpleShipment)a;
                if (callback != null) {
                    // A valid reply holds exactly two items, and the second one (index 1) becomes
                    // the object's current shipment item. A null reply or any other item count
                    // reports shipmentSwapError.
                    if (newShipment == null || newShipment.ShipmentItemsList.size() != 2) {
                        callback.onError(StringRes.shipmentSwapError, null);
                    } else {
                        // onShipmentSwapped is called before the local object is updated below.
                        callback.onShipmentSwapped(newShipment);
                        // ignore shipment item id changes for a minute and show the new item at once
                        dataSource.getObj(simpleShipment.ObjId)
                                .setIgnoreShipmentItemIdChangesTillTime(
                                        new Date(new Date().getTime() + 60 * 1000)
                                );
                        // Both ids come from the second reply item and are written straight into
                        // LastSampleRec; the time set just above is now plus 60 * 1000 ms.
                        dataSource.getObj(simpleShipment.ObjId).LastSampleRec
                                .ShipmentItemId = newShipment.ShipmentItemsList.get(1).ShipmentItemId;
                        dataSource.getObj(simpleShipment.ObjId).LastSampleRec
                                .ShipmentId = newShipment.ShipmentItemsList.get(1).ShipmentId;
                    }
                    callback.onDone();
                }
            }
        });
    }

    /**
     * The reply is read as a Boolean. True updates the object locally and then reports
     * onShipmentResult(true). ObjState is marked not loaded first, whether or not the removal
     * succeeded.
     */
    public void clearShipmentItem(final int objId, int shipmentItemId, final ShipmentCallback
            callback) {
        ServerTasks.removeShipmentAsync(shipmentItemId, new IndexedCallback() {
            @Override
            public void onIndexed(Object a, Integer b) {
                ComboRepository.INSTANCE.markAsNotLoaded(
                        OnlineDataInfo.DataTypes.ObjState,
                        false
                );
                if (callback != null) {
                    Boolean result = (Boolean)a;
                    if (result) {
                        // ignore shipment item id changes for a minute and show the item as cleared at once
                        dataSource.getObj(objId)
                                .setIgnoreShipmentItemIdChangesTillTime(
                                        new Date(new Date().getTime() + 60 * 1000)
                                );
                        // Both ids of LastSampleRec get -1.
                        dataSource.getObj(objId)
                                .LastSampleRec.ShipmentItemId = -1;
                        dataSource.getObj(objId)
                                .LastSampleRec.ShipmentId = -1;
                        callback.onShipmentResult(result);
                    } else {
                        callback.onError(StringRes.shipmentClearError, null);
                    }
                    callback.onDone();
                }
            }
        });
    }

    /**
     * These setters and the getters below pass straight through to dataSource, so they need a
     * completed login.
     */
    public void setCompanies(ClientSimpleCompanyDataList companies) {
        dataSource.setCompanies(companies);
    }

    public void setGroups(ClientSimpleGroupDataList groups) {
        dataSource.setGroups(groups);
    }

    public void setObjs(ClientObjDataExtendedList objs) {
        dataSource.setObjs(objs);
    }

    public ClientSimpleCompanyDataList getCompanies() {
        return dataSource.getCompanies();
    }

    public ClientSimpleGroupDataList getGroups() {
        return dataSource.getGroups();
    }

    /**
     * a and b go unchanged to ServerTasks.registerUserAsync. Only a non-null true reply counts as
     * success.
     */
    public void registerUser(String email, String password, final RegisterUserCallback callback) {
        ServerTasks.registerUserAsync(email, password, new IndexedCallback() {
            @Override
            public void onIndexed(Object a, Integer b) {
                if (callback != null) {
                    if (a != null && (Boolean) a) {

                        callback.onSuccess();
                    } else {
                        callback.onError(StringRes.passwordRecoveryError, null);
                    }
                    callback.onDone();
                }
            }
        });
    }

    /**
     * Success requests a ChangeDataService run; onDone is called on both paths.
     */
    public void changeLogin(final Context context, final String a, String b,
                            final ChangeLoginCallback callback) {
        ServerTasks.changeLoginAsync(a, b, new IndexedCallback() {
            @Override
            public void onIndexed(Object a2, Integer b) {
                if (callback != null) {
                    if (a2 != null && (Boolean) a2) {
                        ChangeDataService.requestRun();
                        callback.onDone();
                    } else {
                        callback.onError(StringRes.changeLoginError, null);
                        callback.onDone();
                    }
                }
            }
        });
    }

    /**
     * The request path ends with the terms version from the current user data, so it needs a
     * completed login with TermsOfUseData present. Each ApiEngine result is forwarded to the
     * optional callback.
     */
    public void acceptTermsOfUse(ApiEngine.ResultCallback<Void> callback) {
        new ApiEngine.RequestTask<>(DataEngine.getClientApiUrl(),
                "/client/acceptTermsOfUse/" + this.getUserData().TermsOfUseData.Version, null,
                Void.class, true, DataEngine.HttpMethod.POST, null, null, false, new ApiEngine.ResultCallback<Void>() {

            // The local IsAccepted flag is set before the caller's onSuccess, so a caller reading
            // user data inside onSuccess already sees the terms as accepted.
            @Override
            public void onSuccess(Void ignored) {
                /*
                Consider terms as accepted when we receive successful response.
                */
                getUserData().TermsOfUseData.IsAccepted = true;
                if (callback != null) {
                    callback.onSuccess(ignored);
                }
            }

            @Override
            public void onFailure(int result) {
                if (callback != null) {
                    callback.onFailure(result);
                }
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        }).execute();
    }

    /**
     * Only a non-null true reply counts as success; a failure reports objCommandError, and onDone
     * follows either way.
     */
    public void setMyObjId(int objId, final SetMyObjIdCallback callback) {
        ServerTasks.setMyObjIdAsync(objId, new IndexedCallback() {
            @Override
            public void onIndexed(Object a, Integer b) {
                if (callback != null) {
                    if (a != null && (Boolean)a) {
                        callback.onSuccess();
                    } else {
                        callback.onError(StringRes.objCommandError, null);
                    }
                    callback.onDone();
                }
            }
        });
    }

    public void getNavigationRoute(ClientMapPointNavigationRouteExtended.NavServerType type,
                                   ClientMapPoint a, ClientMapPoint b,
                                   ClientMapPointNavigationRouteExtended.TravelMode travelMode,
                                   final RouteCallback callback) {
        ServerTasks.loadNavigationRoute(type, a, b, travelMode, new IndexedCallback() {
            // Inside onIndexed the parameter a hides the route start point a, so there a is the
            // server's reply.
            @Override
            public void onIndexed(Object a, Integer b) {
                if (callback != null) {
                    if (a != null) {
                        callback.onRoute((ClientMapPointNavigationRoute) a);
                    } else {
                        callback.onError(StringRes.loadError, null);
                    }
                    callback.onDone();
                }
            }
        });
    }

    /**
     * Event record ids are collected as Long in the collection's iteration order. 4 and the empty
     * string go unchanged to confirmSingleAlarmsAsync, and CheckEventsCallback handles the reply.
     */
    public void checkEvents(Collection<ClientSimpleEventData> events, final EventCallback callback) {
        ArrayList<Long> list = new ArrayList<>();
        for (ClientSimpleEventData event: events) {
            list.add(Long.valueOf(event.NewEventRecId));
        }
        ServerTasks.confirmSingleAlarmsAsync(list, 4, "", new CheckEventsCallback(this, events, callback));
    }

    /**
     * Confirms one event by its record id and object id, with the same 4 and empty-string
     * arguments as checkEvents; CheckEventCallback handles the reply.
     */
    public void checkEvent(ClientSimpleEventData event, final EventCallback callback) {
        ServerTasks.confirmSingleAlarmAsync(event.NewEventRecId, event.ObjId, 4, "", new CheckEventCallback(this, callback, event));
    }

    /**
     * Sends only the event's record id and object id; ArchiveEventCallback handles the reply and
     * sets IsArchived on success.
     */
    public void archiveEvent(ClientSimpleEventData event, final EventArchiveCallback callback) {
        ServerTasks.archiveSingleAlarmsAsync(event.NewEventRecId, event.ObjId, new ArchiveEventCallback(this, callback, event));
    }

    /**
     * a is forwarded unchanged to ServerTasks.loadReport, together with the local time-zone offset
     * computed below.
     */
    public void sendReport(int objId, ReportType reportType, String a, Date fromTime, Date toTime,
                           final ReportCallback callback) {
        // getOffset gives milliseconds, which are turned into minutes. Example: at UTC+2 it
        // returns 7,200,000 ms, which becomes 120. The offset is taken for the current instant,
        // not for fromTime or toTime.
        int offset = TimeZone.getDefault().getOffset(DateUtils.now().getTime()) / 1000 / 60;
        ServerTasks.loadReport(objId, reportType, a, fromTime, toTime, offset, new IndexedCallback() {
            @Override
            public void onIndexed(Object a, Integer b) {
                if (callback != null) {
                    // Only a non-null true reply counts as success.
                    if (a == null || !(Boolean) a) {
                        callback.onError(StringRes.reportError, null);
                    } else {
                        callback.onSuccess();
                    }
                    callback.onDone();
                }
            }
        });
    }

    /**
     * Does the reverse of loadNotifications: it builds at most one 'E' record and one 'C' record,
     * each only when at least one of its two flags is on. If every flag is off, an empty list is
     * sent, and the user id comes from the user data of a completed login.
     */
    public void saveNotificationSettings(NotificationData notificationData,
                                         final NotificationCallback callback) {
        ArrayList<DbMessagingData> messagingDataList = new ArrayList<>();

        // Example: alarm e-mail on and warning e-mail off give one 'E' record with the address and
        // OnAction [A].
        if (notificationData.IsAlarmEmailNotification || notificationData.IsWarningEmailNotification) {
            DbMessagingData messagingData = new DbMessagingData();
            messagingData.MessageDestination = notificationData.Email;
            messagingData.MessageType = 'E';
            messagingData.OnAction = new ArrayList<>();
            if (notificationData.IsAlarmEmailNotification) {
                messagingData.OnAction.add('A');
            }
            if (notificationData.IsWarningEmailNotification) {
                messagingData.OnAction.add('W');
            }
            messagingDataList.add(messagingData);
        }

        // The 'C' record carries no destination, only its action list.
        if (notificationData.IsAlarmPhoneNotification || notificationData.IsWarningPhoneNotification) {
            DbMessagingData messagingData = new DbMessagingData();
            messagingData.MessageType = 'C';
            messagingData.OnAction = new ArrayList<>();
            if (notificationData.IsAlarmPhoneNotification) {
                messagingData.OnAction.add('A');
            }
            if (notificationData.IsWarningPhoneNotification) {
                messagingData.OnAction.add('W');
            }
            messagingDataList.add(messagingData);
        }

        ServerTasks.saveMessages(getUserData().UserId, messagingDataList, new IndexedCallback() {
            @Override
            public void onIndexed(Object a, Integer b) {
                if (callback != null) {
                    if (a == null || !(Boolean) a) {
                        callback.onError(StringRes.notificationsSaveError, null);
                    } else {
                        callback.onSuccess();
                    }
                    callback.onDone();
                }
            }
        });
    }

    /**
     * Calls onReady at once, on the calling thread, when already logged in. Otherwise it re-checks
     * every 500 ms until isLoggedIn is true, with no limit on the number of retries.
     */
    public void whenReady(final ReadyCallback callback) {
        if (SessionManager.getInstance().isLoggedIn()) {
            callback.onReady();
        } else {
            HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
                @Override
                public void onDelayed() {
                    whenReady(callback);
                }
            }, 500L);
        }
    }

    /**
     * The reply is an Integer result code. Only ChangePasswordResultOK reaches onPasswordChanged;
     * the three known failure codes map to their own messages, and a null or unknown code reports
     * passwordChangeError.
     */
    public void changePassword(ChangePasswordData changePasswordData,
                               final PasswordChangeCallback callback) {
        ServerTasks.changePassword(changePasswordData, new IndexedCallback() {
            @Override
            public void onIndexed(Object a, Integer b) {
                if (callback != null) {
                    if (a != null) {
                        Integer changePasswordResult = (Integer) a;
                        if (changePasswordResult == ChangePasswordData.ChangePasswordResultOK) {
                            callback.onPasswordChanged(changePasswordResult);
                        } else if (changePasswordResult == ChangePasswordData.ChangePasswordResultWeak) {
                            callback.onError(StringRes.passwordTooWeak, null);
                        } else if (changePasswordResult == ChangePasswordData
                                .ChangePasswordResultIncorrectCurrentPassword) {
                            callback.onError(StringRes.passwordIncorrectCurrent, null);
                        } else if (changePasswordResult == ChangePasswordData.ChangePasswordResultNoPrivileges) {
                            callback.onError(StringRes.passwordNoPrivileges, null);
                        } else {
                            callback.onError(StringRes.passwordChangeError, null);
                        }
                    } else {
                        callback.onError(StringRes.passwordChangeError, null);
                    }
                    callback.onDone();
                }
            }
        });
    }

    /**
     * Adds up every value in the histogram and stores the histogram itself in the repository.
     * Example: {3: 2, 7: 5} returns 7. A null histogram returns 0 and stores nothing. The three
     * event result callbacks call this with the unconfirmed-count reply.
     */
    final int sumValues(HashMap<Integer, Integer> histogram) {
        int alarmCount = 0;

        if (histogram != null) {
            for (int id : histogram.keySet()) {
                alarmCount += histogram.get(id);
            }
            ComboRepository.INSTANCE.saveUnconfirmedEventsCount(histogram, false);
        }

        return alarmCount;
    }

    /**
     * Builds a fresh list on every call, so a rule missing from the latest reply disappears. The
     * first matching branch wins: the rectangle and circle tests only see records that none of the
     * six type-and-relation branches above matched, and they run before the '6', '7' and 'R'
     * tests. Records that match no branch are dropped. Example: EventType 'S' with
     * EventSpeedRelation 'X' becomes a SpeedingRuleData.
     */
    private void buildRules(ArrayList<DbEventData> dbEventRules) {
        rules = new ArrayList<>();
        for (DbEventData edd : dbEventRules) {
            RuleData rule = null;
            if (edd.EventType == 'S' && edd.EventSpeedRelation == 'M') {
                rule = new SpeedRuleData(edd);
            } else if (edd.EventType == 'S' && edd.EventSpeedRelation == 'X') {
                rule = new SpeedingRuleData(edd);
            } else if (edd.EventType == '2' && edd.EventSpeedRelation == 'M') {
                rule = new AccelerationRuleData(edd);
            } else if (edd.EventType == '3' && edd.EventSpeedRelation == 'M') {
                rule = new BrakingRuleData(edd);
            } else if (edd.EventType == '4' && edd.EventSpeedRelation == 'M') {
                rule = new SideForcesRuleData(edd);
            } else if (edd.EventType == '5' && edd.EventSpeedRelation == 'M') {
                rule = new BumpsRuleData(edd);
            } else if (RectangleAreaRuleData.isRectangleAreaRuleData(edd)) {
                rule = new RectangleAreaRuleData(edd);
            } else if (CircleAreaRuleData.isCircleAreaRuleData(edd)) {
                rule = new CircleAreaRuleData(edd);
            } else if (edd.EventType == '6' && edd.EventSpeed == 1) {
                rule = new ShipmentItemRealizationRuleData(edd);
            } else if (edd.EventType == '7') {
                rule = new ParkingRuleData(edd);
            } else if (edd.EventType == 'R' && edd.EventSpeedRelation == 'M') {
                rule = new RotaRuleData(edd);
            }

            if (rule != null) {
                rules.add(rule);
            }
        }
    }

    /**
     * Most flows call onDone after their result or error call.
     */
    public interface DoneCallback {
        void onDone();
    }

    /**
     * error is a StringRes message id; every onError call in these files passes null for e.
     */
    public interface FailureCallback {
        void onError(int error, Exception e);
    }

    /**
     * LoginTask reads getServerUrl and isOfflineAllowed when it calls DataEngine.loginExtended.
     */
    public interface LoginParams {
        String getServerUrl();
        Class<? extends AbstractLoginActivity> getActivityClass();
        boolean isOfflineAllowed();
    }

    /**
     * isUserAllowed is wrapped in the ClientDataFilter that doInBackground passes to
     * DataEngine.loginExtended; the other two methods are called from onPostExecute through
     * onLoginFinished.
     */
    public interface LoginCallback {
        boolean isUserAllowed(ClientUserData userData);
        void onLoginSuccess(ComboStartupParams result, boolean isComboServiceStopRequired);
        void onLoginError(LoginResult result, int errorId, Exception e);
    }

    public interface HistoryDaysCallback extends FailureCallback, DoneCallback {
        void onDays(ArrayList<HistoryDayData> days);
        void onPeriod(DateTime fromTime, DateTime toTime);
    }

    public interface HistoryLoadCallback extends FailureCallback, DoneCallback {
        void onHistory(HistoryExtendedData data);
        void onPeriod(DateTime fromTime, DateTime toTime);
    }

    public interface RulesCallback extends FailureCallback, DoneCallback {
        void onRules(ArrayList<RuleData> rules);
    }

    public interface SummaryCallback extends FailureCallback, DoneCallback {
        void onSummary(SummaryRow summary);
    }

    public interface DrivingStylesCallback extends FailureCallback, DoneCallback {
        void onDrivingStyles(HashMap<Pair<DateTime, DateTime>, DrivingStyleData> drivingStyles);
    }

    /**
     * Extends RulesCallback so that addRule, updateRule and deleteRule can hand the same callback
     * on to reloadRules.
     */
    public interface RuleCallback extends RulesCallback {

    }

    public interface ChangeLoginCallback extends FailureCallback, DoneCallback {

    }

    public interface RegisterUserCallback extends FailureCallback, DoneCallback {
        void onSuccess();
    }

    public interface ReportCallback extends FailureCallback, DoneCallback {
        void onSuccess();
    }

    public interface NotificationCallback extends FailureCallback, DoneCallback {
        void onSuccess();
    }

    public interface NotificationsCallback extends FailureCallback, DoneCallback {
        void onNotifications(NotificationData notificationData);
    }

    public interface ShipmentSwapCallback extends FailureCallback, DoneCallback {
        void onShipmentSwapped(SimpleShipment simpleShipment);
    }

    public interface ShipmentCallback extends FailureCallback, DoneCallback {
        void onShipmentResult(Boolean result);
    }

    public interface PasswordChangeCallback extends FailureCallback, DoneCallback {
        void onPasswordChanged(int result);
    }

    public interface ReadyCallback {
        void onReady();
    }

    public interface SetMyObjIdCallback extends FailureCallback, DoneCallback {
        void onSuccess();
    }

    public interface RouteCallback extends FailureCallback, DoneCallback {
        void onRoute(ClientMapPointNavigationRoute route);
    }

    /**
     * onEventDone serves checkEvent and archiveEvent, and onEventsDone serves checkEvents; count
     * is the total from sumValues.
     */
    public interface EventCallback extends FailureCallback, DoneCallback {
        void onEventDone(ClientSimpleEventData event, int count);
        void onEventsDone(Collection<ClientSimpleEventData> events, int count);
    }

    public interface EventArchiveCallback extends EventCallback {

    }

    /**
     * Loads one object's history for a time range off the main thread. doInBackground runs its
     * requests in a fixed sequence on one JoinTracksOptions and logs how long each stage takes;
     * onPostExecute hands the result, or null, to the callback. The result is null unless the
     * glued tracks, the sections, the events and a summary with a driving-style row were all
     * loaded.
     */
    private static class HistoryTask extends AsyncTask<Void, Void, HistoryExtendedData> {
        private Context context;
        private ClientObjDataExtended objData;
        private DateTime fromTime;
        private DateTime toTime;
        private HistoryTaskCallback callback;
        private boolean addInitialStop = false;
        private boolean privateCompanyInput = false;

        public HistoryTask(Context context, ClientObjDataExtended od, DateTime fromTime, DateTime toTime,
                           boolean addInitialStop, boolean privateCompanyInput,
                           HistoryTaskCallback callback) {
            super();
            this.context = context;
            this.callback = callback;
            this.objData = od;
            this.fromTime = fromTime;
            this.toTime = toTime;
            this.addInitialStop = addInitialStop;
            this.privateCompanyInput = privateCompanyInput;
        }

        @Override
        protected HistoryExtendedData doInBackground(Void... params) {
            // getOffset returns milliseconds; dividing by 60000 gives minutes, so 3,600,000 at
            // UTC+1 becomes 60. The value is passed later to getSimpleEventsForObj.
            int tzOffset = TimeZone.getDefault().getOffset(DateUtils.now().getTime()) / 60000;
            JoinTracksOptions jto = new JoinTracksOptions();
            jto.UseStopWithEngine = true;
            jto.GlueStopsWithStopsWithEngine = true;
            jto.AddBeginingStopIfRequiredAfterGlue = addInitialStop;
            // Assignment inside the condition: the flag is set to privateCompanyInput, and the
            // block runs only when it is true, adding the input numbers 6 and 11.
            if (jto.SetIsPrivateCompanyViaInputBit = privateCompanyInput) {
                jto.TraceDividerInputNumberSet = new ArrayList<>();
                jto.TraceDividerInputNumberSet.add(6);
                jto.TraceDividerInputNumberSet.add(11);
            }
            jto.SetShipmentItemRealization = true;
            jto.GlueBetweenShipmentItemRealization = true;
            ClientRecData objLastRec = objData.LastSampleRec;
            // A final stop is added when fromTime is not on today's calendar day, or when the
            // object's last record exists and DateUtils.getMinutesDiffFloat(now, its time) is
            // above 3. A request starting yesterday always sets it.
            jto.AddFinalStop =
                    !DateUtils.isSameCalendarDay(
                            DateUtils.now(),
                            fromTime.toDate()
                    ) ||
                            (objLastRec != null &&
                                    objLastRec.RecTime != null &&
                                    DateUtils.getMinutesDiffFloat(
                                            DateUtils.now(),
                                            objLastRec.RecTime.toDate()
                                    ) > 3);

            // startTime times the whole task, while start is reset before each stage for the
            // per-stage log lines.
            long startTime = System.currentTimeMillis();
            Log.d("History_order", "Start GetHistoryDataTask: " +
                    DateUtils.formatLongDate(fromTime.toDate()) +
                    ", " +
                    DateUtils.formatLongDate(toTime.toDate()));
            long start = System.currentTimeMillis();
            ArrayList<ClientTrackData> tracks1 = DataEngine.getTrackData(
                    objData.getObjId(),
                    fromTime,
                    toTime,
                    jto
            );
            // a single stop without a position name is dropped
            if (tracks1 != null && tracks1.size() == 1 &&
                    tracks1.get(0).IsStop == true &&
                    (tracks1.get(0).StartPosName == null || tracks1.get(0).StartPosName.isEmpty())) {
                tracks1.clear();
            }
            Log.d("History", "GetTrackDataGluedWithShipments: " +
                    Long.toString((System.currentTimeMillis() - start)) +
                    " ms");

            // track sections for the same range, indexed by record id
            start = System.currentTimeMillis();
            ArrayList<TrackSection> sections = DataEngine.getTrackSections(
                    objData.getObjId(),
                    fromTime,
                    toTime,
                    jto
            );
            // Maps each RecId to the first record met across all sections in order; later records
            // with the same id are ignored. The map stays empty when sections is null.
            HashMap sectionRecDataHashMap = new HashMap<>();
            if (sections != null) {
                for (TrackSection section : sections) {
                    for (ClientRecData rec : section.recs) {
                        if (!sectionRecDataHashMap.containsKey(rec.RecId)) {
                            sectionRecDataHashMap.put(rec.RecId, rec);
                        }
                    }
                }
            }
            Log.d("History", "GetTrackSections: " +
                    Long.toString(System.currentTimeMillis() - start) +
                    " ms");

            // track data not glued between shipment item realizations
            jto.SetShipmentItemRealization = true;
            // Only this flag differs from the first track request, and jto keeps this setting for
            // getSummaryRow below.
            jto.GlueBetweenShipmentItemRealization = false;
            start = System.currentTimeMillis();
            ArrayList<ClientTrackData> tracks2 = DataEngine.getTrackData(
                    objData.getObjId(),
                    fromTime,
                    toTime,
                    jto
            );
            // a single stop without a position name is dropped
            if (tracks2 != null && tracks2.size() == 1 &&
                    tracks2.get(0).IsStop == true &&
                    (tracks2.get(0).StartPosName == null || tracks2.get(0).StartPosName.isEmpty())) {
                tracks2.clear();
            }
            Log.d("History", "GetTrackData: " +
                    Long.toString(System.currentTimeMillis() - start) +
                    " ms");

            start = System.currentTimeMillis();
            // The summary is computed with the options as the second track request left them.
            SummaryRow summaryRow = DataEngine.getSummaryRow(
                    objData.getObjId(),
                    fromTime,
                    toTime,
                    jto
            );
            if (summaryRow != null) {
                summaryRow.clientObjData = objData;
            }
            Log.d("History", "getSummaryRow: " +
                    Long.toString(System.currentTimeMillis() - start) +
                    " ms");

            start = System.currentTimeMillis();
            ArrayList<ClientSimpleEventData> simpleEvents = DataEngine.getSimpleEventsForObj(
                    objData.getObjId(),
                    fromTime,
                    toTime,
                    tzOffset
            );
            if (simpleEvents != null) {
                for (ClientSimpleEventData ed : simpleEvents) {
                    ed.ObjName = objData.ObjName;
                    // Records missing from the section map leave StartRec or StopRec null; without
                    // a StartRec, the speeding fallback below changes nothing.
                    ed.StartRec = (ClientRecData) sectionRecDataHashMap.get(ed.StartRecId);
                    ed.StopRec = (ClientRecData) sectionRecDataHashMap.get(ed.StopRecId);

                    // speeding events without speed or limit take them from the start record
                    if (ed.isSpeedingEvent() &&
                            (ed.GpsSpeed <= 0 || ed.RoadSpeedLimit <= 0)) {
                        if (ed.StartRec != null) {
                            ed.GpsSpeed = ed.StartRec.Speed;
                            ed.RoadSpeedLimit = ed.StartRec.GoogleRoadSpeedLimit;
                        }
                    }
                }
            }
            Log.d("History", "GetSimpleEventsForObj: " +
                    Long.toString(System.currentTimeMillis() - start) +
                    " ms");

            start = System.currentTimeMillis();
            // Collects the distinct rule ids of the events. When there are none, no rule request
            // is made and the list is empty.
            HashSet ruleIds = new HashSet<>();
            if (simpleEvents != null) {
                for (ClientSimpleEventData ced : simpleEvents) {
                    if (!ruleIds.contains(ced.RuleId)) {
                        ruleIds.add(ced.RuleId);
                    }
                }
            }

            ArrayList<DbEventData> rules = null;
            if (ruleIds.size() > 0) {
                rules = DataEngine.getRulesByIds(new ArrayList<>(ruleIds));
            } else {
                rules = new ArrayList<>();
            }
            // Only rectangle and circle area rules are kept from the fetched records; a null from
            // getRulesByIds leaves this list empty.
            ArrayList<AreaRuleData> areaRuleData = new ArrayList<>();
            if (rules != null) {
                for (DbEventData rule : rules) {
                    if (RectangleAreaRuleData.isRectangleAreaRuleData(rule)) {
                        areaRuleData.add(new RectangleAreaRuleData(rule));
                    } else if (CircleAreaRuleData.isCircleAreaRuleData(rule)) {
                        areaRuleData.add(new CircleAreaRuleData(rule));
                    }
                }
            }
            Log.d("History", "GetRulesByIds: " +
                    Long.toString(System.currentTimeMillis() - start) +
                    " ms");

            start = System.currentTimeMillis();
            HashSet<Integer> shipmentItemIds = new HashSet<>();
            // Shipment item ids are gathered from the glued tracks, and only when events were
            // loaded as well. Duplicates are skipped, and with no ids no request is made.
            if (simpleEvents != null && tracks1 != null) {
                for (ClientTrackData track : tracks1) {
                    if (track.RealizedShipmentItemIds != null) {
                        for (Integer itemId : track.RealizedShipmentItemIds) {
                            if (!shipmentItemIds.contains(itemId)) {
                                shipmentItemIds.add(itemId);
                            }
                        }
                    }
                }
            }

            ArrayList<ShipmentItem> shipmentItems = null;
            if (shipmentItemIds.size() > 0) {
                shipmentItems = DataEngine.getShipmentItemsByIds(new ArrayList<>(shipmentItemIds));
            } else {
                shipmentItems = new ArrayList<>();
            }
            Log.d("History", "GetShipmentItems: " +
                    Long.toString(System.currentTimeMillis() - start) +
                    " ms");
            Log.d("History_order", "Stop GetHistoryDataTask: " +
                    DateUtils.formatLongDate(fromTime.toDate()) +
                    ", " +
                    DateUtils.formatLongDate(toTime.toDate()) +
                    ", " +
                    Long.toString(System.currentTimeMillis() - startTime) +
                    " ms");

            // tracks2 and the shipment items are not checked here. If any of the other pieces is
            // missing, the result is null, which loadHistory reports as loadError.
            if (tracks1 != null && sections != null && simpleEvents != null && summaryRow != null &&
                    summaryRow.DrivingStyleRow != null) {
                return new HistoryExtendedData(
                        context,
                        objData,
                        fromTime,
                        toTime,
                        tracks1,
                        tracks2,
                        sections,
                        simpleEvents,
                        areaRuleData,
                        shipmentItems,
                        summaryRow,
                        new DrivingStyleData(
                                this.objData,
                                summaryRow.DrivingStyleRow,
                                summaryRow.Distance,
                                summaryRow.StartTime,
                                summaryRow.StopTime
                        )
                );
            } else {
                return null;
            }
        }

        /**
         * Runs on the main thread, as AsyncTask's onPostExecute does, so loadHistory's callback
         * code runs there too.
         */
        @Override
        protected void onPostExecute(HistoryExtendedData result) {
            if (callback != null) {
                callback.onResult(result);
            }
        }

        public static interface HistoryTaskCallback {
            void onResult(HistoryExtendedData result);
        }
    }

    /**
     * Inner class, not static: it writes SessionManager's dataSource and standardMode from
     * doInBackground and finishes through onLoginFinished. loginResult, extendedModel and success
     * are filled in the background and read in onPostExecute.
     */
    private class LoginTask extends AsyncTask<Void, Void, ComboStartupParams> {
        private LoginResult loginResult;
        private LoginCallback resultCallback;
        private LoginParams listener;
        private LoginModelExtended extendedModel;
        private LoginModel loginModel;
        private boolean success;

        public LoginTask(LoginParams listener, LoginModel loginModel, LoginCallback resultCallback) {
            super();
            this.listener = listener;
            this.loginModel = loginModel;
            this.resultCallback = resultCallback;
        }

        /**
         * Copies the five startup fields shared by ClientStartupData and ComboStartupParams.
         */
        private ComboStartupParams toStartupParams(ClientStartupData startupData) {
            ComboStartupParams params = new ComboStartupParams();
            params.AdditionalData = startupData.AdditionalData;
            params.ClientInfoCollection = startupData.ClientInfoCollection;
            params.ExtendedData = startupData.ExtendedData;
            params.MaxWarningVersion = startupData.MaxWarningVersion;
            params.MinAllowedVersion = startupData.MinAllowedVersion;
            return params;
        }

        @Override
        protected ComboStartupParams doInBackground(Void... params) {
            final ComboRepository repository = ComboRepository.INSTANCE;

            ClientUserData oldUser = repository.getUser();

            ComboStartupParams startupParams = null;
            LoginModelExtended.Modes mode = LoginModelExtended.Modes.Standard;
            // Simple mode needs a premium app and a stored user whose user name and company name
            // equal the login model's final names; in every other case the login uses Standard
            // mode.
            if (BaseApplication.getInstance().isPremium() &&
                    oldUser != null &&
                    oldUser.UserName.equals(loginModel.getFinalUserName()) &&
                    oldUser.CompanyName.equals(loginModel.getFinalCompanyName())) {
                // simple mode
                mode = LoginModelExtended.Modes.Simple;
            }
            if (mode == LoginModelExtended.Modes.Standard) {
                // standard mode clears the stored data first
                repository.deleteComboData(true);
            }

            // Standard mode sends the repository's objects, groups and companies as read after the
            // deletion above; Simple mode sends nulls.
            extendedModel = new LoginModelExtended(
                    loginModel,
                    mode,
                    mode == LoginModelExtended.Modes.Standard ? repository.getObjects().toClientObjDataList() : null,
                    mode == LoginModelExtended.Modes.Standard ? repository.getGroups() : null,
                    mode == LoginModelExtended.Modes.Standard ? repository.getCompanies() : null
            );
            loginResult = DataEngine.loginExtended(
                    listener.getServerUrl(),
                    extendedModel,
                    listener.isOfflineAllowed(),
                    new ClientDataFilter() {
                        @Override
                        public boolean accept(ClientUserData data) {
                            return resultCallback.isUserAllowed(data);
                        }
                    }
            );

            // Success needs a non-critical result and either server startup data or a stored,
            // non-empty user who matches the login model by isSameUser. Example: no startup data
            // but the same user stored gives success; a different stored user gives failure.
            if (!loginResult.isCriticalError() &&
                    (loginResult.clientStartupData != null ||
                            (
                                    !repository.isUserEmpty() &&
                                            isSameUser(repository.getUser(), loginModel)
                            )
                    )
                    ) {
                success = true;
                // startup data from the server, or stored data of the same user
                if (extendedModel.Mode == LoginModelExtended.Modes.Standard.getValue()) {
                    // standard sign-in
                    startupParams = toStartupParams(loginResult.clientStartupData);
                    // A null LastObjRecDataList is saved as an empty ClientRecDataList.
                    repository.saveAllData(startupParams, loginResult.clientStartupData.UserData,
                            loginResult.clientStartupData.MyDataChange,
                            loginResult.clientStartupData.LastObjRecDataList != null ?
                                    new ClientRecDataList(
                                            loginResult.clientStartupData.LastObjRecDataList
                                    ) : new ClientRecDataList());
                    standardMode = true;
                } else {
                    // simple login
                    if (loginResult.clientStartupData != null) {
                        startupParams = toStartupParams(loginResult.clientStartupData);
                        repository.saveStartupParams(startupParams);
                        repository.saveUser(loginResult.clientStartupData.UserData);
                    } else {
                        if (loginResult.clientStartupData == null) {
                            loginResult.clientStartupData = new ClientStartupData();
                        }
                        // Without server data, the startup data is rebuilt from the stored params
                        // and the stored user, so later code finds the same fields as after a
                        // server reply.
                        startupParams = repository.getStartupParams();
                        loginResult.clientStartupData.AdditionalData = startupParams.AdditionalData;
                        loginResult.clientStartupData.ClientInfoCollection =
                                startupParams.ClientInfoCollection;
                        loginResult.clientStartupData.ExtendedData = startupParams.ExtendedData;
                        loginResult.clientStartupData.MaxWarningVersion =
                                startupParams.MaxWarningVersion;
                        loginResult.clientStartupData.MinAllowedVersion =
                                startupParams.MinAllowedVersion;
                        loginResult.clientStartupData.UserData = repository.getUser();
                    }
                    // In Simple mode the change response is built from the repository's objects,
                    // companies and groups with Ok status, whether or not the server sent startup
                    // data.
                    loginResult.clientStartupData.MyDataChange = new GetMyDataChangeResponse();
                    loginResult.clientStartupData.MyDataChange.ChangedObjs = (ArrayList) repository
                            .getObjects();
                    loginResult.clientStartupData.MyDataChange.ObjChangeStatus = GetMyDataChangeResponse.Status.Ok
                            .getValue();
                    loginResult.clientStartupData.MyDataChange.ChangedCompanies = repository.getCompanies();
                    loginResult.clientStartupData.MyDataChange.CompanyChangeStatus = GetMyDataChangeResponse.Status.Ok
                            .getValue();
                    loginResult.clientStartupData.MyDataChange.ChangedGroups = repository.getGroups();
                    loginResult.clientStartupData.MyDataChange.GroupChangeStatus = GetMyDataChangeResponse.Status.Ok
                            .getValue();
                    loginResult.clientStartupData.LastObjRecDataList = repository.getRecData();

                    standardMode = false;
                }
                // A new data source is filled from the repository in both modes, so it reflects
                // whatever the branches above saved.
                dataSource = new ComboDataSource();
                dataSource.setUserData(repository.getUser());
                dataSource.setComboStartupParams(repository.getStartupParams());
                dataSource.setCompanies(repository.getCompanies());
                dataSource.setGroups(repository.getGroups());
                dataSource.setObjs(repository.getObjects());
                // isGoogleMapServer already reads the dataSource set just above; the chosen map
                // type, 1 or 10, is saved right away.
                if (SessionManager.getInstance().isGoogleMapServer()) {
                    LoginSettings.Companion.getInstance().setMapType(1);
                } else {
                    LoginSettings.Companion.getInstance().setMapType(10);
                }
                LoginSettings.Companion.getInstance().saveSettings();
            } else {
                success = false;
            }

            // null when the login failed.
            return startupParams;
        }

        @Override
        protected void onPostExecute(ComboStartupParams comboStartupParams) {
            // Runs on the main thread; success and loginResult come from doInBackground.
            onLoginFinished(loginResult, comboStartupParams, success, resultCallback);
        }
    }

    /**
     * True when the session's user is the one who signed in (not a foreign user's account).
     */
    public boolean isSameUser() {
        return isSameUser(getUserData(), loginModel);
    }

    /**
     * The user name must equal loginModel.UserString. A null stored company matches any company;
     * otherwise it must equal CompanyString. Example: a stored user whose company is null matches
     * on user name alone.
     */
    private boolean isSameUser(ClientUserData oldUserData, LoginModel loginModel) {
        boolean result = false;
        if (oldUserData.UserName.equals(loginModel.UserString)) {
            if (oldUserData.CompanyName == null ||
                    oldUserData.CompanyName.equals(loginModel.CompanyString)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * OK without startup data maps to loginNoStartupData, both NoConfigData and
     * ServerOrConnectionError map to loginServerError, and any unlisted type gives
     * loginUnknownError.
     */
    private int mapLoginResult(LoginResult loginResult) {
        switch (loginResult.ResultType) {
            case OK:
                if (loginResult.clientStartupData == null) {
                    return StringRes.loginNoStartupData;
                }
                return StringRes.loginOk;
            case NoConfigData:
                return StringRes.loginServerError;
            case NoPrivileges:
                return StringRes.loginNoPrivileges;
            case WrongData:
                return StringRes.loginWrongData;
            case CompanyNameRequired:
                return StringRes.loginCompanyNameRequired;
            case ServerOrConnectionError:
                return StringRes.loginServerError;
            default:
                return StringRes.loginUnknownError;
        }
    }

    /**
     * Clears the pending flag first on both paths. On success, the second onLoginSuccess argument
     * is true after a Simple login and false after a Standard one; on failure, the exception
     * passed is always null.
     */
    private void onLoginFinished(LoginResult loginResult, ComboStartupParams comboStartupParams,
                                 boolean success, LoginCallback callback) {
        this.loginPending = false;
        if (success) {
            loggedIn = true;

            if (callback != null) {
                callback.onLoginSuccess(comboStartupParams, !standardMode);
            }
        } else {
            loggedIn = false;
            if (callback != null) {
                Exception e = null;
                int errorMessageId = mapLoginResult(loginResult);
                callback.onLoginError(loginResult, errorMessageId, e);
            }
        }
    }

    /**
     * Keeps each period key whose summary and driving-style row are non-null and leaves the others
     * out, so the map can have fewer entries than the reply.
     */
    private HashMap<Pair<DateTime, DateTime>, DrivingStyleData> buildDrivingStyles(
            ClientObjDataExtended objData, HashMap<Pair<DateTime, DateTime>, SummaryRow> response) {
        HashMap<Pair<DateTime, DateTime>, DrivingStyleData> map = new HashMap<>();
        for (Map.Entry<Pair<DateTime, DateTime>, SummaryRow> entry : response.entrySet()) {
            SummaryRow summary = entry.getValue();
            if (summary != null && summary.DrivingStyleRow != null) {
                map.put(entry.getKey(), new DrivingStyleData(
                        objData,
                        summary.DrivingStyleRow,
                        summary.Distance,
                        summary.StartTime,
                        summary.StopTime
                ));
            }
        }

        return map;
    }

    /**
     * The object id goes into the query string; the request uses the same positional options as
     * the other ApiEngine calls here and reports straight to resultCallback.
     */
    public static void getObjInputMap(int objId, ApiEngine.ResultCallback<ObjInputMapData>
            resultCallback) {
        ApiEngine.RequestTask<Object, ObjInputMapData> requestTask =
                new ApiEngine.RequestTask<>(
                        DataEngine.getClientApiUrl(), "/client/getMyObjInputMap?objId="
                        + objId, null, ObjInputMapData.class, true,
                        DataEngine.HttpMethod.POST, null, null, false, resultCallback);
        requestTask.execute();
    }

    public static void getObjEncryptionKey(int objId, ApiEngine.ResultCallback<String>
            resultCallback) {

        ApiEngine.RequestTask<Object, String> requestTask =
                new ApiEngine.RequestTask<>(DataEngine.getClientApiUrl(),
                        "/client/getMyObjEncryptionKey?objId=" + objId,
                        null, String.class, true, DataEngine.HttpMethod.POST,
                        null, null, false, resultCallback);
        requestTask.execute();
    }

    public static void getBtData(int objId, ApiEngine.ResultCallback<BTCarControlServiceData>
            resultCallback) {
        ApiEngine.RequestTask<Object, BTCarControlServiceData> requestTask =
                new ApiEngine.RequestTask<>(DataEngine.getClientApiUrl(),
                        "/client/getBTData?objId=" + objId, null, BTCarControlServiceData.class,
                        true, DataEngine.HttpMethod.POST, null, null, false,
                        resultCallback);
        requestTask.execute();
    }

    /**
     * The request carries all the given ids but only a single media type, in a one-element array.
     */
    public static void getObjMediaDataForIds(Integer[] id,
                                       ClientObjMediaData.MediaTypes mediaType,
                                       ApiEngine.ResultCallback<ClientObjMediaDataList> resultCallback) {
        ObjMediaDataParams objMediaDataParams = new ObjMediaDataParams();
        objMediaDataParams.ObjIds = id;
        objMediaDataParams.MediaTypes = new long[1];
        objMediaDataParams.MediaTypes[0] = mediaType.getValue();
        ApiEngine.RequestTask<ObjMediaDataParams, ClientObjMediaDataList> requestTask =
                new ApiEngine.RequestTask<>(DataEngine.getClientApiUrl(),
                        "/client/getObjMediaData", objMediaDataParams,
                        ClientObjMediaDataList.class, true, DataEngine.HttpMethod.POST,
                        null, null, false, resultCallback);
        requestTask.execute();
    }

    /**
     * Wraps the single object id in an array and reuses the multi-id request.
     */
    public static void getObjMediaData(int objId, ClientObjMediaData.MediaTypes mediaType,
                                       ApiEngine.ResultCallback<ClientObjMediaDataList> resultCallback) {
        getObjMediaDataForIds(new Integer[]{objId}, mediaType, resultCallback);
    }
}
