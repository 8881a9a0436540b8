package com.example.restaurantorder.data.local;

import androidx.room.RoomOpenHelper;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;

import kotlin.io.CloseableKt;
import androidx.room.RoomDatabase;

import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.ForeignKeyWithSequence;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.Collections;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * ROOM自动生成的数据库实现类
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile for the double-checked creation in dishDao().
   */
  private volatile DishDao _dishDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Delegate version 1 and the hash passed after the delegate describe this schema; the same
    // hash is written into room_master_table, so a later open can tell whether the stored schema
    // is the one this code expects.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // id is the primary key with no autoincrement, so rows keep the ids they are inserted
        // with; only imageUrl and description may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `dishes` (`id` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `name` TEXT NOT NULL, `price` REAL NOT NULL, `imageUrl` TEXT, `description` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row holding the identity hash.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b3199bf91c050a9358cebfc785ebffa3')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Called when tables are dropped for a destructive migration; callbacks hear about it only
        // after the table is gone.
        db.execSQL("DROP TABLE IF EXISTS `dishes`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (Iterator iterator = AppDatabase_Impl.this.mCallbacks.iterator(); iterator.hasNext(); ) {
            ((RoomDatabase.Callback) iterator.next()).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (Iterator iterator = AppDatabase_Impl.this.mCallbacks.iterator(); iterator.hasNext(); ) {
            ((RoomDatabase.Callback) iterator.next()).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is stored and the invalidation tracker set up before user callbacks run, so
        // onOpen callbacks can already use the database.
        AppDatabase_Impl.this.mDatabase = db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (Iterator iterator = AppDatabase_Impl.this.mCallbacks.iterator(); iterator.hasNext(); ) {
            ((RoomDatabase.Callback) iterator.next()).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        ArrayList<String> _triggerNames = new ArrayList<String>();
        // Trigger names are collected and the cursor closed before any DROP, so no statement
        // changes sqlite_master while it is being read.
        Cursor _cursor_1 = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        {
          Throwable _suppressed_1 = null;
          try {
            while (_cursor_1.moveToNext()) {
              _triggerNames.add(_cursor_1.getString(0));
            }
          } catch (Throwable _catched) {
            _suppressed_1 = _catched;
            throw _catched;
          } finally {
            // Closes the cursor on both paths; if closing fails after an error, that failure is
            // added to the original as suppressed.
            CloseableKt.closeFinally(_cursor_1, _suppressed_1);
          }
        }
        ListIterator iterator = _triggerNames.listIterator(0);

        while(iterator.hasNext()) {
          String triggerName = (String)iterator.next();
          Intrinsics.checkNotNullExpressionValue(triggerName, "triggerName");
          // Only triggers with this prefix are dropped; other triggers in the file are left alone.
          if (StringsKt.startsWith(triggerName, "room_fts_content_sync_", false)) {
            db.execSQL("DROP TRIGGER IF EXISTS " + triggerName);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final Map<String, TableInfo.Column> _columnsDishes = new HashMap<String, TableInfo.Column>(6);
        _columnsDishes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDishes.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
        _columnsDishes.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsDishes.put("price", new TableInfo.Column("price", "REAL", true, 0, null, 1));
        _columnsDishes.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsDishes.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysDishes = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesDishes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDishes = new TableInfo("dishes", _columnsDishes, _foreignKeysDishes, _indicesDishes);

        // 读取现有列
        Map _existingColumns;
        Cursor _columnCursor = db.query("PRAGMA table_info(`dishes`)");
        {
          Throwable _suppressed = null;
          try {
            // A result without columns yields an empty map, which cannot equal the six expected
            // columns.
            if (_columnCursor.getColumnCount() <= 0) {
              _existingColumns = Collections.emptyMap();
            } else {
              final int _nameIndex = _columnCursor.getColumnIndex("name");
              final int _typeIndex = _columnCursor.getColumnIndex("type");
              final int _notNullIndex = _columnCursor.getColumnIndex("notnull");
              final int _pkIndex = _columnCursor.getColumnIndex("pk");
              final int _defaultValueIndex = _columnCursor.getColumnIndex("dflt_value");
              final HashMap _columns = new HashMap();
              while (_columnCursor.moveToNext()) {
                final String _name = _columnCursor.getString(_nameIndex);
                final String _type = _columnCursor.getString(_typeIndex);
                // SQLite reports notnull as 0 or 1; any non-zero value counts as NOT NULL here.
                final boolean _notNull = _columnCursor.getInt(_notNullIndex) != 0;
                final int _primaryKeyPosition = _columnCursor.getInt(_pkIndex);
                final String _defaultValue = _columnCursor.getString(_defaultValueIndex);
                _columns.put(_name, new TableInfo.Column(_name, _type, _notNull, _primaryKeyPosition, _defaultValue, 2));
              }
              _existingColumns = _columns;
            }
          } catch (Throwable _catched) {
            _suppressed = _catched;
            throw _catched;
          } finally {
            CloseableKt.closeFinally(_columnCursor, _suppressed);
          }
        }

        // 读取现有外键
        Set _existingForeignKeys;
        Cursor _foreignKeyCursor = db.query("PRAGMA foreign_key_list(`dishes`)");
        {
          Throwable _suppressed = null;
          try {
            final int _idIndex = _foreignKeyCursor.getColumnIndex("id");
            final int _seqIndex = _foreignKeyCursor.getColumnIndex("seq");
            final int _tableIndex = _foreignKeyCursor.getColumnIndex("table");
            final int _onDeleteIndex = _foreignKeyCursor.getColumnIndex("on_delete");
            final int _onUpdateIndex = _foreignKeyCursor.getColumnIndex("on_update");
            // The helper reads the cursor to its end, so the rewind below is needed or the loop
            // would see no rows.
            final List<ForeignKeyWithSequence> _fieldMappings = readForeignKeyFieldMappings(_foreignKeyCursor);
            _foreignKeyCursor.moveToPosition(-1);
            final HashSet _foreignKeys = new HashSet();
            while (_foreignKeyCursor.moveToNext()) {
              // SQLite returns one row per column of a foreign key, all sharing its id. Only the
              // seq 0 row starts a key, and its column pairs come from the mappings with the same
              // id, already in seq order because that list is sorted.
              if (_foreignKeyCursor.getInt(_seqIndex) != 0) {
                continue;
              }
              final int _id = _foreignKeyCursor.getInt(_idIndex);
              final List<String> _columnNames = new ArrayList<String>();
              final List<String> _referenceColumnNames = new ArrayList<String>();
              final List<ForeignKeyWithSequence> _matchingMappings = new ArrayList<ForeignKeyWithSequence>();
              for (ForeignKeyWithSequence _mapping : _fieldMappings) {
                if (_mapping.getId() == _id) {
                  _matchingMappings.add(_mapping);
                }
              }
              for (ForeignKeyWithSequence _mapping : _matchingMappings) {
                _columnNames.add(_mapping.getFrom());
                _referenceColumnNames.add(_mapping.getTo());
              }
              final String _table = _foreignKeyCursor.getString(_tableIndex);
              final String _onDelete = _foreignKeyCursor.getString(_onDeleteIndex);
              final String _onUpdate = _foreignKeyCursor.getString(_onUpdateIndex);
              _foreignKeys.add(new TableInfo.ForeignKey(_table, _onDelete, _onUpdate, _columnNames, _referenceColumnNames));
            }
            _existingForeignKeys = _foreignKeys;
          } catch (Throwable _catched) {
            _suppressed = _catched;
            throw _catched;
          } finally {
            CloseableKt.closeFinally(_foreignKeyCursor, _suppressed);
          }
        }

        // 读取现有索引，无法完整读取时为null
        Set _existingIndices;
        Cursor _indexCursor = db.query("PRAGMA index_list(`dishes`)");
        {
          Throwable _suppressed = null;
          try {
            final int _nameIndex = _indexCursor.getColumnIndex("name");
            final int _originIndex = _indexCursor.getColumnIndex("origin");
            final int _uniqueIndex = _indexCursor.getColumnIndex("unique");
            if (_nameIndex == -1 || _originIndex == -1 || _uniqueIndex == -1) {
              _existingIndices = null;
            } else {
              final HashSet _indices = new HashSet();
              boolean _complete = true;
              while (_indexCursor.moveToNext()) {
                // Only origin c indices, those made by CREATE INDEX, are compared; indices SQLite
                // builds for UNIQUE or PRIMARY KEY constraints are skipped.
                if (!"c".equals(_indexCursor.getString(_originIndex))) {
                  continue;
                }
                final String _name = _indexCursor.getString(_nameIndex);
                final boolean _unique = _indexCursor.getInt(_uniqueIndex) == 1;
                final TableInfo.Index _index = readIndex(db, _name, _unique);
                // One unreadable index makes the whole set null rather than leaving a partial set.
                if (_index == null) {
                  _complete = false;
                  break;
                }
                _indices.add(_index);
              }
              _existingIndices = _complete ? _indices : null;
            }
          } catch (Throwable _catched) {
            _suppressed = _catched;
            throw _catched;
          } finally {
            CloseableKt.closeFinally(_indexCursor, _suppressed);
          }
        }

        final TableInfo _existingDishes = new TableInfo("dishes", _existingColumns, _existingForeignKeys, _existingIndices);
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // prints the expected and found layouts side by side.
        if (!_infoDishes.equals(_existingDishes)) {
          return new ValidationResult(false, "dishes(com.example.restaurantorder.data.local.DishEntity).\n"
                  + " Expected:\n" + _infoDishes + "\n"
                  + " Found:\n" + _existingDishes);
        }
        return new ValidationResult(true, null);
      }
    }, "b3199bf91c050a9358cebfc785ebffa3");
    final Context _context = config.context;
    // The file name matches the one AppDatabase passes to Room.databaseBuilder.
    return new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(_context)
        .name("restaurant_order.db").callback(_openCallback).build());
  }

  /** The foreign key column pairs of a PRAGMA foreign_key_list cursor, ordered by id and seq. */
  private static List<ForeignKeyWithSequence> readForeignKeyFieldMappings(final Cursor cursor) {
    final int _idIndex = cursor.getColumnIndex("id");
    final int _seqIndex = cursor.getColumnIndex("seq");
    final int _fromIndex = cursor.getColumnIndex("from");
    final int _toIndex = cursor.getColumnIndex("to");
    final List<ForeignKeyWithSequence> _result = new ArrayList<ForeignKeyWithSequence>();
    // Reads from the cursor's current position to its end, leaving it there.
    while (cursor.moveToNext()) {
      _result.add(new ForeignKeyWithSequence(cursor.getInt(_idIndex), cursor.getInt(_seqIndex),
          cursor.getString(_fromIndex), cursor.getString(_toIndex)));
    }
    Collections.sort(_result);
    return _result;
  }

  /** One index's key columns and their orders, or null when index_xinfo cannot be read. */
  private static TableInfo.Index readIndex(final SupportSQLiteDatabase db, final String name, final boolean unique) {
    try (Cursor _cursor = db.query("SELECT seqno, cid, name, desc FROM pragma_index_xinfo(?)", new Object[] {name})) {
      final int _seqnoIndex = _cursor.getColumnIndex("seqno");
      final int _cidIndex = _cursor.getColumnIndex("cid");
      final int _nameIndex = _cursor.getColumnIndex("name");
      final int _descIndex = _cursor.getColumnIndex("desc");
      if (_seqnoIndex == -1 || _cidIndex == -1 || _nameIndex == -1 || _descIndex == -1) {
        return null;
      }
      // Keyed by seqno so both lists come out in index key order whatever order the rows arrive
      // in; rows with seqno 1 then 0 still give the seqno 0 column first.
      final TreeMap<Integer, String> _columns = new TreeMap<Integer, String>();
      final TreeMap<Integer, String> _orders = new TreeMap<Integer, String>();
      while (_cursor.moveToNext()) {
        // A negative cid is the row id, not a key column.
        if (_cursor.getInt(_cidIndex) < 0) {
          continue;
        }
        final int _seqno = _cursor.getInt(_seqnoIndex);
        _columns.put(_seqno, _cursor.getString(_nameIndex));
        // desc is 1 for a descending key column, so any positive value means DESC.
        _orders.put(_seqno, _cursor.getInt(_descIndex) > 0 ? "DESC" : "ASC");
      }
      return new TableInfo.Index(name, unique, new ArrayList<String>(_columns.values()), new ArrayList<String>(_orders.values()));
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views, so the tracker watches only dishes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dishes");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread, because the builder in AppDatabase does not allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction; endTransaction in finally rolls it back if the delete
      // threw before setTransactionSuccessful.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `dishes`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletion into the main file.
      // VACUUM, which SQLite refuses inside a transaction, runs only when none is open and shrinks
      // the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Reports the type converters DishDao_Impl says it needs.
    _typeConvertersMap.put(DishDao.class, DishDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // This schema declares no auto-migration specs and no auto-migrations.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public DishDao dishDao() {
    // Double-checked: the unlocked read returns an existing DAO, and the locked block creates at
    // most one DishDao_Impl per database instance.
    if (_dishDao != null) {
      return _dishDao;
    } else {
      synchronized(this) {
        if(_dishDao == null) {
          _dishDao = new DishDao_Impl(this);
        }
        return _dishDao;
      }
    }
  }
}
