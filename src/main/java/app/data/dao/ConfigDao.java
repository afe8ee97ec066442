/*
 * Declares saving a configuration record and reading one back by company name.
 */
package app.data.dao;

import pl.garbevio.m.comboclientmobile.model.ConfigData;

public interface ConfigDao {
    void insert(ConfigData configData);

    ConfigData get(String companyName);
}
