/*
 * Tests the favourites content provider. For both tables it checks insert, query by id, delete and
 * change notification. Each table must report its own type. Single-row uris, unknown tables and
 * rows without titolo are refused.
 */
package com.mitetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;

public class ServiceContentProviderTest extends WithWebService {

	private final ContentResolver resolver = app.getContentResolver();

	/**
	 * Builds a full favourites row for either table and is also used by other tests. titolo is
	 * required, data_inz is fixed, and data_sca is the caller's end time in seconds.
	 */
	static ContentValues row(String idColumn, String id, String end) {
		ContentValues values = new ContentValues();
		values.put(idColumn, id);
		values.put("titolo", "Titolo " + id);
		values.put("nome_az", "Azienda");
		values.put("foto", "");
		values.put("data_inz", "1000");
		values.put("data_sca", end);
		return values;
	}

	@Test
	public void storesQueriesAndDeletesFavouritesOnBothTables() {
		Uri[] uris = { ServiceContentProvider.TABLE1_CONTENT_URI, ServiceContentProvider.TABLE2_CONTENT_URI };
		String[] idColumns = { "promo_id", "evento_id" };
		for (int t = 0; t < 2; t++) {
			Uri inserted = resolver.insert(uris[t], row(idColumns[t], "7", "2000"));
			// Insert returns the table uri with a path segment appended.
			assertTrue(inserted.toString().startsWith(uris[t] + "/"));
			Cursor c = resolver.query(uris[t], new String[] { "*" }, idColumns[t] + " = ?", new String[] { "7" }, null);
			assertTrue(c.moveToFirst());
			// Columns are read by index: 1 is the id column, 2 titolo and 6 data_sca.
			assertEquals("7", c.getString(1));
			assertEquals("Titolo 7", c.getString(2));
			assertEquals("2000", c.getString(6));
			final boolean[] changed = { false };
			// The observer is registered on the open cursor. The delete must notify it, which
			// becomes visible only after idling the main looper.
			c.registerContentObserver(new ContentObserver(null) {
				@Override
				public void onChange(boolean selfChange) {
					changed[0] = true;
				}
			});
			assertEquals(1, resolver.delete(uris[t], idColumns[t] + " = ?", new String[] { "7" }));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("an open list hears of the delete", changed[0]);
			c.close();
			c = resolver.query(uris[t], null, null, null, null);
			assertEquals(0, c.getCount());
			c.close();
		}
		assertEquals(ServiceContentProvider.TABELLA1_CONTENT_TYPE, resolver.getType(uris[0]));
		assertEquals(ServiceContentProvider.TABELLA2_CONTENT_TYPE, resolver.getType(uris[1]));
	}

	@Test
	public void rejectsUnknownUrisAndIncompleteRows() {
		Uri single = Uri.withAppendedPath(ServiceContentProvider.TABLE1_CONTENT_URI, "1");
		try {
			// Only whole-table uris are served, so appending an id must throw
			// IllegalArgumentException.
			resolver.query(single, null, null, null, null);
			fail("a single-row uri is not served");
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.getType(Uri.parse("content://com.mitetec.contentprovider/altro"));
			fail("an unknown table has no type");
		} catch (IllegalArgumentException expected) {
		}
		ContentValues incomplete = row("promo_id", "8", "2000");
		incomplete.remove("titolo");
		try {
			// Without titolo the insert must fail with SQLException.
			resolver.insert(ServiceContentProvider.TABLE1_CONTENT_URI, incomplete);
			fail("titolo is NOT NULL");
		} catch (SQLException expected) {
		}
	}
}
