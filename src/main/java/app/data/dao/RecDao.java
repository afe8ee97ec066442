/*
 * Declares storage for rec records, plus a helper that keeps only a given set of ids and deletes
 * the rest in bounded batches.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import pl.garbevio.m.comboclientmobile.model.ClientRecData;

public interface RecDao {
    LiveData<List<ClientRecData>> observeAll();

    void insertAll(List<? extends ClientRecData> list);

    void deleteByIds(List<Integer> recIds);

    List<ClientRecData> get();

    List<Integer> getIds();

    void delete();

    void deleteExcept(List<Integer> i);

    final class RecDaoUtils {
        private RecDaoUtils() {
        }

        /**
         * Удаляет ids, которых нет в списке
         * При большом списке выполняет операцию в несколько этапов, по 999 значений для IN
         */
        public static void deleteExcept(final RecDao recDao, final List<Integer> objIds) {
            // Reads every stored id first; if the table is empty, the method ends without deleting
            // anything.
            final List<Integer> allIds = recDao.getIds();

            if (!allIds.isEmpty()) {
                // набор новых, с которыми будем сравнивать
                final Set<Integer> objIdsSet = new HashSet<>(objIds);
                // айди для удаления
                final List<Integer> idsToDelete = new ArrayList<>();

                // For example, stored ids 1, 2, 3 and 4 with kept ids 2 and 4 give idsToDelete 1
                // and 3, while an empty kept list deletes every stored id. The HashSet makes each
                // membership test constant time.
                for (final int objId : allIds) {
                    if (!objIdsSet.contains(objId)) {
                        idsToDelete.add(objId);
                    }
                }

                // Batches of at most 999 ids go to deleteByIds, one call per batch.
                for (List<Integer> ids : CollectionsKt.chunked(idsToDelete, 999)) {
                    recDao.deleteByIds(ids);
                }
            }
        }
    }
}
