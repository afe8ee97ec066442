/*
 * Declares storage operations for group records: observing all rows as LiveData, batch insert,
 * deletion by id or of every row, and a blocking read.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import pl.garbevio.m.comboclientmobile.model.ClientSimpleGroupData;

public interface GroupDao {
    LiveData<List<ClientSimpleGroupData>> observeAll();

    void insertAll(List<? extends ClientSimpleGroupData> list);

    void deleteByIds(List<Integer> groupIds);

    void delete();

    List<ClientSimpleGroupData> get();
}
