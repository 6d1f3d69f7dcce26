/*
 * SQLite store of signed payment records in one table. Each method opens the database, does one
 * operation and closes it. The methods are synchronized, so calls on one helper run one at a time.
 */
package com.android.gamelib.thirdpart.mircopayment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

class PaymentDbHelper extends SQLiteOpenHelper {
	protected PaymentDbHelper(Context context) {
		// Database version 2; a device holding an older version runs onUpgrade on first open.
		super(context, "__jr_mirco_", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is VARCHAR, so numbers are stored as text and read back with getInt.
		String sql = "CREATE TABLE IF NOT EXISTS __jr_mirco_payment_ (_id VARCHAR PRIMARY KEY,PayOrderId VARCHAR,realPayAmount VARCHAR,payStatus VARCHAR,externalRetCode VARCHAR,signature VARCHAR)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Re-running onCreate with IF NOT EXISTS leaves an existing table and its rows unchanged.
		this.onCreate(db);
	}

	/**
	 * 保存记录
	 * 
	 * @param record
	 */
	protected synchronized void insertRecord(PaymentRecord record) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_id", record.getRecordId());
			values.put("PayOrderId", record.getPayOrderId());
			values.put("realPayAmount", String.valueOf(record.getRealPayAmount()));
			values.put("payStatus", String.valueOf(record.getPayStatus()));
			values.put("externalRetCode", record.getExternalRetCode());
			values.put("signature", record.getSignature());
			// insert returns -1 instead of throwing on a duplicate _id, and other exceptions are
			// swallowed, so a failed save is silent.
			db.insert("__jr_mirco_payment_", "", values);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 读取记录
	 * 
	 * @return 记录列表
	 */
	protected synchronized ArrayList<PaymentRecord> loadRecords() {
		SQLiteDatabase db = null;
		ArrayList<PaymentRecord> result = new ArrayList<PaymentRecord>();
		Cursor c = null;
		try {
			db = this.getReadableDatabase();
			c = db.query("__jr_mirco_payment_", new String[] { "_id", "PayOrderId", "realPayAmount", "payStatus", "externalRetCode", "signature" }, null, null, null, null, null);
			// If a read fails partway, the rows read so far are still returned; a failure at open
			// gives an empty list.
			while (c.moveToNext()) {
				PaymentRecord p = new PaymentRecord();
				p.setRecordId(c.getString(c.getColumnIndex("_id")));
				p.setPayOrderId(c.getString(c.getColumnIndex("PayOrderId")));
				p.setRealPayAmount(c.getInt(c.getColumnIndex("realPayAmount")));
				p.setPayStatus(c.getInt(c.getColumnIndex("payStatus")));
				p.setExternalRetCode(c.getString(c.getColumnIndex("externalRetCode")));
				p.setSignature(c.getString(c.getColumnIndex("signature")));
				result.add(p);
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 删除指定订单的记录
	 * 
	 * @param payOrderId
	 */
	protected synchronized void deleteRecord(String payOrderId) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			// Removes every row with this pay order id, which may be more than one record.
			db.delete("__jr_mirco_payment_", "PayOrderId=?", new String[] { payOrderId });
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
