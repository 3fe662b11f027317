/*
 * Creates and migrates a local SQLite database with one ticket row per event and serial number,
 * plus per-filter weekday availability and disabled date ranges. A new install runs onCreate,
 * which builds the base table and then applies the version 2 additions. An older database runs
 * onUpgrade, which makes sure the base table exists first. Both paths share upgradeToV2, so the
 * version 2 schema is defined in one place.
 */
package app.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class AssistantDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "assistant.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion, so
	 * each new step needs its own oldVersion check there.
	 */
	private static final int DB_VERSION = 2;
	
	public AssistantDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS multi_assistant_tb (event_id TEXT, ticket_serial_number TEXT, ticket_name TEXT, buyer_name TEXT NOT NULL, ticket_status INTEGER NOT NULL, seat_number TEXT, checkin_seed TEXT NOT NULL, serial_number_text TEXT NOT NULL, serial_number_int INTEGER NOT NULL, checkin_time INTEGER NOT NULL, PRIMARY KEY(event_id, ticket_serial_number))";
		
		db.execSQL(sql);
		
		// Without this call a new install would keep only the base columns, because onUpgrade does
		// not run when the database is first created.
		upgradeToV2(db);
	}
	
	public final void upgradeToV2(SQLiteDatabase db) {
		// One try covers every statement, so the first SQLiteException, such as adding a column
		// that already exists, skips all later columns and both CREATE TABLE statements, and the
		// exception is only printed.
		try {
			String sql;
			
			sql = "alter table multi_assistant_tb add order_time TEXT";
			db.execSQL(sql);
			sql = "alter table multi_assistant_tb add event_kind TEXT";
			db.execSQL(sql);
			sql = "alter table multi_assistant_tb add ticket_filter_id TEXT";
			db.execSQL(sql);
			sql = "alter table multi_assistant_tb add ticket_branch_id TEXT";
			db.execSQL(sql);
			sql = "alter table multi_assistant_tb add ticket_kind_name TEXT";
			db.execSQL(sql);
			sql = "alter table multi_assistant_tb add expire_date_start TEXT";
			db.execSQL(sql);
			sql = "alter table multi_assistant_tb add expire_date_end TEXT";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS availability (ticket_filter_id             TEXT,       enabled_sunday         INTEGER,       enabled_monday         INTEGER,       enabled_tuesday        INTEGER,       enabled_wednesday      INTEGER,       enabled_thursday       INTEGER,       enabled_friday         INTEGER,       enabled_saturday       INTEGER,       PRIMARY KEY (ticket_filter_id))";
			db.execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS disabled_days (event_id TEXT, ticket_filter_id TEXT, disabled_date_start TEXT, disabled_date_end TEXT, UNIQUE(ticket_filter_id, disabled_date_start, disabled_date_end))";
			db.execSQL(sql);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This recreates the base table only if it is missing, so the ALTER statements in
		// upgradeToV2 have a table to work on.
		String sql = "CREATE TABLE IF NOT EXISTS multi_assistant_tb (event_id TEXT, ticket_serial_number TEXT, ticket_name TEXT, buyer_name TEXT NOT NULL, ticket_status INTEGER NOT NULL, seat_number TEXT, checkin_seed TEXT NOT NULL, serial_number_text TEXT NOT NULL, serial_number_int INTEGER NOT NULL, checkin_time INTEGER NOT NULL, PRIMARY KEY(event_id, ticket_serial_number))";
		
		db.execSQL(sql);
		
		if (oldVersion < 2) {
			upgradeToV2(db);
		}
	}
}
