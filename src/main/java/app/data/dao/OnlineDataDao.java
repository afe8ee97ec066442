/*
 * Declares storage for a load timestamp per data type, with helpers that record a load as
 * happening now or one hour earlier by calling insert.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;

import org.joda.time.DateTime;

import pl.cysavo.pda.android.shared.data.OnlineDataInfo;

public interface OnlineDataDao {
    void insert(OnlineDataInfo onlineDataInfo);

    LiveData<OnlineDataInfo> observeByType(OnlineDataInfo.DataTypes dataType);

    void delete();

    /**
     * Отмечает, что для типа данных {@code dataType} данные только что обновлены.
     */
    void markLoadedNow(OnlineDataInfo.DataTypes dataType);

    final class OnlineDataDaoUtils {
        private OnlineDataDaoUtils() {
        }

        public static void markLoadedNow(final OnlineDataDao onlineDataDao,
                                         final OnlineDataInfo.DataTypes dataType) {
            // Each call inserts a new record stamped with the current time; whether it replaces an
            // older record is up to insert.
            onlineDataDao.insert(new OnlineDataInfo(dataType, DateTime.now()));
        }

        public static void markLoadedOneHourAgo(final OnlineDataDao onlineDataDao,
                                                final OnlineDataInfo.DataTypes dataType) {
            // Sets the timestamp back by exactly one hour, so a record written at 12:00 reads
            // 11:00.
            onlineDataDao.insert(new OnlineDataInfo(dataType, DateTime.now().minusHours(1)));
        }
    }

    void markLoadedOneHourAgo(OnlineDataInfo.DataTypes dataType);
}
