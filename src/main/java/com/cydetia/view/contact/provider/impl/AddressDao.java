/*
 * Stores contact people in a local SQLite table, one set per pair of user ID (uid) and community
 * ID, and maps rows to and from MContactPerson. Callers replace a whole set with insertToPerson,
 * edit single rows with updateOnePerson, and set isRecent on chosen people with updateRencent.
 * findAllPersonByUid and findRecentPersonByUid then read the set back sorted by py, and
 * findOnePersonByUid reads a single person. Every method first checks that the database it got
 * from the base class is open, and returns null, false or 0 when it is not.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.other.db.BaseDBDao;

import java.util.ArrayList;
import java.util.List;

public class AddressDao extends BaseDBDao {

	private static String TAG = AddressDao.class.getSimpleName();
	/**
	 * Set only in the constructor and joined straight into every SQL string, so every query and
	 * update in this class targets that one table.
	 */
	private String mTableName = "";

	public AddressDao(Context context) {
		super(context);
		mTableName = "cydetia_address";
	}

	/**
	 * Returns null when the database is not open, and an empty list when the pair has no rows. The
	 * eight selected columns are read by name into each MContactPerson.
	 */
	public List<MContactPerson> findAllPersonByUid(String myUid, String communityId) {
		List<MContactPerson> persons = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			// DISTINCT applies to the eight selected columns only, so two stored rows for the same
			// person that match in all of them come back as one entry.
			String sql = "select distinct pID,pName,logo,com,dep,pos,jm,py from " + mTableName + " where uid= ? and communityID= ? ORDER BY py ASC";
			Cursor cursor = db.rawQuery(sql, new String[] { myUid, communityId });
			persons = new ArrayList<MContactPerson>();
			while (cursor.moveToNext()) {
				MContactPerson tempPerson = new MContactPerson();
				tempPerson.setpID(cursor.getString(cursor.getColumnIndex("pID")));
				tempPerson.setpName(cursor.getString(cursor.getColumnIndex("pName")));
				tempPerson.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
				tempPerson.setCom(cursor.getString(cursor.getColumnIndex("com")));
				tempPerson.setDep(cursor.getString(cursor.getColumnIndex("dep")));
				tempPerson.setPos(cursor.getString(cursor.getColumnIndex("pos")));
				tempPerson.setJm(cursor.getString(cursor.getColumnIndex("jm")));
				tempPerson.setPy(cursor.getString(cursor.getColumnIndex("py")));
				persons.add(tempPerson);
			}
			cursor.close();
		}
		return persons;
	}

	/**
	 * Reads only the first row the cursor returns for the uid, community and pID. It yields null
	 * both when the database is not open and when no row matches.
	 */
	public MContactPerson findOnePersonByUid(String myUid, String myCommuntiyID, String pId) {
		MContactPerson person = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			String sql = "select distinct pID,pName,logo,com,dep,pos,jm,py from " + mTableName + " where uid=? and communityID=? and pID=?";
			Cursor cursor = db.rawQuery(sql, new String[] { myUid, myCommuntiyID, pId });
			if (cursor.moveToNext()) {
				person = new MContactPerson();
				person.setpID(cursor.getString(cursor.getColumnIndex("pID")));
				person.setpName(cursor.getString(cursor.getColumnIndex("pName")));
				person.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
				person.setCom(cursor.getString(cursor.getColumnIndex("com")));
				person.setDep(cursor.getString(cursor.getColumnIndex("dep")));
				person.setPos(cursor.getString(cursor.getColumnIndex("pos")));
				person.setJm(cursor.getString(cursor.getColumnIndex("jm")));
				person.setPy(cursor.getString(cursor.getColumnIndex("py")));
			}
			cursor.close();
		}
		return person;
	}

	/**
	 * Replaces the user's stored set for one community with the given list: the old rows are
	 * deleted and the new ones inserted in a single transaction. Returns true only when that whole
	 * sequence ran.
	 */
	public boolean insertToPerson(String uid, String communityID, List<MContactPerson> persons) {
		boolean result = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			db.beginTransaction();
			try {
				// Gets the same handle, so the delete joins this transaction. It returns true
				// whenever the handle is open, which was already checked above, so the inserts
				// always follow.
				if (deleteFromPerson(db, uid, communityID)) {
					for (MContactPerson one : persons) {
						// Null entries are skipped silently, so a list of [p1, null, p2] stores
						// two rows.
						if (null == one) {
							continue;
						}
						String sql = "insert into " + mTableName + " (uid,communityID,pID,pName,logo,com,dep,pos,jm,py) values (?,?,?,?,?,?,?,?,?,?)";
						db.execSQL(sql, new Object[] { uid, communityID, one.getpID(), one.getpName(), one.getLogo(), one.getCom(), one.getDep(), one.getPos(), one.getJm(), one.getPy() });
					}
					result = true;
				}
				// Marked inside the try, so an exception from the delete or any insert skips it.
				// endTransaction then rolls everything back and the old rows survive.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return result;
	}

	/**
	 * Rewrites every column of the row or rows keyed by uid, community and pID with the person's
	 * current values and returns the number of rows changed. The result is 0 when nothing matches
	 * or the database is not open.
	 */
	public int updateOnePerson(String myUid, String communityID, MContactPerson person) {
		int result = 0;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("uid", myUid);
			values.put("communityID", communityID);
			values.put("pID", person.getpID());
			values.put("pName", person.getpName());
			values.put("logo", person.getLogo());
			values.put("com", person.getCom());
			values.put("dep", person.getDep());
			values.put("pos", person.getPos());
			values.put("jm", person.getJm());
			values.put("py", person.getPy());
			result = db.update(mTableName, values, "uid=? and communityID=? and pID=?", new String[] { myUid, communityID, person.getpID() });
		}
		return result;
	}

	public boolean deleteFromPerson(SQLiteDatabase tempDB, String uid, String communityID) {
		boolean result = false;
		if (tempDB.isOpen()) {
			String sql = "delete from " + mTableName + " where uid=? and communityID=?";
			tempDB.execSQL(sql, new String[] { uid, communityID });
			result = true;
		}
		return result;
	}

	/**
	 * Works like findAllPersonByUid but keeps only rows whose isRecent column is 1, which is the
	 * value updateRencent writes.
	 */
	public List<MContactPerson> findRecentPersonByUid(String myUid, String communityId) {
		List<MContactPerson> persons = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db.isOpen()) {
			String sql = "select distinct pID,pName,logo,com,dep,pos,jm,py from " + mTableName + " where uid= ? and communityID= ? and isRecent = 1 ORDER BY py ASC";
			Cursor cursor = db.rawQuery(sql, new String[] { myUid, communityId });
			persons = new ArrayList<MContactPerson>();
			while (cursor.moveToNext()) {
				MContactPerson tempPerson = new MContactPerson();
				tempPerson.setpID(cursor.getString(cursor.getColumnIndex("pID")));
				tempPerson.setpName(cursor.getString(cursor.getColumnIndex("pName")));
				tempPerson.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
				tempPerson.setCom(cursor.getString(cursor.getColumnIndex("com")));
				tempPerson.setDep(cursor.getString(cursor.getColumnIndex("dep")));
				tempPerson.setPos(cursor.getString(cursor.getColumnIndex("pos")));
				tempPerson.setJm(cursor.getString(cursor.getColumnIndex("jm")));
				tempPerson.setPy(cursor.getString(cursor.getColumnIndex("py")));
				persons.add(tempPerson);
			}
			cursor.close();
		}
		return persons;
	}
	
	/**
	 * Sets isRecent to 1 on each listed person's rows for this user and community, all in one
	 * transaction, skipping null entries. Returns true whenever the database was open, even if no
	 * row matched.
	 */
	public boolean updateRencent(String myUid, String communityID, List<MContactPerson> persons) {
		boolean result = false;
		SQLiteDatabase db = getWritableDatabase();
		if (db.isOpen()) {
			db.beginTransaction();
			for (MContactPerson one : persons) {
				if (null == one) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("isRecent", 1);
				// The match uses pID as well as uid and community, so only the listed people are
				// changed. The affected row count is only logged.
				int i = db.update(mTableName, values, "uid = ? and communityID = ? and pID = ?", new String[] { myUid, communityID, one.getpID() });
				Logger.E(TAG, "更新了" + i + "条数据为已读");
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			result = true;
		}
		return result;
	}

}
