/*
 * Pulls alarm events from the server and stores in ComboRepository only those whose object is
 * among the repository's current objects. Each processIteration computes a date window, asks
 * DataEngine for events newer than the latest stored event id and date, and trims stored events
 * before saving. On success it marks the Event data type as loaded. A null fetch leaves the
 * repository untouched, and the next iteration simply tries again.
 */
package pl.cysavo.pda.android.shared.services;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.joda.time.DateTime;

import app.analytics.DataEngine;
import app.combo.repository.ComboRepository;
import app.prefs.LoginSettings;

import org.slf4j.Logger;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.OnlineDataInfo;
import pl.garbevio.comboclientmobile.engine.BackgroundService;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventDataList;
import pl.garbevio.m.comboclientmobile.model.DbEventData;

public final class AlarmDataService extends BaseDataService {
  public static final Logger getLogger() {
    return BackgroundService.log;
  }

  @Override
  protected void processIteration(int id) {
    long time = System.currentTimeMillis();

    // The window runs from midnight loadAlarmFor days ago up to the coming midnight; with
    // loadAlarmFor = 3 that is four calendar days including today.
    DateTime startDt = new DateTime().withTimeAtStartOfDay().minusDays(LoginSettings.Companion.getInstance().getLoadAlarmFor());
    DateTime endDt = new DateTime().withTimeAtStartOfDay().plusDays(1);

    ComboRepository repo = ComboRepository.INSTANCE;
    // Passing the latest stored id and date lets the server return only events the repository does
    // not have yet.
    List<ClientSimpleEventData> events = DataEngine.getAllSimpleEvents(startDt, endDt, repo.getLatestEventId(), repo.getLatestEventDate());

    if (events != null) {
      Iterable<ClientObjDataExtended> objects = repo.getObjects();
      List<Integer> objIds = new ArrayList<>();
      for (ClientObjDataExtended it : objects) {
        objIds.add(it.getObjId());
      }
      // The set gives constant-time membership checks for the filter loop below.
      HashSet<Integer> allowedObjs = new HashSet<>(objIds);

      // Cleanup happens only after a successful fetch, so a failed request never empties the
      // stored events.
      repo.deleteEventsBefore(startDt);
      repo.deleteEventsByObjIds(allowedObjs);

      // Keep only events of objects the user can still see
      ArrayList<ClientSimpleEventData> filteredEvents = new ArrayList<>();
      for (ClientSimpleEventData event : events) {
        if (allowedObjs.contains(event.ObjId)) {
          filteredEvents.add(event);
        }
      }

      if (ComboRepository.INSTANCE.getUser().hasRightsToEditRulesAndInputs()) {
        List<Integer> eventsRules = new ArrayList<>();
        for (ClientSimpleEventData e : filteredEvents) {
          eventsRules.add(e.RuleId);
        }
        ArrayList<DbEventData> rules = DataEngine.getRulesByIds(new ArrayList<>(eventsRules));
        if (rules != null) {
          repo.saveEvents(new ClientSimpleEventDataList(filteredEvents), rules);
        }
      }

      // This save runs whatever the user's rights and stores the filtered events with an empty
      // rule list.
      repo.saveEvents(new ClientSimpleEventDataList(filteredEvents), new ArrayList<DbEventData>());

      repo.markAsLoaded(OnlineDataInfo.DataTypes.Event, true);
    }

    time = System.currentTimeMillis() - time;
    // Elapsed milliseconds are logged as seconds, so 2500 ms prints as 2.5s.
    getLogger().info("alarmLoopThread sleeping... Loading duration: " + time / 1000F + "s");
  }

  @Override
  protected long getIntervalMillisInner() {
    return 15 * 1000;
  }
}
