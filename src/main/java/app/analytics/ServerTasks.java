/*
 * Wraps blocking DataEngine server calls in Android AsyncTask subclasses so that screens can start
 * a request and get the answer later. Each public static method builds a fresh private task that
 * holds its arguments, then starts it. The task's doInBackground makes one DataEngine call on a
 * worker thread. Its onPostExecute then passes the result on the main thread to the
 * IndexedCallback, together with a fixed integer code that tells a shared listener which request
 * answered. Tasks keep only their own instance fields; the only extra state touched here is
 * ComboRepository, which MarkReadTask updates after a successful server call.
 */
package app.analytics;

import android.os.AsyncTask;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import app.combo.repository.ComboRepository;
import org.joda.time.DateTime;
import pl.garbevio.comboclientmobile.engine.IndexedCallback;
import pl.garbevio.comboclientmobile.engine.TimedCallback;
import pl.garbevio.m.comboclientmobile.model.ChangePasswordData;
import pl.garbevio.m.comboclientmobile.model.ClientAggressiveDrivingData;
import pl.garbevio.m.comboclientmobile.model.ClientMapPoint;
import pl.garbevio.m.comboclientmobile.model.ClientMapPointNavigationRoute;
import pl.garbevio.m.comboclientmobile.model.ClientMapPointNavigationRouteExtended;
import pl.garbevio.m.comboclientmobile.model.DbEventData;
import pl.garbevio.m.comboclientmobile.model.DbMessagingData;
import pl.garbevio.m.comboclientmobile.model.HistoryDayData;
import pl.garbevio.m.comboclientmobile.model.JoinTracksOptions;
import pl.garbevio.m.comboclientmobile.model.Pair;
import pl.garbevio.m.comboclientmobile.model.ReportType;
import pl.garbevio.m.comboclientmobile.model.SendCommandAndLastRecStatus;
import pl.garbevio.m.comboclientmobile.model.ShipmentItem;
import pl.garbevio.m.comboclientmobile.model.SimpleShipment;
import pl.garbevio.m.comboclientmobile.model.SummaryRow;

/**
 * Call every entry point from the main thread, as AsyncTask.execute requires. Each call makes a
 * new task object because an AsyncTask instance can run only once, so the same method may be
 * called again while earlier requests are still pending. Plain execute uses AsyncTask's default
 * executor, while geocodeFirstAsync and loadNavigationRoute name the serial executor explicitly. A
 * null IndexedCallback is allowed everywhere: the work still runs and the answer is dropped.
 */
public class ServerTasks extends DataEngine {
    public static void getStarterLockOffAsync(final int recordID, final IndexedCallback result)
    {
        // The raw AsyncTask type lets execute take an empty Void array without generic checks;
        // doInBackground ignores its varargs, so this is the same as execute() with no arguments.
        // The String from DataEngine.getStarterLockOff arrives with code 85.
        AsyncTask isOpenLocksTask = new TextByIdAltTask(recordID, result);
        isOpenLocksTask.execute(new Void[0]);
    }

    public static void getOpenLocksAsync(final int recordLayoutID, final IndexedCallback result)
    {
        // The int goes to DataEngine.getOpenLocks on the worker thread, and the String answer is
        // delivered with code 83.
        AsyncTask isOpenLocksForObjTask = new TextByCodeTask(recordLayoutID, result);
        isOpenLocksForObjTask.execute(new Void[0]);
    }

    public static void getSignalObjAsync(final int recordLayoutID, final IndexedCallback result)
    {
        // The int goes to DataEngine.getSignalObj, and its String answer comes back with code 81.
        AsyncTask isOpenLocksForObjTask = new TextByDayTask(recordLayoutID, result);
        isOpenLocksForObjTask.execute(new Void[0]);
    }

    public static void getCloseObjLocksAsync(final int recordLayoutID, final IndexedCallback result)
    {
        // The String from DataEngine.getCloseObjLocks is reported with code 87.
        // getOpenLocksAndStarterLockOffAsync reports with that same code, so a listener handling
        // both must know which one it started.
        AsyncTask isOpenLocksForObjTask = new TextByRecordTask(recordLayoutID, result);
        isOpenLocksForObjTask.execute(new Void[0]);
    }

    public static void getUnconfirmedEventsCountAsync(final ArrayList<Integer> ids, final int layoutID, final IndexedCallback result)
    {
        // The task keeps the caller's list object, not a copy, and hands it with layoutID to
        // DataEngine.getUnconfirmedEventsCount. Leave the list unchanged until the
        // Integer-to-Integer map arrives with code 57.
        AsyncTask getUnconfirmedEventsAsPairsOfIntsTask = new HistogramTask(ids, layoutID, result);
        getUnconfirmedEventsAsPairsOfIntsTask.execute(new Void[0]);
    }

    public static void setMyObjIdAsync(final int recordLayoutID, final IndexedCallback result)
    {
        // MarkReadTask first asks the server to store the id and then, only on success, records it
        // in ComboRepository as well. The listener gets the Boolean outcome with code 71.
        AsyncTask setUnconfirmedEventsTask = new MarkReadTask(recordLayoutID, result);
        setUnconfirmedEventsTask.execute(new Void[0]);
    }

    public static void getSendCommandAndLastRecStatusAsync(final String recordName, final IndexedCallback result)
    {
        // recordName goes unchanged to DataEngine.getSendCommandAndLastRecStatus, and the combined
        // status object is delivered with code 68.
        AsyncTask getSendCommandAndLastRecStatusTask = new CommandStatusTask(recordName, result);
        getSendCommandAndLastRecStatusTask.execute(new Void[0]);
    }

    public static void getOpenLocksAndStarterLockOffAsync(final int recordNumber, final IndexedCallback result)
    {
        // The String from DataEngine.getOpenLocksAndStarterLockOff comes back with code 87, the
        // same code getCloseObjLocksAsync uses.
        AsyncTask isOpenLocksAndStarterLockOffTask = new TextByNameTask(recordNumber, result);
        isOpenLocksAndStarterLockOffTask.execute(new Void[0]);
    }

    public static void getStarterLockOnAsync(final int recordNumber, final IndexedCallback result)
    {
        // DataEngine.getStarterLockOn is called with recordNumber, and its String answer arrives
        // with code 90.
        AsyncTask isStarterLockOnTask = new TextByIdTask(recordNumber, result);
        isStarterLockOnTask.execute(new Void[0]);
    }

    public static void getCarControlCommandAsync(final int recordImageID, final String recordTextID, final IndexedCallback result)
    {
        // recordTextID becomes the task's recordName and is passed after recordImageID to
        // DataEngine.getCarControlCommand, so the argument order is kept. The String answer has
        // code 91.
        AsyncTask getCarControlCommandTask = new ReportTextTask(recordImageID, recordTextID, result);
        getCarControlCommandTask.execute(new Void[0]);
    }

    public static void loadAggressiveDriving(final DateTime from, final DateTime to, final IndexedCallback result)
    {
        // The request carries only the time range, with no object id. The list of
        // ClientAggressiveDrivingData returned for from and to is delivered with code 80.
        AsyncTask getAggressiveDrivingDataTask = new AggressiveDrivingTask(from, to, result);
        getAggressiveDrivingDataTask.execute(new Void[0]);
    }

    public static void confirmSingleAlarmAsync(final long progressStart, final int recordID, int param, final String conv, final IndexedCallback result)
    {
        // The last constructor argument is the TimedCallback, passed here as null, so only the
        // IndexedCallback hears the Boolean, with code 58. progressStart, recordID, param and conv
        // reach DataEngine.confirmSingleAlarm in that order.
        AsyncTask confirmSingleAlarmTask = new ProgressRecordTask(progressStart, recordID, param, conv, result, null );
        confirmSingleAlarmTask.execute(new Void[0]);
    }

    public static void archiveSingleAlarmsAsync(final long time, final int param, final IndexedCallback result)
    {
        // time and param are boxed into the task's Long and Integer fields and unboxed again when
        // passed to DataEngine.archiveSingleAlarms. The Boolean answer comes with code 72.
        AsyncTask archiveSingleAlarmsTask = new CheckLongTask(time, param, result);
        archiveSingleAlarmsTask.execute(new Void[0]);
    }

    public static void confirmSingleAlarmsAsync(final Collection<Long> ids, final int convert, final String wParam, final IndexedCallback result)
    {
        // The task constructor takes the collection, then convert as its code and wParam as its
        // conv, and calls DataEngine.confirmSingleAlarms in that same order. The Boolean answer
        // arrives with code 75.
        AsyncTask confirmSingleAlarmsTask = new CollectionCheckTask(ids, convert, wParam, result);
        confirmSingleAlarmsTask.execute(new Void[0]);
    }

    public static void registerForPushServiceAsync(final String pushToken, final IndexedCallback result)
    {
        // The true flag makes SetFlagTask call DataEngine.registerForPushService, and it reports
        // with code 41.
        AsyncTask registerForPushServiceTask = new SetFlagTask(pushToken, true, result);
        registerForPushServiceTask.execute(new Void[0]);
    }

    public static void unregisterFromPushServiceAsync(final String pushToken, final IndexedCallback result)
    {
        // The false flag sends the same token to DataEngine.unregisterFromPushService instead, and
        // the answer carries code 42. That lets one listener tell a register answer from an
        // unregister answer.
        AsyncTask unregisterFromPushServiceTask = new SetFlagTask(pushToken, false, result);
        unregisterFromPushServiceTask.execute(new Void[0]);
    }

    public static void createCurrentPositionLinkAsync(final int convert, final DateTime thePeriod, final IndexedCallback result)
    {
        // convert and the DateTime go to PeriodTextTask, which hands both to
        // DataEngine.createCurrentPositionLink. The resulting String arrives with code 92.
        AsyncTask createCurrentPositionLinkTask = new PeriodTextTask(convert, thePeriod, result);
        createCurrentPositionLinkTask.execute(new Void[0]);
    }

    public static void isObjLocksClosedAsync(final String recordID, final IndexedCallback result)
    {
        // The String goes to DataEngine.isObjLocksClosed, and the Boolean answer comes back with
        // code 82.
        AsyncTask isObjLocksClosedTask = new ValidateTextTask(recordID, result);
        isObjLocksClosedTask.execute(new Void[0]);
    }

    public static void geocodePairsAsync(final ArrayList< android.util.Pair< Integer, Integer > > wParam, final IndexedCallback result)
    {
        // android.util.Pair is written out in full because the imported Pair is the model class
        // used for date ranges elsewhere in this file. The resulting list of Strings is delivered
        // with code 65.
        AsyncTask geocodePairsTask = new PairStringsTask(wParam, result);
        geocodePairsTask.execute(new Void[0]);
    }

    public static void deleteRuleAsync(final int returnVal, final IndexedCallback result)
    {
        // returnVal is the id passed to DataEngine.deleteRule, and the Boolean outcome arrives
        // with code 52.
        AsyncTask deleteRuleTask = new BooleanFlagTask(returnVal, result);
        deleteRuleTask.execute(new Void[0]);
    }

    public static void getObjRulesAsync(final int convert, final int wParam, final IndexedCallback result)
    {
        // convert and wParam are passed in that order to DataEngine.getObjRules, and the list of
        // DbEventData is delivered with code 49.
        AsyncTask getObjRulesTask = new EventListTask(convert, wParam, result);
        getObjRulesTask.execute(new Void[0]);
    }

    /**
     * The point goes to geocodeFirst longitude first, so geocodeFirstAsync(12, 34, cb) ends up as
     * geocodeFirst("34", "12"). The serial executor is named explicitly, so
     * these lookups run one at a time in submission order whatever the default executor is.
     */
    public static void geocodeFirstAsync(final int latitude, final int longitude, final IndexedCallback result)
    {
        AsyncTask geocodeFirstTask = new TextPairTask(latitude, longitude, result);
        // The String from DataEngine.geocodeFirst is delivered with code 37.
        geocodeFirstTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
    }

    public static void loadHistoryDays(final int recordID, final DateTime from, final DateTime to, final boolean isMain, final IndexedCallback result)
    {
        // The TimedCallback and its tag are null here, so only the IndexedCallback receives the
        // list of HistoryDayData, with code 44. isMain is passed through untouched.
        HistoryDaysTask task = new HistoryDaysTask(recordID, from, to, isMain, result, null, null);
        task.execute();
    }

    public static void loadNavigationRoute(final ClientMapPointNavigationRouteExtended.NavServerType navServerType, final ClientMapPoint startPoint, final ClientMapPoint endPoint, final ClientMapPointNavigationRouteExtended.TravelMode travelMode,
                                           final IndexedCallback result)
    {
        NavigationRouteTask task = new NavigationRouteTask(navServerType, startPoint, endPoint, travelMode, result);
        // SERIAL_EXECUTOR is one shared queue, so route requests wait behind geocodeFirstAsync
        // lookups and any other task sent there, and run one at a time. Both points must be
        // non-null, because the worker reads their X and Y fields. The route arrives with code 74.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public static void loadSummaryMap(final int id, final ArrayList<Pair<DateTime, DateTime>> dates, final IndexedCallback result) {
        // Every date range triggers its own summary fetch within a single background run. All rows
        // are returned together in one map with code 66.
        SummaryMapTask task = new SummaryMapTask(id, dates, result);
        task.execute();
    }

    public static void saveMessages(final int id, final ArrayList<DbMessagingData> messages, final IndexedCallback result) {
        // The message list goes to DataEngine.setCloudNotificationsAsync. The Boolean answer
        // carries code 62, the same code loadMessages uses for its list.
        MessagingSaveTask task = new MessagingSaveTask(id, messages, result);
        task.execute();
    }

    public static void loadMessages(final int id, final IndexedCallback result) {
        // The list from DataEngine.getCloudNotifications for this id is delivered with code 62.
        LoadMessagesTask task = new LoadMessagesTask(id, result);
        task.execute();
    }

    public static void changeLoginAsync(final String convertCode, final String record, final IndexedCallback result)
    {
        // RunBoolTask stores convertCode as prm and record as its convertCode field, then calls
        // DataEngine.changeLogin(prm, convertCode). The caller's argument order therefore survives
        // despite the field names. The Boolean answer arrives with code 63.
        AsyncTask calculateDistanceTask = new RunBoolTask(convertCode, record, result);
        calculateDistanceTask.execute(new Void[0]);
    }

    /**
     * Registers a new account with this e-mail and password; the Boolean answer comes with code 60.
     */
    public static void registerUserAsync(final String email, final String password, final IndexedCallback result)
    {
        // The task keeps email and password in its fields until the worker thread passes them to
        // DataEngine.registerUser.
        AsyncTask registerUserTask = new RegisterUserTask(email, password, result);
        registerUserTask.execute(new Void[0]);
    }

    public static void unsupportedIntStubAsync(final String convertCode, final String record, final IndexedCallback result)
    {
        // RunIntTask keeps the two Strings in the order given and passes them that way to
        // DataEngine.unsupportedIntStub. Its onPostExecute would report with code 64.
        AsyncTask runIntTask = new RunIntTask(convertCode, record, result);
        runIntTask.execute(new Void[0]);
    }

    public static void isObjLocksOpenedAsync(final String statusText, final IndexedCallback result)
    {
        // statusText goes to DataEngine.isObjLocksOpened, and the Boolean answer arrives with code
        // 86.
        AsyncTask isObjLocksOpenedTask = new ValidateTask(statusText, result);
        isObjLocksOpenedTask.execute(new Void[0]);
    }

    public static void changePassword(final ChangePasswordData convertCode, final IndexedCallback result)
    {
        // The ChangePasswordData object goes unchanged to DataEngine.changePassword, and its
        // Integer result is delivered with code 12.
        AsyncTask changePasswordTask = new ChangePasswordTask(convertCode, result);
        changePasswordTask.execute(new Void[0]);
    }

    public static void updateRuleAsync(final DbEventData data, final IndexedCallback result) {
        // DataEngine.updateRule gets the whole DbEventData, and its Integer result comes back with
        // code 53. Adding a rule uses code 54, so the two are kept apart.
        AsyncTask eventCountTask = new EventCountTask(data, result);
        eventCountTask.execute(new Void[0]);
    }

    /**
     * Sends the command and reports a Boolean with code 67.
     */
    public static void sendCommandAsync(final int convertCode, final String recordName, final String recordTextName, final int param, final IndexedCallback result)
    {
        // convertCode becomes the task's recordImageID and is the first argument of
        // DataEngine.sendCommand; the other three values keep their order.
        AsyncTask sendCommandTask = new SendCommandTask(convertCode, recordName, recordTextName, param, result);
        sendCommandTask.execute(new Void[0]);
    }

    public static void loadReport(final int objId, final ReportType reportType, final String textData, final Date dateStart,
                                  final Date dateEnd, final int param, final IndexedCallback result)
    {
        // All six values reach DataEngine.getReport in the order received. The dates here are
        // java.util.Date, not Joda DateTime. The Boolean answer arrives with code 28.
        AsyncTask sendCommandTask = new ReportTask(objId, reportType, textData, dateStart, dateEnd, param, result);
        sendCommandTask.execute(new Void[0]);
    }

    public static void removeShipmentAsync(final int objId, final IndexedCallback result)
    {
        // objId goes to DataEngine.removeShipment, and the Boolean outcome is delivered with code
        // 73.
        AsyncTask removeShipmentTask = new BooleanTask(objId, result);
        removeShipmentTask.execute(new Void[0]);
    }

    public static void addShipmentAsync(final SimpleShipment shipment, final ShipmentItem item, final ShipmentItem item2, final IndexedCallback result) {
        // The shipment and both items go to DataEngine.addShipment, and the SimpleShipment it
        // returns arrives with code 69.
        AsyncTask shipmentTask = new ShipmentTask(shipment, item, item2, result);
        shipmentTask.execute(new Void[0]);
    }

    public static void addRuleAsync(final DbEventData tosave, final IndexedCallback result) {
        // DataEngine.addRule gets the DbEventData, and its Integer result arrives with code 54.
        AsyncTask addRuleTask = new EventIdTask(tosave, result);
        addRuleTask.execute(new Void[0]);
    }

    public static void loadRangeSummary(final int number, final DateTime from, final DateTime to, final IndexedCallback result) {
        // Passes null JoinTracksOptions, so DataEngine.getSummaryRow receives no join options for
        // this range.
        loadRangeSummaryDetailed(number, from, to, null, result);
    }

    public static void loadRangeSummaryDetailed(final int id, final DateTime from, final DateTime to, final JoinTracksOptions options, final IndexedCallback result) {
        // The TimedCallback and tag are null, so only the IndexedCallback hears the SummaryRow,
        // with code 3.
        SummaryRowTask task = new SummaryRowTask(id, from, to, options, result, null, null);
        task.execute();
    }

    /**
     * Fetches one SummaryRow for an object and a time range, and logs start, stop and elapsed time
     * around the fetch. The result is sent with code 3 to the IndexedCallback and to the
     * TimedCallback along with the tag. Either callback may be null, and if both are set both
     * fire.
     */
    private static class SummaryRowTask extends AsyncTask<Void, Void, SummaryRow> {
        private Integer id;
        private DateTime from, to;
        private IndexedCallback listener;
        private TimedCallback timedCallback;
        private JoinTracksOptions options;
        private Long tag;

        public SummaryRowTask(final int id, final DateTime from, final DateTime to, final JoinTracksOptions options, final IndexedCallback listener, final TimedCallback timedCallback, final Long tag) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.options = options;
            this.listener = listener;

            this.timedCallback = timedCallback;
            this.tag = tag;
        }
        @Override
        protected SummaryRow doInBackground(final Void... args) {
            // The start time is taken before formatting and logging, so the logged figure covers
            // them too. For example, a start of 1000 ms and an end of 1350 ms log
            // "---getSummaryRow: 350 ms".
            long historyStart = System.currentTimeMillis();
            // A local formatter is made for each run, so concurrent tasks never share one
            // SimpleDateFormat. It uses the default locale: day without padding, full month name,
            // four-digit year. from and to must be non-null, because toDate is called on them here
            // before any fetch.
            SimpleDateFormat sdfHistory = new SimpleDateFormat("d MMMM yyyy");
            Log.d("History_order", "Start GetSummaryRowTask: " + sdfHistory.format(from.toDate()) + ", " + sdfHistory.format(to.toDate()));
            SummaryRow row = DataEngine.getSummaryRow(this.id, this.from, this.to, options);
            long historyEnd = System.currentTimeMillis();
            long l  = historyEnd - historyStart;
            Log.d("History", "---getSummaryRow: " + Long.toString(l) + " ms");

            Log.d("History_order", "Stop GetSummaryRowTask: " + sdfHistory.format(from.toDate()) + ", " + sdfHistory.format(to.toDate()));

            return row;
        }

        /**
         * Runs on the main thread after doInBackground returns. The plain listener is told first,
         * then the tagged callback.
         */
        @Override
        protected void onPostExecute(final SummaryRow result) {
            // return result through callback
            if (this.listener != null) {
                this.listener.onIndexed(result, 3);
            }

            // return result through callback with tag
            if (this.timedCallback != null) {
                // The tag is passed back exactly as given at construction and may be null.
                this.timedCallback.onTimed(result, 3, this.tag);
            }
        }
    }

    /**
     * Fetches the per-day data for an object and range through DataEngine.getDaysWithDistance,
     * logging a start and stop line. It reports with code 44 to whichever of its two callbacks are
     * non-null.
     */
    private static class HistoryDaysTask extends AsyncTask<Void, Void, ArrayList<HistoryDayData>> {
        private Integer id;
        private DateTime from, to;
        private boolean isMain;
        private IndexedCallback listener;
        private TimedCallback timedCallback;
        private Long tag;

        public HistoryDaysTask(final int id, final DateTime from, final DateTime to, final boolean isMain,
                               final IndexedCallback listener, final TimedCallback timedCallback, final Long tag) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.isMain = isMain;

            this.listener = listener;

            this.timedCallback = timedCallback;
            this.tag = tag;
        }


        @Override
        protected ArrayList<HistoryDayData> doInBackground(final Void... args) {

            // A new formatter is made for each run, as in SummaryRowTask. from and to must be
            // non-null because they are formatted for the log before the fetch.
            SimpleDateFormat sdfHistory = new SimpleDateFormat("d MMMM yyyy");

            Log.d("History_order", "Start GetDaysWithDistance: " + sdfHistory.format(from.toDate()) + ", " + sdfHistory.format(to.toDate()));
            // isMain is handed through unchanged along with the id and the range.
            ArrayList<HistoryDayData> temp = DataEngine.getDaysWithDistance(this.id, this.from, this.to, this.isMain);
            Log.d("History_order", "Stop GetDaysWithDistance: " + sdfHistory.format(from.toDate()) + ", " + sdfHistory.format(to.toDate()));

            return temp;
        }

        /**
         * Both callbacks receive the same list and code 44, and the tagged one also gets the
         * stored tag.
         */
        @Override
        protected void onPostExecute(final ArrayList<HistoryDayData> result) {
            // return result through callback
            if (this.listener != null) {
                this.listener.onIndexed(result, 44);
            }

            // return result through callback with tag
            if (this.timedCallback != null) {
                this.timedCallback.onTimed(result, 44, this.tag);
            }
        }
    }

    /**
     * Builds a summary per date range by calling DataEngine.getSummaryRow once for each Pair. The
     * rows are collected in a HashMap keyed by those same Pair objects.
     */
    private static class SummaryMapTask extends AsyncTask<Void, Void, HashMap<Pair<DateTime, DateTime>, SummaryRow>> {
        private Integer id;
        private ArrayList<Pair<DateTime, DateTime>> dates;
        private IndexedCallback listener;

        public SummaryMapTask(final int id, final ArrayList<Pair<DateTime, DateTime>> dates, final IndexedCallback listener) {
            this.id = id;
            this.dates = dates;
            this.listener = listener;
        }

        @Override
        protected HashMap<Pair<DateTime, DateTime>, SummaryRow> doInBackground(final Void... args) {
            // An empty range list leaves this map empty, and the empty map is still delivered with
            // code 66.
            HashMap<Pair<DateTime, DateTime>, SummaryRow> rows = new HashMap<Pair<DateTime, DateTime>, SummaryRow>();

            // Ranges are fetched one after another in list order, so three ranges mean three
            // sequential calls. If two Pairs are equal by Pair.equals, the later row replaces the
            // earlier one. A null list throws here on the worker thread.
            for(Pair<DateTime, DateTime> dt : dates) {
                // getL() is passed as the start and getR() as the end, with no JoinTracksOptions.
                rows.put(dt, DataEngine.getSummaryRow(this.id, dt.getL(), dt.getR(), null));
            }

            return rows;
        }

        @Override
        protected void onPostExecute(final HashMap<Pair<DateTime, DateTime>, SummaryRow> result) {
            // return result through callback
            if (this.listener != null) {
                this.listener.onIndexed(result, 66);
            }
        }
    }

    /**
     * Fetches the combined command-and-status object for one record name and returns it with code
     * 68.
     */
    private static class CommandStatusTask extends AsyncTask<Void, Void, SendCommandAndLastRecStatus> {
        private IndexedCallback callback;
        private String recordName;

        public CommandStatusTask(final String recordName, final IndexedCallback callback) {
            this.callback = callback;
            this.recordName = recordName;
        }

        @Override
        protected SendCommandAndLastRecStatus doInBackground(final Void... args) {
            return DataEngine.getSendCommandAndLastRecStatus(this.recordName);
        }

        @Override
        protected void onPostExecute(final SendCommandAndLastRecStatus result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 68);
            }
        }
    }

    /**
     * Hands recordNumber to DataEngine.getCloseObjLocks and returns the String with code 87.
     */
    private static class TextByRecordTask extends AsyncTask<Void, Void, String> {
        private IndexedCallback callback;
        private int recordNumber;

        public TextByRecordTask(final int recordNumber, final IndexedCallback callback) {
            this.callback = callback;
            this.recordNumber = recordNumber;
        }

        @Override
        protected String doInBackground(final Void... args) {
            return DataEngine.getCloseObjLocks(this.recordNumber);
        }

        @Override
        protected void onPostExecute(final String result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 87);
            }
        }
    }

    /**
     * Calls DataEngine.getOpenLocksAndStarterLockOff and returns the String with code 87, the code
     * TextByRecordTask also uses.
     */
    private static class TextByNameTask extends AsyncTask<Void, Void, String> {
        private IndexedCallback callback;
        private int recordNumber;

        public TextByNameTask(final int recordNumber, final IndexedCallback callback) {
            this.callback = callback;
            this.recordNumber = recordNumber;
        }

        @Override
        protected String doInBackground(final Void... args) {
            return DataEngine.getOpenLocksAndStarterLockOff(this.recordNumber);
        }

        @Override
        protected void onPostExecute(final String result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 87);
            }
        }
    }

    /**
     * Calls DataEngine.getStarterLockOn and returns the String with code 90.
     */
    private static class TextByIdTask extends AsyncTask<Void, Void, String> {
        private IndexedCallback callback;
        private int recordNumber;

        public TextByIdTask(final int recordNumber, final IndexedCallback callback) {
            this.callback = callback;
            this.recordNumber = recordNumber;
        }

        @Override
        protected String doInBackground(final Void... args) {
            return DataEngine.getStarterLockOn(this.recordNumber);
        }

        @Override
        protected void onPostExecute(final String result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 90);
            }
        }
    }

    /**
     * Calls DataEngine.getStarterLockOff and returns the String with code 85.
     */
    private static class TextByIdAltTask extends AsyncTask<Void, Void, String> {
        private IndexedCallback callback;
        private int recordNumber;

        public TextByIdAltTask(final int recordNumber, final IndexedCallback callback) {
            this.callback = callback;
            this.recordNumber = recordNumber;
        }

        @Override
        protected String doInBackground(final Void... args) {
            return DataEngine.getStarterLockOff(this.recordNumber);
        }

        @Override
        protected void onPostExecute(final String result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 85);
            }
        }
    }


    /**
     * Calls DataEngine.getOpenLocks with recordID and returns the String with code 83.
     */
    private static class TextByCodeTask extends AsyncTask<Void, Void, String> {
        private IndexedCallback callback;
        private int recordID;

        public TextByCodeTask(final int recordID, final IndexedCallback callback) {
            this.callback = callback;
            this.recordID = recordID;
        }

        @Override
        protected String doInBackground(final Void... args) {
            return DataEngine.getOpenLocks(this.recordID);
        }

        @Override
        protected void onPostExecute(final String result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 83);
            }
        }
    }


    /**
     * Calls DataEngine.getSignalObj with recordLayoutID and returns the String with code 81.
     */
    private static class TextByDayTask extends AsyncTask<Void, Void, String> {
        private IndexedCallback callback;
        private int recordLayoutID;

        public TextByDayTask(final int recordLayoutID, final IndexedCallback callback) {
            this.callback = callback;
            this.recordLayoutID = recordLayoutID;
        }

        @Override
        protected String doInBackground(final Void... args) {
            return DataEngine.getSignalObj(this.recordLayoutID);
        }

        @Override
        protected void onPostExecute(final String result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 81);
            }
        }
    }

    /**
     * Holds the String from isObjLocksClosedAsync in imageRecordAndZip, passes it to
     * DataEngine.isObjLocksClosed, and returns the Boolean with code 82.
     */
    private static class ValidateTextTask extends AsyncTask<Void, Void, Boolean> {
        private IndexedCallback callback;
        private String imageRecordAndZip;

        public ValidateTextTask(final String imageRecordAndZip, final IndexedCallback callback) {
            this.callback = callback;
            this.imageRecordAndZip = imageRecordAndZip;
        }

        @Override
        protected Boolean doInBackground(final Void... args) {
            return DataEngine.isObjLocksClosed(this.imageRecordAndZip);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 82);
            }
        }
    }

    private static class PeriodTextTask extends AsyncTask<Void, Void, String> {
        private IndexedCallback callback;
        private int recordLayoutID;
        private DateTime theDate;

        /**
         * The int parameter named dateTime is the first argument of createCurrentPositionLinkAsync
         * and is stored as recordLayoutID.
         */
        public PeriodTextTask(final int dateTime, final DateTime theDate, final IndexedCallback callback) {
            this.callback = callback;
            this.recordLayoutID = dateTime;
            this.theDate = theDate;
        }

        @Override
        protected String doInBackground(final Void... args) {
            // The DateTime value is handed on unchanged; it is not read or formatted here.
            return DataEngine.createCurrentPositionLink(this.recordLayoutID, this.theDate);
        }

        /**
         * The link String is delivered with code 92.
         */
        @Override
        protected void onPostExecute(final String result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 92);
            }
        }
    }

    /**
     * Passes recordName to DataEngine.isObjLocksOpened and returns the Boolean with code 86.
     */
    private static class ValidateTask extends AsyncTask<Void, Void, Boolean> {
        private IndexedCallback callback;
        private String recordName;

        public ValidateTask(final String recordName, final IndexedCallback callback) {
            this.callback = callback;
            this.recordName = recordName;
        }

        @Override
        protected Boolean doInBackground(final Void... args) {
            return DataEngine.isObjLocksOpened(this.recordName);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 86);
            }
        }
    }

    /**
     * Asks DataEngine.getObjRules for the rules matching the two ints and returns the list with
     * code 49.
     */
    private static class EventListTask extends AsyncTask<Void, Void, ArrayList<DbEventData>> {
        private IndexedCallback callback;
        private int recordID;
        private int recordLayoutID;

        public EventListTask(final int recordID, final int recordLayoutID, final IndexedCallback callback) {
            this.callback = callback;
            this.recordID = recordID;
            this.recordLayoutID = recordLayoutID;
        }

        @Override
        protected ArrayList<DbEventData> doInBackground(final Void... args) {
            return DataEngine.getObjRules(this.recordID, this.recordLayoutID);
        }

        @Override
        protected void onPostExecute(final ArrayList<DbEventData> result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 49);
            }
        }
    }

    /**
     * Sends an edited rule through DataEngine.updateRule and returns its Integer with code 53.
     */
    private static class EventCountTask extends AsyncTask<Void, Void, Integer> {
        private IndexedCallback callback;
        private DbEventData tosave;

        public EventCountTask(final DbEventData tosave, final IndexedCallback callback) {
            this.callback = callback;
            this.tosave = tosave;
        }

        @Override
        protected Integer doInBackground(final Void... args) {
            return DataEngine.updateRule(this.tosave);
        }

        @Override
        protected void onPostExecute(final Integer result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 53);
            }
        }
    }

    /**
     * Sends a new rule through DataEngine.addRule and returns its Integer with code 54.
     */
    private static class EventIdTask extends AsyncTask<Void, Void, Integer> {
        private IndexedCallback callback;
        private DbEventData tosave;

        public EventIdTask(final DbEventData tosave, final IndexedCallback callback) {
            this.callback = callback;
            this.tosave = tosave;
        }

        @Override
        protected Integer doInBackground(final Void... args) {
            return DataEngine.addRule(this.tosave);
        }

        @Override
        protected void onPostExecute(final Integer result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 54);
            }
        }
    }

    /**
     * Stores objId on the server and, on success, in ComboRepository too. The outcome is reported
     * with code 71.
     */
    private static class MarkReadTask extends AsyncTask<Void, Void, Boolean> {
        private IndexedCallback callback;
        private int objId;

        public MarkReadTask(final int objId, final IndexedCallback callback) {
            this.callback = callback;
            this.objId = objId;
        }

        /**
         * Runs on the worker thread, so ComboRepository.INSTANCE.setMyObjId is called off the main
         * thread too.
         */
        @Override
        protected Boolean doInBackground(final Void... args) {
            // ComboRepository is written only after DataEngine.setMyObjId returns true, so a false
            // answer leaves the local value as it was.
            if (DataEngine.setMyObjId(this.objId)) {
                ComboRepository.INSTANCE.setMyObjId(this.objId);
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 71);
            }
        }
    }

    /**
     * Keeps time and prm as boxed Long and Integer, passes them to DataEngine.archiveSingleAlarms,
     * and returns the Boolean with code 72.
     */
    private static class CheckLongTask extends AsyncTask<Void, Void, Boolean> {
        private IndexedCallback callback;
        private Long time;
        private Integer prm;

        public CheckLongTask(final long time, final int prm, final IndexedCallback callback) {
            this.callback = callback;
            this.prm = prm;
            this.time = time;
        }

        @Override
        protected Boolean doInBackground(final Void... args) {
            return DataEngine.archiveSingleAlarms(this.time, this.prm);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 72);
            }
        }
    }

    /**
     * Confirms one alarm through DataEngine.confirmSingleAlarm and reports the Boolean with code
     * 58 to each non-null callback. Here the TimedCallback's tag is progressStart itself, not a
     * separate tag value.
     */
    private static class ProgressRecordTask extends AsyncTask<Void, Void, Boolean> {
        private IndexedCallback listener;
        private TimedCallback callback;
        private Long progressStart;
        private Integer recordID;
        private int s;
        private String conv;

        public ProgressRecordTask(final long progressStart, final int recordID,
                                  final int s, final String conv, final IndexedCallback listener, final TimedCallback callback) {
            this.listener = listener;
            this.recordID = recordID;
            this.callback = callback;
            this.s = s;
            this.conv = conv;
            this.progressStart = progressStart;
        }

        @Override
        protected Boolean doInBackground(final Void... args) {
            return DataEngine.confirmSingleAlarm(this.progressStart, this.recordID, this.s, this.conv);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (this.listener != null) {
                this.listener.onIndexed(result, 58);
            }
            if (this.callback != null) {
                // Using progressStart as the tag lets a caller with several confirmations pending
                // match each answer to the alarm it sent.
                this.callback.onTimed(result, 58, progressStart);
            }
        }
    }

    /**
     * Confirms a collection of ids in one DataEngine.confirmSingleAlarms call and returns the
     * Boolean with code 75.
     */
    private static class CollectionCheckTask extends AsyncTask<Void, Void, Boolean> {
        private IndexedCallback callback;
        private Collection<Long> list;
        private String conv;
        private int code;

        public CollectionCheckTask(final Collection<Long> list, final int code, final String conv, final IndexedCallback callback) {
            this.callback = callback;
            this.code = code;
            this.conv = conv;
            this.list = list;
        }

        @Override
        protected Boolean doInBackground(final Void... args) {
            return DataEngine.confirmSingleAlarms(this.list, this.code, this.conv);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 75);
            }
        }
    }

    /**
     * Passes the ChangePasswordData to DataEngine.changePassword and returns the Integer with code
     * 12.
     */
    private static class ChangePasswordTask extends AsyncTask<Void, Void, Integer> {
        private IndexedCallback callback;
        private ChangePasswordData data;

        public ChangePasswordTask(final ChangePasswordData data, final IndexedCallback callback) {
            this.callback = callback;
            this.data = data;
        }

        @Override
        protected Integer doInBackground(final Void... args) {
            return DataEngine.changePassword(this.data);
        }

        @Override
        protected void onPostExecute(final Integer result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 12);
            }
        }
    }

    /**
     * Stores the first String as prm and the second as convertCode. It passes them in that order
     * to DataEngine.unsupportedIntStub, and its onPostExecute uses code 64.
     */
    private static class RunIntTask extends AsyncTask<Void, Void, Integer> {
        private IndexedCallback callback;
        private String prm;
        private String convertCode;

        public RunIntTask(final String prm, final String convertCode, final IndexedCallback callback) {
            this.callback = callback;
            this.prm = prm;
            this.convertCode = convertCode;
        }

        @Override
        protected Integer doInBackground(final Void... args) {
            DataEngine.unsupportedIntStub(this.prm, this.convertCode);
            // no result is produced; this task never returns normally
            throw null;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 64);
            }
        }
    }

    /**
     * Calls DataEngine.changeLogin(prm, convertCode) and returns the Boolean with code 63.
     */
    private static class RunBoolTask extends AsyncTask<Void, Void, Boolean> {
        private String prm;
        private String convertCode;
        private IndexedCallback callback;

        public RunBoolTask(final String prm, final String convertCode, final IndexedCallback callback) {
            this.callback = callback;
            this.prm = prm;
            this.convertCode = convertCode;
        }

        @Override
        protected Boolean doInBackground(final Void... args) {
            return DataEngine.changeLogin(this.prm, this.convertCode);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 63);
            }
        }
    }

    /**
     * Keeps email and password until doInBackground passes them to DataEngine.registerUser.
     */
    private static class RegisterUserTask extends AsyncTask<Void, Void, Boolean> {
        private String email;
        private String password;
        private IndexedCallback callback;

        public RegisterUserTask(final String email, final String password, final IndexedCallback callback) {
            this.callback = callback;
            this.email = email;
            this.password = password;
        }

        @Override
        protected Boolean doInBackground(final Void... args) {
            return DataEngine.registerUser(this.email, this.password);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 60);
            }
        }
    }

    /**
     * Calls DataEngine.getCarControlCommand with the int first and the String second, and returns
     * the String with code 91.
     */
    private static class ReportTextTask extends AsyncTask<Void, Void, String> {
        private IndexedCallback callback;
        private String recordName;
        private int recordImageID;

        public ReportTextTask(final int recordImageID, final String recordName, final IndexedCallback callback) {
            this.callback = callback;
            this.recordName = recordName;
            this.recordImageID = recordImageID;
        }

        @Override
        protected String doInBackground(final Void... args) {
            return DataEngine.getCarControlCommand(this.recordImageID, this.recordName);
        }

        @Override
        protected void onPostExecute(final String result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 91);
            }
        }
    }

    /**
     * Passes recordImageID to DataEngine.deleteRule and returns the Boolean with code 52.
     */
    private static class BooleanFlagTask extends AsyncTask<Void, Void, Boolean> {
        private IndexedCallback callback;
        private int recordImageID;

        public BooleanFlagTask(final int recordImageID, final IndexedCallback callback) {
            this.callback = callback;
            this.recordImageID = recordImageID;
        }

        @Override
        protected Boolean doInBackground(final Void... args) {
            return DataEngine.deleteRule(this.recordImageID);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 52);
            }
        }
    }

    /**
     * Turns two ints into decimal Strings for DataEngine.geocodeFirst and returns the result with
     * code 37.
     */
    private static class TextPairTask extends AsyncTask<Void, Void, String> {
        private IndexedCallback callback;
        private int latitude, longitude;

        public TextPairTask(final int latitude, final int longitude, final IndexedCallback callback) {
            this.callback = callback;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected String doInBackground(final Void... args) {
            // The arguments go in as longitude, then latitude, each turned into a decimal string.
            // For latitude 12 and longitude 34 this calls geocodeFirst("34", "12").
            return DataEngine.geocodeFirst(Integer.toString(this.longitude), Integer.toString(this.latitude));
        }

        @Override
        protected void onPostExecute(final String result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 37);
            }
        }
    }

    /**
     * Passes the list of android.util.Pair values unchanged to DataEngine.geocodePairs and returns
     * the String list with code 65.
     */
    private static class PairStringsTask extends AsyncTask<Void, Void, ArrayList<String>> {
        private IndexedCallback callback;
        private ArrayList<android.util.Pair<Integer, Integer>> wParam;

        public PairStringsTask(final ArrayList<android.util.Pair<Integer, Integer>> wParam, final IndexedCallback callback) {
            this.callback = callback;
            this.wParam = wParam;
        }

        @Override
        protected ArrayList<String> doInBackground(final Void... args) {
            return DataEngine.geocodePairs(this.wParam);
        }

        @Override
        protected void onPostExecute(final ArrayList<String> result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 65);
            }
        }
    }

    /**
     * Asks DataEngine.computeMapPointRoute for a route between two map points and returns it with
     * code 74. The points are dereferenced on the worker thread, so a null point fails there, not
     * in the caller.
     */
    private static class NavigationRouteTask extends AsyncTask<Void, Void, ClientMapPointNavigationRoute> {
        private IndexedCallback callback;
        private ClientMapPointNavigationRouteExtended.NavServerType navServerType;

        private ClientMapPoint startPoint;
        private ClientMapPoint endPoint;

        private ClientMapPointNavigationRouteExtended.TravelMode travelMode;

        public NavigationRouteTask(final ClientMapPointNavigationRouteExtended.NavServerType navServerType,
                                   final ClientMapPoint startPoint, final ClientMapPoint endPoint, final ClientMapPointNavigationRouteExtended.TravelMode travelMode, final IndexedCallback callback) {
            this.callback = callback;
            this.navServerType = navServerType;
            this.startPoint = startPoint;
            this.endPoint = endPoint;
            this.travelMode = travelMode;
        }

        @Override
        protected ClientMapPointNavigationRoute doInBackground(final Void... args) {
            // The route call takes the server type, then start X and Y, then end X and Y as
            // separate values, then the travel mode.
            return DataEngine.computeMapPointRoute(this.navServerType, this.startPoint.X, this.startPoint.Y, this.endPoint.X, this.endPoint.Y, this.travelMode);
        }

        @Override
        protected void onPostExecute(final ClientMapPointNavigationRoute result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 74);
            }
        }
    }

    /**
     * Calls DataEngine.sendCommand with the four stored values in constructor order and returns
     * the Boolean with code 67.
     */
    private static class SendCommandTask extends AsyncTask<Void, Void, Boolean> {
        private IndexedCallback callback;
        private String recordName;
        private int recordImageID;
        private String recordTextName;
        private int param;

        public SendCommandTask(final int recordImageID, final String recordName, final String recordTextName, final int param, final IndexedCallback callback) {
            this.callback = callback;
            this.recordName = recordName;
            this.recordImageID = recordImageID;
            this.recordTextName = recordTextName;
            this.param = param;
        }

        @Override
        protected Boolean doInBackground(final Void... args) {
            return DataEngine.sendCommand(this.recordImageID, this.recordName, this.recordTextName, this.param);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 67);
            }
        }
    }

    /**
     * One class serves both push registration and unregistration. isSet chooses the DataEngine
     * call and the reply code together.
     */
    private static class SetFlagTask extends AsyncTask<Void, Void, Boolean> {
        private IndexedCallback callback;
        private boolean isSet;
        private String pushToken;

        public SetFlagTask(final String pushToken, final boolean isSet, final IndexedCallback callback) {
            this.callback = callback;
            this.isSet = isSet;
            this.pushToken = pushToken;
        }

        @Override
        protected Boolean doInBackground(final Void... args) {
            if (isSet) {
                return DataEngine.registerForPushService(this.pushToken);
            } else {
                return DataEngine.unregisterFromPushService(this.pushToken);
            }
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (this.callback != null) {
                // For example, a task made by registerForPushServiceAsync has isSet true and
                // reports code 41, while one made by unregisterFromPushServiceAsync reports 42.
                this.callback.onIndexed(result, isSet ? 41 : 42);
            }
        }
    }

    /**
     * Passes all six report inputs to DataEngine.getReport and returns its Boolean with code 28.
     */
    private static class ReportTask extends AsyncTask<Void, Void, Boolean> {
        private IndexedCallback callback;
        private ReportType reportType;
        private Integer objId;
        private String textData;
        private Date dateStart;
        private Date dateEnd;
        private int param;

        public ReportTask(final int objId, final ReportType reportType, final String textData, final Date dateStart,
                          final Date dateEnd, final int param, final IndexedCallback callback) {

            this.callback = callback;

            this.objId = objId;
            this.reportType = reportType;
            this.textData = textData;
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            this.param = param;
        }

        @Override
        protected Boolean doInBackground(final Void... args) {
            return DataEngine.getReport(this.objId, this.reportType, this.textData, this.dateStart, this.dateEnd, this.param);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 28);
            }
        }
    }

    /**
     * Loads the stored messages for objId through DataEngine.getCloudNotifications and returns the
     * list with code 62.
     */
    private static class LoadMessagesTask extends AsyncTask<Void, Void, ArrayList<DbMessagingData>> {
        private IndexedCallback callback;
        private int objId;

        public LoadMessagesTask(final int objId, final IndexedCallback callback) {
            this.callback = callback;
            this.objId = objId;
        }

        @Override
        protected ArrayList<DbMessagingData> doInBackground(final Void... args) {
            return DataEngine.getCloudNotifications(this.objId);
        }

        @Override
        protected void onPostExecute(final ArrayList<DbMessagingData> result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 62);
            }
        }
    }

    /**
     * Stores a message list for objId through DataEngine.setCloudNotificationsAsync. The Boolean
     * reply uses code 62, the same code LoadMessagesTask uses.
     */
    private static class MessagingSaveTask extends AsyncTask<Void, Void, Boolean> {
        private IndexedCallback callback;
        private int objId;
        private ArrayList<DbMessagingData> messages;

        public MessagingSaveTask(final int objId, ArrayList<DbMessagingData> messages, final IndexedCallback callback) {
            this.callback = callback;
            this.objId = objId;
            this.messages = messages;
        }

        @Override
        protected Boolean doInBackground(final Void... args) {
            return DataEngine.setCloudNotificationsAsync(this.objId, this.messages);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 62);
            }
        }
    }

    /**
     * Passes the id to DataEngine.removeShipment and returns the Boolean with code 73.
     */
    private static class BooleanTask extends AsyncTask<Void, Void, Boolean> {
        private IndexedCallback callback;
        private int recordLayoutID;

        public BooleanTask(final int recordLayoutID, final IndexedCallback callback) {
            this.callback = callback;
            this.recordLayoutID = recordLayoutID;
        }

        @Override
        protected Boolean doInBackground(final Void... args) {
            return DataEngine.removeShipment(this.recordLayoutID);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 73);
            }
        }
    }

    /**
     * Passes the id list and the int unchanged to DataEngine.getUnconfirmedEventsCount and returns
     * the map with code 57.
     */
    private static class HistogramTask extends AsyncTask<Void, Void, HashMap<Integer, Integer>> {
        private ArrayList<Integer> max;
        private int imageRecordAndZip;
        private IndexedCallback callback;

        public HistogramTask(final ArrayList<Integer> max, final int imageRecordAndZip, final IndexedCallback callback) {
            this.callback = callback;
            this.imageRecordAndZip = imageRecordAndZip;
            this.max = max;
        }

        @Override
        protected HashMap<Integer, Integer> doInBackground(final Void... args) {
            return DataEngine.getUnconfirmedEventsCount(this.max, this.imageRecordAndZip);
        }

        @Override
        protected void onPostExecute(final HashMap<Integer, Integer> result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 57);
            }
        }
    }

    /**
     * Sends the shipment with both items to DataEngine.addShipment and returns the SimpleShipment
     * it gives back, with code 69.
     */
    private static class ShipmentTask extends AsyncTask<Void, Void, SimpleShipment> {
        private SimpleShipment shipment;
        private IndexedCallback callback;

        private ShipmentItem item;
        private ShipmentItem item2;

        public ShipmentTask(final SimpleShipment shipment, final ShipmentItem item, final ShipmentItem item2, final IndexedCallback callback) {
            this.shipment = shipment;
            this.callback = callback;

            this.item = item;
            this.item2 = item2;
        }

        @Override
        protected SimpleShipment doInBackground(final Void... args) {
            return DataEngine.addShipment(this.shipment, this.item, this.item2);
        }

        @Override
        protected void onPostExecute(final SimpleShipment result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 69);
            }
        }
    }

    /**
     * Loads the ClientAggressiveDrivingData for a time range and returns the list with code 80.
     */
    private static class AggressiveDrivingTask extends AsyncTask<Void, Void, ArrayList<ClientAggressiveDrivingData>> {
        private DateTime from;
        private DateTime to;
        private IndexedCallback callback;

        public AggressiveDrivingTask(final DateTime from, final DateTime to, final IndexedCallback callback) {
            this.from = from;
            this.to = to;
            this.callback = callback;
        }

        @Override
        protected ArrayList<ClientAggressiveDrivingData> doInBackground(final Void... args) {
            return DataEngine.getAggressiveDrivingData(this.from, this.to);
        }

        @Override
        protected void onPostExecute(final ArrayList<ClientAggressiveDrivingData> result) {
            if (this.callback != null) {
                this.callback.onIndexed(result, 80);
            }
        }
    }
}
