/*
 * Creates and opens the SQLite store for queued HTTP report requests, a single table holding an
 * autoincrement id, a send count, the request head and params, the method and the url. onCreate
 * builds the table, and dropTable followed by onCreate rebuilds it, which ServiceDB does during an
 * upgrade. onUpgrade hands the rebuild to the ServiceDB given through setDbHandler, so that
 * handler must be set before any open that can trigger an upgrade.
 */
package com.dornero.android.report.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornero.android.report.utils.ReportLogUtils;

/**
 * 存储 http 上报请求数据的数据库
 */
public class ReportDBHelper extends SQLiteOpenHelper {
	private static final String TAG = "SkynetReport_ReportDBHelper";

	private static final String DB_NAME = "skynetreport.db";
	/**
	 * Protected so ServiceDB in the same package can build its queries against it.
	 */
	protected static final String TABLE_NAME = "report_data_table";
	private static final int DB_VERSION = 1;
	private ServiceDB mServiceDB;

	public ReportDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	public void setDbHandler(ServiceDB serviceDb){
		this.mServiceDB=serviceDb;
	}

	public ReportDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, DB_NAME, factory, DB_VERSION);
	}
	
	public void openOrCreateDatabase(){
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ReportLogUtils.i(TAG, "report.db is onCreate");
		StringBuffer sql_create_table = new StringBuffer();
		sql_create_table.append("CREATE TABLE IF NOT EXISTS ");
		sql_create_table.append(TABLE_NAME);
		sql_create_table.append("(");
		// _id is the key ServiceDB uses to update and delete single rows.
		sql_create_table.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql_create_table.append("report_count INTEGER, ");
		sql_create_table.append("http_request_head TEXT, ");
		sql_create_table.append("http_request_params TEXT, ");
		sql_create_table.append("method TEXT, ");
		sql_create_table.append("url TEXT");
		sql_create_table.append(")");
		db.execSQL(sql_create_table.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		ReportLogUtils.i(TAG, "report.db is onUpgrade oldVersion:"+oldVersion+" newVersion:"+newVersion);
		// The rebuild runs only when the version does not go down.
		if(newVersion<oldVersion){
			return ;
		}
		
		// mServiceDB is null unless setDbHandler was called, and this call then throws a
		// NullPointerException.
		mServiceDB.onDbUpgrade();
	}
	
	public void dropTable(SQLiteDatabase db){
		StringBuffer sql_drop_table = new StringBuffer();
		sql_drop_table.append("DROP TABLE IF EXISTS ");
		sql_drop_table.append(TABLE_NAME);
		db.execSQL(sql_drop_table.toString());
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		ReportLogUtils.i(TAG, "report.db is opened");
	}

	

}
