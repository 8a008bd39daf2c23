package com.cydetia.view.main.provider.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.esn.model.personInfo.MMemberIntegral;
import com.cydetia.view.other.db.BaseDBDao;

public class MemberIntegralDao extends BaseDBDao {

	// 数据表名
	private String mTableName = "";
	
	public MemberIntegralDao(Context context) {
		super(context);
		mTableName = "cydetia_member_integral";
	}

	public MMemberIntegral findMemberByPid(String aUID, String aPID) {

		MMemberIntegral foundBaseInfo = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db
					.rawQuery(
							"select distinct pID, fundsScore, growScore, joinActivityScore, level, score from "
									+ mTableName
									+ " where uid = ? and pID = ? ",
							new String[] { aUID, aPID });

			while (cursor.moveToNext()) {
				String pID = cursor.getString(cursor.getColumnIndex("pID"));
				double fundsScore = cursor.getDouble(cursor.getColumnIndex("fundsScore"));
				double growScore = cursor.getDouble(cursor.getColumnIndex("growScore"));
				double joinActivityScore = cursor.getDouble(cursor.getColumnIndex("joinActivityScore"));
				double score = cursor.getDouble(cursor.getColumnIndex("score"));
				int level = cursor.getInt(cursor.getColumnIndex("level"));

				foundBaseInfo = new MMemberIntegral();
				foundBaseInfo.setPersonID(pID);
				foundBaseInfo.setFundsScore(fundsScore);
				foundBaseInfo.setGrowScore(growScore);
				foundBaseInfo.setJoinActivityScore(joinActivityScore);
				foundBaseInfo.setScore(score);
				foundBaseInfo.setLevel(level);

				break;
			}
			cursor.close();

		}
		return foundBaseInfo;
	}

	/**
	 * 插入人员积分响应数据
	 * 
	 * @param aUID
	 *            当前用户ID
	 * @param aPerson
	 *            人员积分信息
	 */
	public boolean insertToMember(String aUID, MMemberIntegral aPerson) {
		boolean isSuccess = true;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {

			db.beginTransaction();
			try {
				if (aPerson != null) {
					db.execSQL(
							"insert into "
									+ mTableName
									+ " (uID, pID, fundsScore, growScore, joinActivityScore, score, level) values (?, ?, ?, ?, ?, ?, ?)",
							new String[] { aUID, aPerson.getPersonID(),
									"" + aPerson.getFundsScore(),
									"" + aPerson.getGrowScore(),
									"" + aPerson.getJoinActivityScore(),
									"" + aPerson.getScore(), "" + aPerson.getLevel()});
				}
				
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

		} else {
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * 删除当前用户的人员积分数据
	 * 
	 */
	public boolean deleteAllMember(String aUID) {
		boolean isSuccess = true;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("delete from " + mTableName + " where uID = ? ",
					new String[] { aUID });
		} else {
			isSuccess = false;
		}
		
		return isSuccess;
	}
	

}
