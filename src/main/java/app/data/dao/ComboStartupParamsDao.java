/*
 * Declares storing, reading and clearing startup parameters as one record.
 */
package app.data.dao;

import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;

public interface ComboStartupParamsDao {
    void insert(ComboStartupParams params);

    void delete();

    ComboStartupParams get();
}
