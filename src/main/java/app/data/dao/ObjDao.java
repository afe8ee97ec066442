/*
 * Declares storage for object records, including each object's unconfirmed-event count. Static
 * helpers in ObjDaoUtils split large deletions into batches and apply a map of counts one entry at
 * a time.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;

public interface ObjDao {
    LiveData<List<ClientObjDataExtended>> observeAll();

    void insertAll(List<? extends ClientObjDataExtended> list);

    void deleteIdsBatch(List<Integer> ids);

    void deleteByIds(List<Integer> objIds);

    List<ClientObjDataExtended> get();

    int updateUnconfirmedCount(int objId, int count);

    void updateUnconfirmedCounts(HashMap<Integer, Integer> objId2UnconfirmedEventsCount);

    void delete();

    List<Integer> getObjIds();

    LiveData<Integer> observeUnconfirmedCount();

    final class ObjDaoUtils {
        private ObjDaoUtils() {
        }

        /**
         * Удаляет объекты частями по 999 значений.
         * При количестве элементов больше 999 вызывает метод несколько раз.
         */
        public static void deleteByIdsChunked(final ObjDao objDao, final List<Integer> objIds) {
            // Splits the ids into lists of at most 999 so each batch stays within that bound. For
            // example, 2500 ids become batches of 999, 999 and 502, which means three
            // deleteIdsBatch calls, and an empty list means none.
            final List<List<Integer>> partitionedIds = CollectionsKt.chunked(objIds, 999);
            for (final List<Integer> ids : partitionedIds) {
                objDao.deleteIdsBatch(ids);
            }
        }

        /**
         * Обновляет данные об объектах
         *
         * @param objId2UnconfirmedEventsCount Карта: ObjId -> количество неподтверждённых событий
         */
        public static void updateUnconfirmedCounts(final ObjDao objDao,
                                                   final HashMap<Integer, Integer> objId2UnconfirmedEventsCount) {
            // Makes one updateUnconfirmedCount call per map entry, in HashMap iteration order; the
            // returned row count is not used.
            for (Map.Entry<Integer, Integer> entry : objId2UnconfirmedEventsCount.entrySet()) {
                objDao.updateUnconfirmedCount(entry.getKey(), entry.getValue());
            }
        }
    }
}
