/*
 * Keeps HTTP report tasks in a local SQLite table so they can be sent again later, encrypting url,
 * request head and request params with DesCipher when writing and decrypting them when reading.
 * initialize must run first: it builds the ReportDBHelper and a dedicated HandlerThread. Each
 * asyn* method and onDbUpgrade posts its work to that thread's Handler, so those operations run
 * one at a time in posting order. Query, update and delete report back through their callbacks on
 * that thread. insertSyn and deleteReportRecord instead run on the caller's thread.
 */
package com.dornero.android.report.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.dornero.android.report.bean.ReportTask;
import com.s1.lib.util.DesCipher;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要用于管理上报数据的本地化存储。
 * 后台异步操作
 */
public class ServiceDB {
	private static final String TAG = "SkynetReport_ServiceDB";
	// 加解密存储字段所用的参数
	private static final String CRYPT_KEY = "97806905055544333sn6087905s";
	ReportDBHelper dbHelper;
	/**
	 * Bound to the looper of db_operate_thread; it is null until initialize runs.
	 */
	private Handler dbOperateHandler;
	/**
	 * onQueryResult is called once per stored row, then onQueryFinish once, including when the
	 * database could not be opened.
	 */
	public interface QueryResult{
		public void onQueryResult(ReportTask obj);
		public void onQueryFinish();
	}
	
	public interface UpdateResult{
		public void onUpdated(ReportTask obj);
	}
		
	public interface DeleteResult{
		public void onDeleteFinished(ReportTask obj);
	}
	
	public void initialize(Context context) {
		dbHelper = new ReportDBHelper(context);
		//start a new handler thread
		HandlerThread dbOperateThread=new HandlerThread("db_operate_thread");
		dbOperateThread.start();
		dbOperateHandler=new Handler(dbOperateThread.getLooper());
	}
		
	/**
	 * 异步插入数据
	 * @param reportObj
	 */
	public void asynInsertReportRecord(final ReportTask reportObj){
		
		Runnable insertTask=new Runnable(){
			@Override
			public void run() {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				if (db == null || !db.isOpen()) {
					return;
				}
				try {
					ContentValues cv = new ContentValues();
					
					String httpRequestParams = reportObj.getRequestParams();
					// Empty params and head are left out of the values so their columns stay NULL,
					// while the url is encrypted whether or not it is empty.
					if (!TextUtils.isEmpty(httpRequestParams)) {
						httpRequestParams = new DesCipher(CRYPT_KEY).encrypt(httpRequestParams);
						cv.put("http_request_params", httpRequestParams);
					}
					
					String httpRequestHead=reportObj.getRequestHead();
					if(!TextUtils.isEmpty(httpRequestHead)){
						httpRequestHead = new DesCipher(CRYPT_KEY).encrypt(httpRequestHead);
						cv.put("http_request_head", httpRequestHead);
					}
					
					cv.put("method", reportObj.getMethod());
					String url=reportObj.getUrl();
					url = new DesCipher(CRYPT_KEY).encrypt(url);
					cv.put("url", url);
					
					// Counts this insertion as one attempt on the task object itself as well as in
					// the row: a task with count 0 is stored with 1.
					reportObj.reportCount=reportObj.reportCount+1;
					cv.put("report_count", reportObj.reportCount);
					
					//执行插入				
					db.insert(ReportDBHelper.TABLE_NAME, null, cv);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try block even when building or inserting the row threw, so the
				// database is closed either way.
				db.close();
				
			}};
			
		dbOperateHandler.post(insertTask);
	}
	
	/**
	 * 同步插入数据
	 */
	public void insertSyn(ReportTask reportObj){
		// The outer catch also covers failures while opening the database; such failures are
		// logged and the method returns without inserting.
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db == null || !db.isOpen()) {
				return;
			}
			try {
				ContentValues cv = new ContentValues();
				
				String httpRequestParams = reportObj.getRequestParams();
				if (!TextUtils.isEmpty(httpRequestParams)) {
					httpRequestParams = new DesCipher(CRYPT_KEY).encrypt(httpRequestParams);
					cv.put("http_request_params", httpRequestParams);
				}
				
				String httpRequestHead=reportObj.getRequestHead();
				if(!TextUtils.isEmpty(httpRequestHead)){
					httpRequestHead = new DesCipher(CRYPT_KEY).encrypt(httpRequestHead);
					cv.put("http_request_head", httpRequestHead);
				}
				
				cv.put("method", reportObj.getMethod());
				String url=reportObj.getUrl();
				url = new DesCipher(CRYPT_KEY).encrypt(url);
				cv.put("url", url);
				
				// The count is stored unchanged here, unlike asynInsertReportRecord.
				cv.put("report_count", reportObj.reportCount);
				
				//执行插入				
				db.insert(ReportDBHelper.TABLE_NAME, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			}
			db.close();
		} catch (Throwable e) {
			Log.e(TAG, "insertSyn exception!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 连接断开时插入数据，
	 * 与asynInsertReportRecord相比，该方法不会增加reportcount。
	 */
	public void asynInsertDbOnDisconnect(final ReportTask reportObj){
		Runnable insertTask=new Runnable(){
			@Override
			public void run() {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				if (db == null || !db.isOpen()) {
					return;
				}
				try {
					ContentValues cv = new ContentValues();
					
					String httpRequestParams = reportObj.getRequestParams();
					if (!TextUtils.isEmpty(httpRequestParams)) {
						httpRequestParams = new DesCipher(CRYPT_KEY).encrypt(httpRequestParams);
						cv.put("http_request_params", httpRequestParams);
					}
					
					String httpRequestHead=reportObj.getRequestHead();
					if(!TextUtils.isEmpty(httpRequestHead)){
						httpRequestHead = new DesCipher(CRYPT_KEY).encrypt(httpRequestHead);
						cv.put("http_request_head", httpRequestHead);
					}
					
					cv.put("method", reportObj.getMethod());
					String url=reportObj.getUrl();
					url = new DesCipher(CRYPT_KEY).encrypt(url);
					cv.put("url", url);
					// No increment, so a task with count 2 is stored with count 2.
					cv.put("report_count", reportObj.reportCount);
					
					//执行插入				
					db.insert(ReportDBHelper.TABLE_NAME, null, cv);
				} catch (Exception e) {
					e.printStackTrace();
				}
				db.close();
			}};
			
			dbOperateHandler.post(insertTask);
	}
	
	/**
	 * 查询存储的ReportTask数据
	 * @param cb
	 */
	public void asynQueryReportRecord(final QueryResult cb){
		Runnable queryTask=new Runnable(){
			@Override
			public void run() {
				final SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (db != null && db.isOpen()) {
					Cursor c = db.query(ReportDBHelper.TABLE_NAME, null, null,
							null, null, null, null);
					
					if(c!=null){
						// 把数据表中的所有文档信息都取出来
						if (c.moveToFirst()) {
							int count = c.getCount();
							for (int i = 0; i < count; i++) {
								String http_request_head = c.getString(c.getColumnIndex("http_request_head"));
								String http_request_params = c.getString(c.getColumnIndex("http_request_params"));
								String method = c.getString(c.getColumnIndex("method"));
								String url = c.getString(c.getColumnIndex("url"));
								int id = c.getInt(c.getColumnIndex("_id"));
								
								ReportTask newReportTask = new ReportTask();
								newReportTask.setMethod(method);
								newReportTask.setUrl(new DesCipher(CRYPT_KEY).decrypt(url));
								newReportTask.setRequestParams(new DesCipher(CRYPT_KEY).decrypt(http_request_params));
								newReportTask.setRequestHead(new DesCipher(CRYPT_KEY).decrypt(http_request_head));
								newReportTask.setReportCount(c.getInt(c.getColumnIndex("report_count")));
								// The row's _id becomes the recordId that asynUpdateReportRecord
								// and asynDeleteReportRecord later match on.
								newReportTask.setRecordId(id);

								// The cursor moves before the callback runs, so each loop pass
								// reads the next row.
								c.moveToNext();
								//回调
								if(cb!=null){
									cb.onQueryResult(newReportTask);
								}
							}

						}
						c.close();
					}
					
					db.close();
				}
				// Runs even when the database was not open, so callers always learn that the query
				// has ended.
				if(cb!=null){
					cb.onQueryFinish();
				}
				
			}///End of run() method
		};
		
		dbOperateHandler.post(queryTask);
	}
	
	
	/**
	 * 用于当数据库进行onUpgrade的时候，重置Db。
	 */
	public void onDbUpgrade(){
		Runnable upgradeTask=new Runnable(){
			@Override
			public void run() {
				SQLiteDatabase db = dbHelper.getReadableDatabase();			
				
				//拷贝当前数据库中的数据
				List<ReportTask> reportDataQueue=new ArrayList<ReportTask>();
				if (db == null || !db.isOpen()) {
					return;
				}
		
				Cursor c = db.query(ReportDBHelper.TABLE_NAME, null, null,
						null, null, null, null);
				if(c!=null){
					// 把数据表中的所有文档信息都取出来
					if (c.moveToFirst()) {
						int count = c.getCount();
						for (int i = 0; i < count; i++) {
							String http_request_head = c.getString(c.getColumnIndex("http_request_head"));
							String http_request_params = c.getString(c.getColumnIndex("http_request_params"));
							String method = c.getString(c.getColumnIndex("method"));
							String url = c.getString(c.getColumnIndex("url"));
							
							ReportTask newReportTask = new ReportTask();
							newReportTask.setReportCount(c.getInt(c.getColumnIndex("report_count")));
							newReportTask.setMethod(method);
							newReportTask.setUrl(url);
							newReportTask.setRequestParams(http_request_params);
							newReportTask.setRequestHead(http_request_head);
							reportDataQueue.add(newReportTask);
							c.moveToNext();
						}

					}
					c.close();
				}
				
				//drop表并且重建db
				dbHelper.dropTable(db);
				dbHelper.onCreate(db);
				//拷贝上传数据到新表
				if(reportDataQueue!=null&&reportDataQueue.isEmpty()==false){
					final int length = reportDataQueue.size();
					if (db != null && db.isOpen()) {
						for (int i = 0; i <length; i++) {
							try {
								ReportTask reportObj = reportDataQueue.get(i);
								ContentValues cv = new ContentValues();
								cv.put("report_count", reportObj.getReportCount());
								
								String httpRequestParams = reportObj.getRequestParams();
								if (!TextUtils.isEmpty(httpRequestParams)) {
									cv.put("http_request_params", httpRequestParams);
								}
								
								String httpRequestHead=reportObj.getRequestHead();
								if(!TextUtils.isEmpty(httpRequestHead)){
									cv.put("http_request_head", httpRequestHead);
								}
								
								cv.put("method", reportObj.getMethod());
								String url=reportObj.getUrl();
								cv.put("url", url);						
								//执行插入				
								db.insert(ReportDBHelper.TABLE_NAME, null, cv);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						db.close();
					}
				}
				
				db.close();
			}
		};
		
		dbOperateHandler.post(upgradeTask);
	}
	
	/**
	 * 删除指定id的数据
	 * @param id
	 * @return
	 */
	public int deleteReportRecord(int id) {
		// Runs on the caller's thread, unlike asynDeleteReportRecord, and returns 0 whether or not
		// a row matched.
		int ret = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db == null || !db.isOpen()) {
			return ret;
		}
		// The quoted id is compared against the INTEGER _id column, and SQLite's column affinity
		// converts it, so id 5 gives where _id='5' and matches row 5.
		String sql = "delete from " +  ReportDBHelper.TABLE_NAME +" where _id='" + id + "'";
		db.execSQL(sql);
		db.close();
		return ret;
	}
	
	/**
	 * 更新指定记录的上报次数
	 * @param reportObj
	 * @param cb
	 */
	public void asynUpdateReportRecord(final ReportTask reportObj ,final UpdateResult cb){
		Runnable updateTask=new Runnable(){
			@Override
			public void run() {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (db != null && db.isOpen()) {
					ContentValues cv = new ContentValues();
					// Increments the count in memory and in the row: a task at 2 becomes 3. This
					// happens only when the database opened, but the callback always receives the
					// same object.
					reportObj.reportCount=reportObj.reportCount+1;
					cv.put("report_count", reportObj.reportCount);
					String id = ""+reportObj.recordId;
					db.update(ReportDBHelper.TABLE_NAME, cv, "_id=?", new String[] {id });
					db.close();	
				}
				
				//执行回调
				if(cb!=null){
					cb.onUpdated(reportObj);
				}
				
			}
		};
		
		dbOperateHandler.post(updateTask);
	}
	
	public void asynDeleteReportRecord(final ReportTask reportObj , final DeleteResult cb){
		Runnable deleteTask=new Runnable(){
			@Override
			public void run() {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				if (db != null && db.isOpen()) {
					// Matches on the recordId set by asynQueryReportRecord; the callback runs
					// whether or not the database opened.
					String sql = "delete from " + ReportDBHelper.TABLE_NAME +" where _id='" + reportObj.getRecordId() + "'";
					db.execSQL(sql);
					db.close();	
				}
				
				//执行回调
				if(cb!=null){
					cb.onDeleteFinished(reportObj);
				}
				
			}
			
		};
		
		dbOperateHandler.post(deleteTask);
	}
	
	public void notifyDbUpdate(){
	}
	
	@SuppressLint("NewApi")
	public void stop(){
		if(dbOperateHandler!=null){
			// quitSafely, available from API 18, still runs messages that are already due; quit on
			// older versions discards every pending message.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
				dbOperateHandler.getLooper().quitSafely();
			}else{
				dbOperateHandler.getLooper().quit();
			}
			
		}
	}
}
