/*
 * Declares storage for events and their rules, plus static helpers in EventDaoUtils that combine
 * the DAO's basic calls into larger operations. Each purge helper takes a snapshot of all events
 * with get() and picks records by ObjId or by StopTime. It then deletes events by NewEventRecId
 * and rules by RuleId in two separate calls. Both steps work from that one snapshot, so events
 * deleted in the first step still count when the rules are chosen.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;
import pl.garbevio.m.comboclientmobile.model.DbEventData;

public interface EventDao {
    void insertEventsAndRules(List<? extends ClientSimpleEventData> events, List<? extends DbEventData> rules);

    void insertEvents(List<? extends ClientSimpleEventData> events);

    void insertRules(List<? extends DbEventData> rules);

    void deleteEvents();

    void deleteByRecIds(List<Long> newEventRecIds);

    void deleteRulesByIds(List<Integer> ids);

    LiveData<List<ClientSimpleEventData>> observeAll();

    List<ClientSimpleEventData> get();

    LiveData<List<DbEventData>> observeRules();

    long getMaxChangeId();

    DateTime getLastChangeTime();

    void deleteRules();

    void delete();

    void purgeByObjIds(HashSet<Integer> objIds);

    void purgeExpired(DateTime dateTime);

    /**
     * Holds only stateless helpers; the private constructor prevents instances.
     */
    final class EventDaoUtils {
        private EventDaoUtils() {
        }

        /**
         * Удаляет все события и правила
         */
        public static void clearAll(final EventDao eventDao) {
            // Events are deleted first, then rules, as two independent DAO calls.
            eventDao.deleteEvents();
            eventDao.deleteRules();
        }

        /**
         * Удаляет все события не из списка objIds и правила событий из списка objIds
         *
         * @param objIds - не удаляем события из этих obj
         */
        public static void purgeByObjIds(final EventDao eventDao, final HashSet<Integer> objIds) {
            final List<ClientSimpleEventData> items = eventDao.get();

            final List<ClientSimpleEventData> toDeleteEvents = new ArrayList<>();
            // For example, with events for ObjIds 1 and 2 and objIds {1}, the ObjId 2 event is
            // deleted by NewEventRecId, and the second pass deletes the RuleId of the ObjId 1
            // event.
            for (ClientSimpleEventData item : items) {
                if (!objIds.contains(item.ObjId))
                    toDeleteEvents.add(item);
            }

            final List<Long> recIds = new ArrayList<>(toDeleteEvents.size());
            for (ClientSimpleEventData item : toDeleteEvents) {
                recIds.add(item.NewEventRecId);
            }
            // This is called even when nothing matched, so deleteByRecIds receives an empty list
            // in that case.
            eventDao.deleteByRecIds(recIds);

            final List<ClientSimpleEventData> toDeleteRules = new ArrayList<>();
            for (ClientSimpleEventData item : items) {
                if (objIds.contains(item.ObjId))
                    toDeleteRules.add(item);
            }

            final List<Integer> ruleIds = new ArrayList<>(toDeleteRules.size());
            for (ClientSimpleEventData item : toDeleteRules) {
                ruleIds.add(item.RuleId);
            }
            eventDao.deleteRulesByIds(ruleIds);
        }

        /**
         * Удаляет события и правила в зависимости от StopTime относительно dateTime.
         */
        public static void purgeExpired(final EventDao eventDao, final DateTime dateTime) {
            final List<ClientSimpleEventData> items = eventDao.get();

            final List<ClientSimpleEventData> expiredItems = new ArrayList<>();
            for (ClientSimpleEventData item : items) {
                // The test is strictly earlier: an event whose StopTime equals dateTime, or has no
                // StopTime, is kept.
                if (item.StopTime != null && item.StopTime.isBefore(dateTime))
                    expiredItems.add(item);
            }

            final List<Long> expiredRecIds = new ArrayList<>(expiredItems.size());
            for (ClientSimpleEventData item : expiredItems) {
                expiredRecIds.add(item.NewEventRecId);
            }
            eventDao.deleteByRecIds(expiredRecIds);

            final List<ClientSimpleEventData> rules = new ArrayList<>();
            for (ClientSimpleEventData con : items) {
                // This condition is the exact complement of the one above, so each event falls
                // into exactly one pass. A StopTime one minute before dateTime deletes the event;
                // a StopTime equal to or after dateTime, or a null one, puts its RuleId on the
                // rule deletion list.
                if (con.StopTime == null || con.StopTime.isAfter(dateTime) || con.StopTime.equals(dateTime)) {
                    rules.add(con);
                }
            }

            final List<Integer> ruleIds = new ArrayList<>(rules.size());
            for (ClientSimpleEventData con : rules) {
                ruleIds.add(con.RuleId);
            }
            eventDao.deleteRulesByIds(ruleIds);
        }

        /**
         * время наиболее позднего изменения
         */
        public static DateTime getLastChangeTime(final EventDao eventDao) {
            // With no events this returns one hundred days before the current time; otherwise it
            // scans the events for the greatest LastChange.
            if (!eventDao.get().isEmpty()) {
                final Iterator<ClientSimpleEventData> iterator = eventDao.get().iterator();
                ClientSimpleEventData latest = null;
                if (iterator.hasNext()) {
                    latest = iterator.next();
                    if (iterator.hasNext()) {
                        DateTime latestChange = latest.LastChange;
                        do {
                            final ClientSimpleEventData item = iterator.next();
                            // A negative compareTo means the current best is earlier, so the later
                            // item wins. For LastChange values T1 < T3 < T2 met in that order, the
                            // result is T2, and on ties the first one seen is kept.
                            if (latestChange.compareTo(item.LastChange) < 0) {
                                latest = item;
                                latestChange = item.LastChange;
                            }
                        } while (iterator.hasNext());
                    }
                }
                return latest.LastChange;
            } else {
                return DateTime.now().minusDays(100);
            }
        }

        /**
         * Добавляет события и правила, вызывая {@link EventDao#insertEvents(List)}, затем {@link EventDao#insertRules(List)}
         */
        public static void insertEventsAndRules(
                final EventDao eventDao,
                final List<? extends ClientSimpleEventData> events,
                final List<? extends DbEventData> rules) {
            // Events are inserted before rules, each through its own DAO call.
            eventDao.insertEvents(events);
            eventDao.insertRules(rules);
        }
    }
}
