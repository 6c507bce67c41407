/*
 * Publishes the two SQLite tables created by DBHelper under one content authority, so other
 * components can query them, insert into them and delete from them through a ContentResolver. A
 * static UriMatcher turns each incoming URI into an integer code, and each operation switches on
 * that code to pick the table name. onCreate opens one writable database and keeps it in a field
 * that query, insert and delete share, so those calls rely on onCreate having run first. Writes
 * notify observers, and query cursors listen on their URI, so open lists reload after a change.
 */
package com.mitetec;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.mitetec.models.DBHelper;

public class ServiceContentProvider extends ContentProvider {

	private static final String	TAG		= "miteTec";
	/**
	 * Both the public URIs and the matcher entries are built from this authority, so a URI with
	 * any other authority falls through to the default branches.
	 */
	private static final String	AUTHORITY	= "com.mitetec.contentprovider";	//content://com.mitetec.contentprovider

	/**
	 * The _ID codes match a table path followed by a numeric segment, but the switches below only
	 * handle the table-level codes, so an id URI reaches the default branch and throws
	 * IllegalArgumentException.
	 */
	public static final int		TABELLA1	= 100;									//multi item urimatch
	public static final int		TABELLA1_ID	= 110;									//single item urimatch
	public static final int		TABELLA2	= 200;									//multi item urimatch
	public static final int		TABELLA2_ID	= 210;									//single item urimatch

	//MIME types tabella1
	public static final String	TABELLA1_CONTENT_TYPE		= ContentResolver.CURSOR_DIR_BASE_TYPE
																	+ "/vnd.example.tabella1";
	public static final String	TABELLA1_CONTENT_ITEM_TYPE	= ContentResolver.CURSOR_ITEM_BASE_TYPE
																	+ "/vnd.example.tabella1element";

	//MIME types tabella2
	public static final String	TABELLA2_CONTENT_TYPE		= ContentResolver.CURSOR_DIR_BASE_TYPE
																	+ "/vnd.example.tabella2";
	public static final String	TABELLA2_CONTENT_ITEM_TYPE	= ContentResolver.CURSOR_ITEM_BASE_TYPE
																	+ "/vnd.example.tabella2element";

	/**
	 * These are copied from DBHelper when this class initializes, so a URI path segment can be
	 * passed straight to SQLiteDatabase as the table name.
	 */
	private static final String	TABLE1_BASE_PATH	= DBHelper.table1;	//table1
	private static final String	TABLE2_BASE_PATH	= DBHelper.table2;	//table2

	/**
	 * URI content provider
	 * content://com.mitetec.contentprovider/promo_table
	 * */
	public static final Uri		TABLE1_CONTENT_URI	= Uri
															.parse("content://" + AUTHORITY + "/"
																	+ TABLE1_BASE_PATH);

	public static final Uri		TABLE2_CONTENT_URI	= Uri
															.parse("content://" + AUTHORITY + "/"
																	+ TABLE2_BASE_PATH);

	private static final UriMatcher	sURIMatcherTabella	= new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * This is set once in onCreate and reused by every later call.
	 */
	private SQLiteDatabase			db;

	static { //per caricare le stringe delle path
		//content://com.mitetec.contentprovider/promo_table
		sURIMatcherTabella.addURI(AUTHORITY, TABLE1_BASE_PATH, TABELLA1);

		//content://com.mitetec.contentprovider/promo_table/#
		sURIMatcherTabella.addURI(AUTHORITY, TABLE1_BASE_PATH + "/#", TABELLA1_ID);

		//content://com.mitetec.contentprovider/evento_table
		sURIMatcherTabella.addURI(AUTHORITY, TABLE2_BASE_PATH, TABELLA2);

		//content://com.mitetec.contentprovider/evento_table/#
		sURIMatcherTabella.addURI(AUTHORITY, TABLE2_BASE_PATH + "/#", TABELLA2_ID);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		//identifica il path per tipo di azione
		String path;
		// Only whole-table URIs are accepted, so the rows removed are chosen entirely by where and
		// whereArgs, and a null where passes no filter.
		switch (sURIMatcherTabella.match(uri)) {
			case TABELLA1:
				path = DBHelper.table1;
				break;

			case TABELLA2:
				path = DBHelper.table2;
				break;

			default:
				throw new IllegalArgumentException("Invalid Uri!");
		}
		//cancella e opera sul db selezionato
		int count = db.delete(path, where, whereArgs);
		// Same notification as insert, so open lists drop the deleted rows.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Only the directory MIME types are returned, because the item types declared above are not
	 * used by any branch.
	 */
	@Override
	public String getType(Uri uri) {
		String path;

		switch (sURIMatcherTabella.match(uri)) {
			case TABELLA1: //prima tabella
				path = TABELLA1_CONTENT_TYPE;
				break;
			case TABELLA2: //seconda tabella
				path = TABELLA2_CONTENT_TYPE;
				break;
			default:
				throw new IllegalArgumentException("Invalid Uri!");
		}
		return path;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String path;
		Uri contentUri;
		switch (sURIMatcherTabella.match(uri)) {
			case TABELLA1:
				path = DBHelper.table1;
				contentUri = TABLE1_CONTENT_URI;
				break;
			case TABELLA2:
				path = DBHelper.table2;
				contentUri = TABLE2_CONTENT_URI;
				break;
			default:
				throw new IllegalArgumentException("Invalid Uri!");
		}
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
		// when values lacks one of the NOT NULL columns.
		long id = db.insert(path, null, values);

		// Row ids from the autoincrement key start at 1, so a positive id means success. The first
		// promo row gets id 1, and the method returns the promo table URI with /1 appended.
		if (id > 0) {
			Uri retUri = ContentUris.withAppendedId(contentUri, id);

			// Observers are told about the table URI rather than the caller's URI. For the
			// table-level URIs accepted here, the two are the same.
			getContext().getContentResolver().notifyChange(contentUri, null);
			return retUri;

		}
		else {
			throw new SQLException("Failed to insert row into " + uri);
		}
	}

	//oncreate e opereazione di apertura db query e insert
	@Override
	public boolean onCreate() {

		Log.d(TAG, "MyContentProvider,Oncreate");
		Context context = getContext();
		DBHelper helper = DBHelper.getHelper(context);
		// getWritableDatabase runs DBHelper.onCreate on first use, which creates both tables
		// before any query arrives.
		db = helper.getWritableDatabase(); //open database
		return false;
	}

	//operazione da eseguire quando si fa una query al contecnt provider
	//filtra il path di appartenenza in base all'uri utlizzando uno switch
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path;
		switch (sURIMatcherTabella.match(uri)) {

			case TABELLA1:
				path = DBHelper.table1;
				break;
			case TABELLA2:
				path = DBHelper.table2;
				break;

			default:
				throw new IllegalArgumentException("Invalid Uri!");
		}

		// No grouping or having clause is applied. Projection, selection and sortOrder pass
		// through unchanged, so a null projection returns every column.
		Cursor cursore = db.query(path, projection, selection, selectionArgs,
				null, null, sortOrder);
		// The cursor is tied to the query URI, so the notifyChange calls in insert and delete make
		// any open cursor on the same table reload.
		cursore.setNotificationUri(getContext().getContentResolver(), uri);
		return cursore;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		return 0;
	}

}
