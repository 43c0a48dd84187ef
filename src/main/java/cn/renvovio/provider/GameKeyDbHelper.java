/*
 * SQLite helper whose onCreate creates nothing and whose onUpgrade drops the game table before
 * calling that empty onCreate.
 */
package cn.renvovio.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameKeyDbHelper extends SQLiteOpenHelper {
    public static String DATABASE_NAME = "game_key.db";
    public static int DATABASE_VERSION = 1;

    protected GameKeyDbHelper() {
        super(null, null, 0, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No table is recreated afterwards, so an upgrade leaves no game table.
        db.execSQL("DROP TABLE IF EXISTS " + "game");
        onCreate(db);
    }
}
