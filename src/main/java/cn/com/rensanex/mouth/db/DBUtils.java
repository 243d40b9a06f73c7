/*
 * Keeps search keywords in one SQLite table, historical, where an autoincrement id gives the
 * order. The constructor creates the table if it is absent, so any database passed in is ready.
 * Inserting removes an earlier copy of the keyword, the query reads newest first, and clear
 * empties the table.
 */
package cn.com.rensanex.mouth.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.rensanex.mouth.model.HistoricalInfo;

import java.util.ArrayList;
import java.util.List;

/** The search history: one row per keyword, newest first. */
public class DBUtils {

	private SQLiteDatabase db;

	public DBUtils(SQLiteDatabase db) {
		this.db = db;
		createTable(db);
	}

	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS historical (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
	}

	/** Saves a searched keyword as the newest entry (an older entry of it is dropped). */
	public void insertHistorical(String keyword) {
		// Delete first, then insert: searching "tea" again moves it to the newest id, so each
		// keyword has one row.
		db.delete("historical", "name = ?", new String[] { keyword });
		db.execSQL("INSERT INTO historical (name) VALUES (?)", new Object[] { keyword });
	}

	public List<HistoricalInfo> queryHistorical() {
		List<HistoricalInfo> list = new ArrayList<HistoricalInfo>();
		// Under AUTOINCREMENT a higher _id is newer, so DESC lists newest first.
		Cursor c = db.rawQuery("SELECT name FROM historical ORDER BY _id DESC", null);
		while (c.moveToNext()) {
			HistoricalInfo info = new HistoricalInfo();
			info.setName(c.getString(0));
			list.add(info);
		}
		c.close();
		return list;
	}

	public void clearHistorical() {
		// A null where clause deletes every row; AUTOINCREMENT still does not reuse old ids.
		db.delete("historical", null, null);
	}
}
