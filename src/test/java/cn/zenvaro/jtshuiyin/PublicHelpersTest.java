/*
 * Checks two helpers: CopyDBToSDCard.CopyDB returns false and writes nothing until the app
 * database exists, then copies it into the sign folder. TextProperty wraps each input line into
 * rows of at most the given number of characters.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The public helpers CopyDBToSDCard.CopyDB and TextProperty. */
@RunWith(RobolectricTestRunner.class)
public class PublicHelpersTest {

	@Test
	public void copyDbCopiesTheDatabaseToTheSignFolderAndSaysSo() {
		Context c = RuntimeEnvironment.getApplication();
		File copy = new File(Environment.getExternalStorageDirectory().getPath() + "/水印照片/sign/syphotodb.db");
		// CopyDB runs before UserEx has opened the database, so this call covers the case where
		// there is no source file.
		assertFalse(CopyDBToSDCard.CopyDB(c)); // no database yet
		assertFalse(copy.exists());
		// openDBConnect creates syphotodb.db in the app's database folder, which gives CopyDB
		// something to copy.
		new UserEx(c).openDBConnect();
		assertTrue(CopyDBToSDCard.CopyDB(c));
		assertEquals(c.getDatabasePath("syphotodb.db").length(), copy.length());
	}

	@Test
	public void textPropertySplitsLongLinesIntoRowsOfWordNum() throws Exception {
		// With a width of 3, the 7-character first line gives rows of 3, 3 and 1. "ab" gives one
		// row and "abcdef" gives exactly two, so there are 6 rows in all.
		TextProperty t = new TextProperty(3, new InputStreamReader(
				new ByteArrayInputStream("甘蔗地块面积大\nab\nabcdef".getBytes("UTF-8")), "UTF-8"));
		assertEquals(6, t.getHeigt()); // a line of exactly two rows gets no empty third
		// Only the first six entries of getContext are compared, which matches the height checked
		// above.
		assertArrayEquals(new String[] { "甘蔗地", "块面积", "大", "ab", "abc", "def" },
				java.util.Arrays.copyOf(t.getContext(), 6));
	}
}
