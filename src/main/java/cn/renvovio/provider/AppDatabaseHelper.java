/*
 * SQLite helper for one database file with two tables: history, with many short-named columns, and
 * user, holding _key and _value strings. onCreate builds both; onUpgrade drops both and rebuilds
 * them, so a version increase discards every stored row. HistoryProvider and ProfileProvider each
 * open this file through their own instance.
 */
package cn.renvovio.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    public static String DATABASE_NAME = "historydatabases.db";
    public static int DATABASE_VERSION = 1;
    private static final String HISTORY_TABLE_CREATE = "CREATE TABLE history( _id integer PRIMARY KEY autoincrement,d1_id3 varchar(20) ,m2_a4 varchar(20) ,n3_a4 varchar(20) ,n4_t1 int(5) ,d3 int(1) ,d1_c2 integer ,d3_m2 integer ,p2_t1 varchar ,t1_t2 varchar(100) ,c1_g4 varchar(10) ,v2_c1 varchar(100),t1_s1 integer ,c1_s4 integer ,s3_t2 int(1) ,t3_c2 varchar ,d1_l8 int(1) ) ";

    private static final String PROFILE_TABLE_CREATE = "CREATE TABLE user( _id integer PRIMARY KEY autoincrement,_key varchar ,_value varchar ) ";

    public AppDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        db.execSQL(HISTORY_TABLE_CREATE);
        db.execSQL(PROFILE_TABLE_CREATE);

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // IF EXISTS keeps the drop from failing when a table was never created.
        db.execSQL("DROP TABLE IF EXISTS history;");
        db.execSQL("DROP TABLE IF EXISTS user;");
        onCreate(db);
    }
}
