/*
 * Declares storage operations for company records: observing all rows as LiveData, batch insert,
 * deletion by id or of every row, and a blocking read.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import pl.garbevio.m.comboclientmobile.model.ClientSimpleCompanyData;

public interface CompanyDataDao {
    LiveData<List<ClientSimpleCompanyData>> observeAll();

    void insertAll(List<? extends ClientSimpleCompanyData> list);

    void deleteByIds(List<Integer> companyIds);

    void delete();

    List<ClientSimpleCompanyData> get();
}
