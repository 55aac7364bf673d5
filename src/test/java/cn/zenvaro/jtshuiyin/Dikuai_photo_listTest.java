/*
 * Checks that Dikuai_photo_list gathers image files from every folder under 水印照片, sign folder
 * included, skips other files, orders them newest first, and opens a tapped one through the app
 * provider's content URI.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 照片浏览: the menu starts Dikuai_photo_list with a plain intent. */
@RunWith(RobolectricTestRunner.class)
public class Dikuai_photo_listTest {

	@Test
	public void listsImagesUnderTheAlbumNewestFirstAndOpensOne() throws Exception {
		TestSupport.forgetProviderRoots();
		String base = Environment.getExternalStorageDirectory().getPath() + "/水印照片/";
		String[] names = { "202601/20260101/old.jpg", "sign/sign.jpg", "202602/20260201/new.png", "202602/note.txt" };
		// Each file is one minute newer than the one before, so age follows array order; note.txt
		// is newest but is not an image.
		for (int i = 0; i < names.length; i++) {
			File f = new File(base + names[i]);
			f.getParentFile().mkdirs();
			f.createNewFile();
			f.setLastModified(1600000000000L + i * 60000L);
		}
		Dikuai_photo_list a = Robolectric.buildActivity(Dikuai_photo_list.class, new Intent()).setup().get();
		ListView list = a.findViewById(R.id.list);
		// Three images; the text file is left out.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("new.png", ((File) list.getAdapter().getItem(0)).getName());
		assertEquals("sign.jpg", ((File) list.getAdapter().getItem(1)).getName());
		assertEquals("old.jpg", ((File) list.getAdapter().getItem(2)).getName());

		// Position 2 is the oldest, old.jpg.
		list.performItemClick(null, 2, 2);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getData().toString().startsWith("content://cn.zenvaro.jtshuiyin.myprovider/"));
		assertTrue(view.getData().toString().endsWith("old.jpg"));
	}
}
