/*
 * Keeps payment records in a local SQLite table so they survive restarts. savePayment writes one
 * row, loadPayments reads every row back into PaymentRecord objects, and deletePayment removes
 * rows by pay order id. Amount and status are stored as text and read back as ints. Schema version
 * 2 is handled by rerunning the create statement, which leaves an existing table as it is.
 */
package com.android.gamelib.thirdpart.mircopayment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite cache of payment records, one row per record id. Every method opens and closes the
 * helper's one database handle, one call at a time, and swallows errors, so callers never see an
 * exception.
 */
class PaymentCacheHelper extends SQLiteOpenHelper {

	private static final String Database_Name = "__jr_single_";
	private static final String Payment_Table_Name = "__jr_single_payment_";
	/**
	 * Raising this runs onUpgrade, which only creates the table when it is missing, so a column
	 * change here does not reach a table that already exists.
	 */
	private static final int Database_Version = 2;

	protected PaymentCacheHelper(Context context) {
		super(context, Database_Name, null, Database_Version);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// _id is the primary key, so a second record with the same record id cannot be stored next
		// to the first.
		String sql = "CREATE TABLE IF NOT EXISTS "+Payment_Table_Name+" (_id VARCHAR PRIMARY KEY,PayOrderId VARCHAR,realPayAmount VARCHAR,payStatus VARCHAR,externalRetCode VARCHAR,signature VARCHAR)";
		database.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		onCreate(database);
	}
	
	/**
	 * 保存支付记录到数据库
	 * @param payment 
	 */
	protected synchronized void savePayment(PaymentRecord payment) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_id", payment.getRecordId());
			values.put("PayOrderId", payment.getPayOrderId());
			// Numbers are stored as their decimal text, e.g. an amount of 500 becomes "500", and
			// loadPayments reads them back with getInt.
			values.put("realPayAmount", String.valueOf(payment.getRealPayAmount()));
			values.put("payStatus", String.valueOf(payment.getPayStatus()));
			values.put("externalRetCode", payment.getExternalRetCode());
			values.put("signature", payment.getSignature());
			// insert reports a constraint failure, such as a duplicate _id, by returning -1 rather
			// than throwing, so such a row is dropped without notice.
			db.insert(Payment_Table_Name, "", values);
		} catch (Exception e) {
			// 忽略写入失败
		}finally{
			// Closing after each call means the next call reopens the database. synchronized keeps
			// one call from closing the handle while another call is still using it.
			if(db!=null)
				db.close();
		}
	}
	
	/**
	 * 从数据库上读取支付记录
	 * @return 支付记录列表，读取失败时返回已读到的记录
	 */
	protected synchronized ArrayList<PaymentRecord> loadPayments() {
		ArrayList<PaymentRecord> PaymentList = new ArrayList<PaymentRecord>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			String[] colums = new String[] {
					"_id",
					"PayOrderId",
					"realPayAmount",
					"payStatus",
					"externalRetCode",
					"signature" };
			cursor = db.query(Payment_Table_Name, colums, null, null, null, null, null);
			// The query has no ORDER BY, so rows come back in no guaranteed order.
			while (cursor.moveToNext()) {
				PaymentRecord payment = new PaymentRecord();
				payment.setRecordId(cursor.getString(cursor.getColumnIndex("_id")));
				payment.setPayOrderId(cursor.getString(cursor.getColumnIndex("PayOrderId")));
				// getInt converts the stored text back to a number, so "500" gives 500.
				payment.setRealPayAmount(cursor.getInt(cursor.getColumnIndex("realPayAmount")));
				payment.setPayStatus(cursor.getInt(cursor.getColumnIndex("payStatus")));
				payment.setExternalRetCode(cursor.getString(cursor.getColumnIndex("externalRetCode")));
				payment.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
				PaymentList.add(payment);
			}
		} catch (Exception e) {
			// 忽略读取失败
		} finally {
			if (cursor != null)
				cursor.close();// 关闭记录集，释放资源
			if(db!=null)
				db.close();
		}
		return PaymentList;
	}
	
	/**
	 * 删除数据库上的支付记录
	 * @param PayOrderId
	 */
	protected synchronized void deletePayment(String PayOrderId) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// Matches on PayOrderId, not on the _id key, so every row that shares this order id is
			// removed.
			String where = "PayOrderId=?";
			String[] whereValue = { PayOrderId };
			db.delete(Payment_Table_Name, where, whereValue);
		} catch (Exception e) {
			// 忽略删除失败
		} finally {
			if (db != null)
				db.close();
		}
	}
}
