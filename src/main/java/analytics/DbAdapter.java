/*
 * Buffers analytics events as JSON text in a local SQLite table until they can be sent. insert
 * appends a row with its creation time, pullRecords reads the oldest rows as one JSON array plus
 * the id of the last row read, and deleteSent then drops every row up to that id. Each of these
 * methods locks the current helper, and a SQLiteException or IllegalStateException makes it delete
 * the database file and build a fresh helper, so stored events are lost on such errors.
 */
package analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.core.util.Pair;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把需要上报的 event 统一存入 SQLite 数据库，发送成功后再从数据库中删除。
 */
class DbAdapter {
    private static final String LOGTAG = "ExampleBI.DbAdapter";
    /**
     * Not final because resetDatabase replaces it after a database error; each public method reads
     * it afresh and synchronizes on it.
     */
    private DatabaseHelper dbHelper = null;
    /**
     * Application-level context, kept so resetDatabase can build a new helper long after the
     * constructor's caller is gone.
     */
    private final Context context;
    /**
     * Schema of the events table: an auto-incrementing id that deleteSent compares against, the
     * event JSON text, and the insert time in milliseconds.
     */
    private final static String createTableSql =
            "CREATE TABLE " + EventTable.EVENTS.tableName +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "data STRING NOT NULL, " +
                    "created_at INTEGER NOT NULL);";
    private final static String createIndexSql =
            "CREATE INDEX IF NOT EXISTS time_idx ON " + EventTable.EVENTS.tableName + " (created_at);";

    public DbAdapter(Context context) {
        this.context = context.getApplicationContext();
        dbHelper = new DbAdapter.DatabaseHelper(this.context);
    }

    /**
     * Closes the helper, deletes the database file and creates a new helper; the new file and
     * table are only made by onCreate when a method next asks for a database.
     */
    private void resetDatabase() {
        if (null != dbHelper) {
            dbHelper.deleteDatabase();
        }
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * 把一条记录写入到数据库
     * @param j the JSON representation of the event
     * @param table the destination table
     * @return the write status and the number of rows in the table after the write
     */
    public WriteResult insert(JSONObject j, EventTable table) {
        // Status codes set here: 0 written, -1 database error followed by a reset, -2 not enough
        // disk space; with -2 the row count is 0.
        WriteResult writeResult = new WriteResult(0, 0) ;
        if (!dbHelper.hasFreeSpace()) {
            Log.e(LOGTAG, "There is not enough space left on the device to store events, so data was discarded");
            writeResult = new WriteResult( -2, 0);//磁盘空间满
            return writeResult;
        }
        synchronized (dbHelper) {
            Cursor c = null;
            // The first open of a new file runs onCreate, which creates the table and its index.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("data", j.toString());
            // Wall-clock milliseconds, which pullRecords uses to order rows oldest first.
            cv.put("created_at", System.currentTimeMillis());
            // The insert and the count share one transaction, so the returned count already
            // includes the new row, e.g. 4 stored rows give a count of 5.
            db.beginTransaction();

            try {
                db.insert(table.tableName, null, cv);
                String queryEventsTableCount = "SELECT COUNT(*) FROM " + table.tableName;

                c = db.rawQuery(queryEventsTableCount, null);
                c.moveToFirst();
                int count = c.getInt(0);
                writeResult = new WriteResult(0, count);
                // Without this call, endTransaction in the finally block rolls the insert back.
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                Log.e(LOGTAG, "Could not add data to table " + table.tableName + ". Re-initializing database.", e);
                // rowCount keeps the earlier value, which is 0 unless the count was read before
                // the failure.
                writeResult = new WriteResult( -1, writeResult.rowCount);//再次初始化
                if (c != null) {
                    c.close(); //关闭
                    c = null;
                }
                // The old db is ended in the finally block only while it is still open.
                resetDatabase();
            } catch (IllegalStateException e) {
                Log.e(LOGTAG, "Could not add data to table " + table.tableName + ". Re-initializing database.", e);
                writeResult = new WriteResult( -1, writeResult.rowCount);//再次初始化
                if (c != null) {
                    c.close();
                    c = null;
                }
                resetDatabase();
            } finally {
                if (db.isOpen()) {
                    db.endTransaction(); // 事务结束
                }
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
        }

        return writeResult;
    }

    /**
     * Removes sent rows from storage
     * @param sentRecordIds the highest row id to remove from storage
     * @param table the table name to remove ids from
     * @return the status and the number of rows in the table, after the deletion
     */
    public WriteResult deleteSent(String sentRecordIds, EventTable table) {
        WriteResult deleteResult = new WriteResult(0, 0);
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            Cursor c = null;

            try {
                // Drops every row whose _id is at most the given id; the id is bound as text but
                // _id has integer affinity, so SQLite compares it as a number, e.g. "42" from
                // pullRecords removes all rows with ids up to 42.
                db.delete(table.tableName, "_id <= ?", new String[]{sentRecordIds});
                String eventsTableCountQuery = "SELECT COUNT(*) FROM " + table.tableName;
                // Counted inside the same transaction, so the result reflects the deletion, e.g.
                // 60 rows with 42 deleted gives 18.
                c = db.rawQuery(eventsTableCountQuery, null);
                c.moveToFirst();
                int count = c.getInt(0);
                deleteResult = new WriteResult(0, count);
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                Log.e(LOGTAG, "Could not clean sent records from " + table.tableName + ". Re-initializing database.", e);
                deleteResult = new WriteResult( -1, deleteResult.rowCount);
                if (c != null) {
                    c.close();
                    c = null;
                }
                resetDatabase();
            } catch (IllegalStateException e) {
                Log.e(LOGTAG, "Could not clean sent records from " + table.tableName + ". Re-initializing database.", e);
                deleteResult = new WriteResult( -1, deleteResult.rowCount);
                if (c != null) {
                    c.close();
                    c = null;
                }
                resetDatabase();
            } finally {
                if (db.isOpen()) {
                    db.endTransaction();
                }
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
        }
        return deleteResult;
    }

    /**
     * 取出数据库中的数据
     * @param table the name of the table to extract events from
     * @param limit the number of rows to extract
     * @return the last ID included and a JSON array string of the records to send, or null if no rows exist in table
     */
    public Pair<String, String> pullRecords(EventTable table, int limit) {
        // Stays null when the table is empty, when no row holds valid JSON, or after a database
        // error.
        Pair<String, String> ret = null;
        synchronized (dbHelper) {
            Cursor c = null;
            String data = null;
            String last_id = null;

            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase(); // 获取数据库
                // Oldest rows first by insert time, at most limit of them.
                c = db.rawQuery("SELECT * FROM " + table.tableName + " ORDER BY created_at ASC LIMIT " + String.valueOf(limit), null); // 数据库查询
                JSONArray arr = new JSONArray();

                while (c.moveToNext()) {
                    // last_id ends as the _id of the final row returned, e.g. ids 7, 8, 9 under a
                    // limit of 50 give "9"; it is set even if that row's JSON is skipped, so
                    // deleteSent with it also removes that row.
                    if (c.isLast()) {
                        last_id = c.getString(c.getColumnIndex("_id"));
                    }
                    try {
                        JSONObject j = new JSONObject(c.getString(c.getColumnIndex("data")));
                        arr.put(j);
                    } catch (JSONException ex) {
                        // rows that are not valid JSON are skipped
                    }
                }
                // An empty array leaves data null, so a batch made only of unparseable rows makes
                // the method return null.
                if (arr.length() > 0 ) {
                    data = arr.toString();
                }
            } catch (SQLiteException e) {
                Log.e(LOGTAG, "Could not pull records for ExampleData out of database " + table.tableName + ". Waiting to send.", e);
                last_id = null;
                data = null;
                if (c != null) {
                    c.close();
                    c = null;
                }
                resetDatabase();
            } catch (IllegalStateException e) {
                Log.e(LOGTAG, "Could not pull records for ExampleData out of database " + table.tableName + ". Waiting to send.", e);
                last_id = null;
                data = null;
                if (c != null) {
                    c.close();
                    c = null;
                }
                resetDatabase();
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
            if (null != last_id && null != data) {
                ret = new Pair<>(last_id, data);
            }
        }

        return ret;
    }

    /**
     * Maps each logical table to its SQLite name; EVENTS is the only constant and the one the
     * schema strings use.
     */
    enum EventTable {
        EVENTS("events");

        EventTable(String name) {
            tableName = name;
        }

        final String tableName;
    }

    /**
     * Non-static inner class, so instances belong to a DbAdapter; insert sets status 0, -1 or -2,
     * deleteSent 0 or -1.
     */
    class WriteResult {
        final int status;
        final int rowCount;

        public WriteResult(int status, int rowCount) {
            this.status = status;
            this.rowCount = rowCount;
        }
    }

    /**
     * Opens the database at schema version 1 and records the same file's path, so the size check
     * and deleteDatabase act on the file this helper opens.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "51OfferAnalytics" , null, 1);
            mDatabaseFile = context.getDatabasePath("51OfferAnalytics");
        }

        /**
         * Returns false only when the file exists and its length exceeds both the usable space and
         * 33554432 bytes: a 40,000,000-byte file with 10,000,000 bytes usable gives max 33,554,432
         * < 40,000,000, so false; a missing file always passes.
         */
        public boolean hasFreeSpace() {
            // Do we have enough free space to write to this table?
            boolean result = true;
            if (mDatabaseFile.exists()) {
                long usableSpace = mDatabaseFile.getUsableSpace();
                if (Math.max(usableSpace, 33554432L) < mDatabaseFile.length()) {
                    result = false;
                }
            }
            return result;
        }

        /**
         * Closes any open connection before deleting the file, so the next helper starts with an
         * empty database.
         */
        public void deleteDatabase() {
            close();
            mDatabaseFile.delete();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(createTableSql);
            db.execSQL(createIndexSql);
        }

        /**
         * Any version change drops and recreates the table, discarding events not yet sent.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + EventTable.EVENTS.tableName);
            db.execSQL(createTableSql);
            db.execSQL(createIndexSql);
        }

        private final File mDatabaseFile;
    }
}
