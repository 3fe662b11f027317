/*
 * Creates and migrates a local SQLite database with one ticket row per event and serial number,
 * plus per-filter weekday availability and disabled date ranges. onCreate builds the base table
 * and then applies the version 2 additions, so a new install starts at the current schema.
 * onUpgrade makes sure the base table exists and then applies the same additions to databases
 * older than version 2.
 */
package app.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class OrganizerDbHelper extends SQLiteOpenHelper {
	/**
	 * データベースのファイル名です
	 */
	private static final String DB_NAME = "organizer.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion, so
	 * each new step needs its own oldVersion check there.
	 */
	private static final int DB_VERSION = 2;
	
	/**
	 * コンストラクタ
	 * @param context アプリケーションのcontext
	 */
	public OrganizerDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS multi_organizer_tb (event_id TEXT, ticket_serial_number TEXT, ticket_name TEXT, buyer_name TEXT NOT NULL, ticket_status INTEGER NOT NULL, seat_number TEXT, checkin_seed TEXT NOT NULL, serial_number_text TEXT NOT NULL, serial_number_int INTEGER NOT NULL, checkin_time INTEGER NOT NULL, PRIMARY KEY(event_id, ticket_serial_number))";
		
		db.execSQL(sql);
		
		// Without this call a new install would keep only the base columns, because onUpgrade does
		// not run on first creation.
		upgradeToV2(db);
	}
	
	public final void upgradeToV2(SQLiteDatabase db) {
		// All statements share one try, so if any ALTER fails, for example on an existing column,
		// every later column and both CREATE TABLE statements are skipped, and the exception is
		// only printed.
		try {
			String sql;
			
			sql = "alter table multi_organizer_tb add order_time TEXT";
			db.execSQL(sql);
			sql = "alter table multi_organizer_tb add event_kind TEXT";
			db.execSQL(sql);
			sql = "alter table multi_organizer_tb add ticket_filter_id TEXT";
			db.execSQL(sql);
			sql = "alter table multi_organizer_tb add ticket_branch_id TEXT";
			db.execSQL(sql);
			sql = "alter table multi_organizer_tb add ticket_kind_name TEXT";
			db.execSQL(sql);
			sql = "alter table multi_organizer_tb add expire_date_start TEXT";
			db.execSQL(sql);
			sql = "alter table multi_organizer_tb add expire_date_end TEXT";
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
		// Creating the table only when it is absent gives the ALTER statements below a table to
		// modify.
		String sql = "CREATE TABLE IF NOT EXISTS multi_organizer_tb (event_id TEXT, ticket_serial_number TEXT, ticket_name TEXT, buyer_name TEXT NOT NULL, ticket_status INTEGER NOT NULL, seat_number TEXT, checkin_seed TEXT NOT NULL, serial_number_text TEXT NOT NULL, serial_number_int INTEGER NOT NULL, checkin_time INTEGER NOT NULL, PRIMARY KEY(event_id, ticket_serial_number))";
		
		db.execSQL(sql);
		
		if (oldVersion < 2) {
			upgradeToV2(db);
		}
	}
}
