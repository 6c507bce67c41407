/*
 * Creates and opens the app's SQLite file through SQLiteOpenHelper and defines two tables with the
 * same column layout, apart from their own id column, promo_id or evento_id. Callers get one
 * shared instance from getHelper. SQLiteOpenHelper runs onCreate the first time the database is
 * opened while the file does not exist yet.
 */
package com.mitetec.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{

	private static final String TAG = "miteTec";
	private static final String  DB_NAME = "chioggia_db.db";  
	
	/**
	 * These names are read by the provider and by the create statements when those classes
	 * initialize, so reassigning them later does not change SQL that has already been built.
	 */
	public static String 		table1		= "promo_table";
	public static String 		table2		= "evento_table";
	
	private static final int 	DB_VERSION = 1;
	
	public static final String 		NOME_AZ		= "nome_az";
	public static final String 		PROMO_ID = "promo_id";

	public static final String 		_ID = "_id";
	public static final String 	TITOLO = "titolo";
	public static final String	DATA_INZ	= "data_inz";
	public static final String	DATA_SCA	= "data_sca";
	public static final String	FOTO	= "foto";
	public static final String	EVENTO_ID	= "evento_id";

	private Context 					mContext;

	private static DBHelper 	helper;

	/**
	 * The instance is created on the first call and keeps the Context passed then. Later calls
	 * return that same instance and ignore their argument.
	 */
	public static DBHelper getHelper(Context c){
		if (helper ==null){
			helper = new DBHelper(c);
		}
		return helper;
	}
	//costruttore chiamato da getHelper
	public DBHelper(Context c) {
		super(c, DB_NAME, null, DB_VERSION);
		mContext = c;
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	/**
	 * Every column except _id is NOT NULL, so an insert must supply all six other columns or
	 * SQLite rejects the row.
	 */
	private static final String DATABASE_CREATE_QUERY_T1 ="create table if not exists "+DBHelper.table1 +" (" +
			_ID+" integer primary key autoincrement,"+
			PROMO_ID+" text not null," +
			TITOLO+" text not null,"+
			NOME_AZ+" text not null,"+
			FOTO+" text not null,"+
			DATA_INZ+" text not null,"+
			DATA_SCA+" text not null "+
	")"; //ultimo elmento a capo e non ,


	
	private static final String DATABASE_CREATE_QUERY_T2 ="create table if not exists "+DBHelper.table2 +" (" +
			_ID+" integer primary key autoincrement,"+
			EVENTO_ID+" text not null," +
			TITOLO+" text not null,"+
			NOME_AZ+" text not null,"+
			FOTO+" text not null,"+
			DATA_INZ+" text not null,"+
			DATA_SCA+" text not null "+
	")"; //ultimo elmento a capo e non ,

	@Override
	public void onCreate(SQLiteDatabase db) {

		Log.i(TAG,"DBHelper, onCreate()");
		db.execSQL(DATABASE_CREATE_QUERY_T1);
		db.execSQL(DATABASE_CREATE_QUERY_T2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
