/*
 * Declares the storage contract for client user data, with live and one-shot reads, targeted
 * updates and deletes.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;

import pl.garbevio.m.comboclientmobile.model.ClientUserData;

public interface ClientUserDataDao {
    void insert(ClientUserData data);

    LiveData<ClientUserData> getLive();

    ClientUserData get();

    void updateMyObjId(int myObjId);

    boolean isEmpty();

    void deleteById(int id);

    void delete();
}
