/*
 * Concrete Room database for schema version 1, holding three tables: CardBrandCommission,
 * CountryCommission and CountryCom. createOpenHelper wires a RoomOpenHelper delegate, and the
 * SQLite helper calls back into that delegate to create, drop, validate and open the schema. The
 * invalidation tracker watches the same three table names. The table set is repeated in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * so adding or renaming a table means editing all five the same way. The commission DAO is built
 * on first request and then shared by every caller of this database instance.
 */
package com.alrovik.partner1.storageutils;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.alrovik.partner1.dao.CommissionDao;
import com.alrovik.partner1.dao.CommissionDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO. It is volatile so that the unlocked null check in commissionDao sees an instance
  // fully published by another thread.
  private volatile CommissionDao _commissionDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 1 is the schema version. The two strings at the end of this call are the
    // identity hash and legacy hash that RoomOpenHelper compares with the value stored in
    // room_master_table when an existing file opens, so the schema, the version and this hash must
    // change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Integer columns are NOT NULL and text columns are nullable, with id as the primary key;
        // onValidateSchema expects exactly these types and nullabilities.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CardBrandCommission` (`id` INTEGER NOT NULL, `card_brand_id` INTEGER NOT NULL, `business_id` INTEGER NOT NULL, `stripe_percentage` INTEGER NOT NULL, `stripe_fixed` INTEGER NOT NULL, `other` INTEGER NOT NULL, `created_at` TEXT, `brand_name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CountryCommission` (`id` INTEGER NOT NULL, `country_id` INTEGER NOT NULL, `paypal_percentage` INTEGER NOT NULL, `paypal_fixed` INTEGER NOT NULL, `stripe_percentage` INTEGER NOT NULL, `stripe_fixed` INTEGER NOT NULL, `business_id` INTEGER NOT NULL, `other` INTEGER NOT NULL, `created_at` TEXT, `name` TEXT, `iso` TEXT, `currency_code` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CountryCom` (`id` INTEGER NOT NULL, `phone_code` TEXT, `iso` TEXT, `iso3` TEXT, `currency_name` TEXT, `currency_code` TEXT, `currency_symbol` TEXT, `image` TEXT, `created_at` TEXT, PRIMARY KEY(`id`))");
        // Bookkeeping table keyed by the fixed id 42. INSERT OR REPLACE keeps it at one row,
        // holding the same hash that is passed to RoomOpenHelper below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'daad87304b21cd97478c7321b8c1e509')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped. room_master_table stays, and its row is
        // overwritten the next time createAllTables runs.
        _db.execSQL("DROP TABLE IF EXISTS `CardBrandCommission`");
        _db.execSQL("DROP TABLE IF EXISTS `CountryCommission`");
        _db.execSQL("DROP TABLE IF EXISTS `CountryCom`");
        // Callbacks hear of a destructive migration only after the drops. mCallbacks may be null
        // when none were registered, hence the guard here and in onCreate and onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables when a fresh file is created, so callbacks see the finished
        // tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so that the invalidation tracker setup and the onOpen callbacks,
        // which run next, can already use this connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before any migration step touches the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table is checked by building the expected TableInfo and comparing it with what
        // TableInfo.read finds on disk. The first table that differs ends validation with a
        // failure message showing both versions. Column arguments are name, SQL type, NOT NULL
        // flag, primary-key position (1 for id, 0 otherwise), default value and origin. The
        // capacity 8 equals this table's column count.
        final HashMap<String, TableInfo.Column> _columnsCardBrandCommission = new HashMap<String, TableInfo.Column>(8);
        _columnsCardBrandCommission.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardBrandCommission.put("card_brand_id", new TableInfo.Column("card_brand_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardBrandCommission.put("business_id", new TableInfo.Column("business_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardBrandCommission.put("stripe_percentage", new TableInfo.Column("stripe_percentage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardBrandCommission.put("stripe_fixed", new TableInfo.Column("stripe_fixed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardBrandCommission.put("other", new TableInfo.Column("other", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardBrandCommission.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCardBrandCommission.put("brand_name", new TableInfo.Column("brand_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardBrandCommission = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardBrandCommission = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardBrandCommission = new TableInfo("CardBrandCommission", _columnsCardBrandCommission, _foreignKeysCardBrandCommission, _indicesCardBrandCommission);
        final TableInfo _existingCardBrandCommission = TableInfo.read(_db, "CardBrandCommission");
        // Example: a stored CardBrandCommission without brand_name reads back with seven columns,
        // so equals fails, this result is returned and the two later tables are never checked.
        if (!_infoCardBrandCommission.equals(_existingCardBrandCommission)) {
          return new RoomOpenHelper.ValidationResult(false, "CardBrandCommission(com.alrovik.partner1.models.CardBrandCommission).\n"
                  + " Expected:\n" + _infoCardBrandCommission + "\n"
                  + " Found:\n" + _existingCardBrandCommission);
        }
        // The capacity 12 equals the CountryCommission column count; the comparison works the same
        // way as above.
        final HashMap<String, TableInfo.Column> _columnsCountryCommission = new HashMap<String, TableInfo.Column>(12);
        _columnsCountryCommission.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCommission.put("country_id", new TableInfo.Column("country_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCommission.put("paypal_percentage", new TableInfo.Column("paypal_percentage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCommission.put("paypal_fixed", new TableInfo.Column("paypal_fixed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCommission.put("stripe_percentage", new TableInfo.Column("stripe_percentage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCommission.put("stripe_fixed", new TableInfo.Column("stripe_fixed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCommission.put("business_id", new TableInfo.Column("business_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCommission.put("other", new TableInfo.Column("other", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCommission.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCommission.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCommission.put("iso", new TableInfo.Column("iso", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCommission.put("currency_code", new TableInfo.Column("currency_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountryCommission = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountryCommission = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountryCommission = new TableInfo("CountryCommission", _columnsCountryCommission, _foreignKeysCountryCommission, _indicesCountryCommission);
        final TableInfo _existingCountryCommission = TableInfo.read(_db, "CountryCommission");
        if (!_infoCountryCommission.equals(_existingCountryCommission)) {
          return new RoomOpenHelper.ValidationResult(false, "CountryCommission(com.alrovik.partner1.models.CountryCommission).\n"
                  + " Expected:\n" + _infoCountryCommission + "\n"
                  + " Found:\n" + _existingCountryCommission);
        }
        // Nine columns; same expected-versus-found comparison.
        final HashMap<String, TableInfo.Column> _columnsCountryCom = new HashMap<String, TableInfo.Column>(9);
        _columnsCountryCom.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCom.put("phone_code", new TableInfo.Column("phone_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCom.put("iso", new TableInfo.Column("iso", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCom.put("iso3", new TableInfo.Column("iso3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCom.put("currency_name", new TableInfo.Column("currency_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCom.put("currency_code", new TableInfo.Column("currency_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCom.put("currency_symbol", new TableInfo.Column("currency_symbol", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCom.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCom.put("created_at", new TableInfo.Column("created_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountryCom = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountryCom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountryCom = new TableInfo("CountryCom", _columnsCountryCom, _foreignKeysCountryCom, _indicesCountryCom);
        final TableInfo _existingCountryCom = TableInfo.read(_db, "CountryCom");
        if (!_infoCountryCom.equals(_existingCountryCom)) {
          return new RoomOpenHelper.ValidationResult(false, "CountryCom(com.alrovik.partner1.models.CountryCom).\n"
                  + " Expected:\n" + _infoCountryCom + "\n"
                  + " Found:\n" + _existingCountryCom);
        }
        // Reached only when all three tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "daad87304b21cd97478c7321b8c1e509", "a6bd978826e47fd5cc1537ec46d96822");
    // The file name comes from the Room configuration; Room uses a null name for an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the actual SQLite helper, so this method decides schema
    // handling but not the storage backend.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. Only the three named
    // tables are observed, and their names must match the CREATE statements exactly.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CardBrandCommission","CountryCommission","CountryCom");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming block on disk I/O, so calls made from the main thread are refused.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All three deletes commit together or not at all; the schema and room_master_table are left
    // in place.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CardBrandCommission`");
      _db.execSQL("DELETE FROM `CountryCommission`");
      _db.execSQL("DELETE FROM `CountryCom`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs even if a delete throws. The FULL checkpoint writes pending WAL pages back to
      // the main file, then VACUUM shrinks it. VACUUM is skipped while an outer transaction is
      // still open, because SQLite does not allow it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO class to the converter classes its implementation declares, so Room can check
    // that each required converter was supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CommissionDao.class, CommissionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so this set and the auto-migration list below are both
    // empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public CommissionDao commissionDao() {
    // Double-checked locking. The fast path skips synchronization once the DAO exists, and the
    // second null check inside the lock stops two threads that both saw null from building two
    // DAOs.
    if (_commissionDao != null) {
      return _commissionDao;
    } else {
      synchronized(this) {
        if(_commissionDao == null) {
          _commissionDao = new CommissionDao_Impl(this);
        }
        return _commissionDao;
      }
    }
  }
}
