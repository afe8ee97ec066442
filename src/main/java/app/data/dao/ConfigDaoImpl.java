/*
 * Stores configuration records in the ConfigData table through Room, looked up by CompanyName,
 * with the Addresses map kept as a JSON string. insert writes through the adapter inside a
 * transaction. get reads the first matching row back and converts the JSON with the same
 * StringMapJson helper in the opposite direction.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.serialization.StringMapJson;

import pl.garbevio.m.comboclientmobile.model.ConfigData;

public final class ConfigDaoImpl implements ConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConfigData> __insertionAdapterOfConfigData;

  public ConfigDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConfigData = new EntityInsertionAdapter<ConfigData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ConfigData` (`CompanyName`,`Addresses`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigData value) {
        if (value.CompanyName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.CompanyName);
        }
        final String _tmp;
        // Addresses has no column type of its own, so it is serialized to a string first; a null
        // result from the converter stores SQL NULL.
        _tmp = StringMapJson.toJson(value.Addresses);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
  }

  @Override
  public void insert(final ConfigData configData) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // OR REPLACE lets a record that conflicts with a stored one on a unique key overwrite it
      // rather than throw.
      __insertionAdapterOfConfigData.insert(configData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ConfigData get(final String companyName) {
    final String _sql = "SELECT * FROM ConfigData where CompanyName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null name binds NULL, and CompanyName = NULL never matches in SQL, so such a call returns
    // null.
    if (companyName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, companyName);
    }
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "CompanyName");
      final int _cursorIndexOfAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "Addresses");
      final ConfigData _result;
      // Only the first row is read; when nothing matches, the method returns null rather than an
      // empty record.
      if(_cursor.moveToFirst()) {
        _result = new ConfigData();
        if (_cursor.isNull(_cursorIndexOfCompanyName)) {
          _result.CompanyName = null;
        } else {
          _result.CompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        }
        final String _tmpAddresses;
        // The Addresses column is read without a null check and passed straight to the JSON
        // converter.
        _tmpAddresses = _cursor.getString(_cursorIndexOfAddresses);
        _result.Addresses = StringMapJson.fromJson(_tmpAddresses);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
