package cn.renvovio.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryProviderTest {

    @Test
    public void insertThenQueryAtTheDeclaredAuthority() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("t1_t2", "photo.jpg");
        values.put("c1_g4", "image");
        Uri row = resolver.insert(HistoryContract.CONTENT_URI, values);
        assertNotNull(row);

        Cursor c = resolver.query(row, new String[] {"t1_t2", "c1_g4"}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("photo.jpg", c.getString(0));
        assertEquals("image", c.getString(1));
        c.close();

        // A row URI may not insert.
        assertNull(resolver.insert(row, values));
    }
}
