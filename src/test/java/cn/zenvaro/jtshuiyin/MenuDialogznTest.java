/*
 * Opens MenuDialogzn and clicks every button in its layout except the one labelled 关闭, recording
 * in layout order which activity each click starts. The close button is clicked last, and the
 * dialog must still be open until that click finishes it.
 */
package cn.zenvaro.jtshuiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "更多" (MenuDialogzn): one button for each screen nothing else opens, and close. */
@RunWith(RobolectricTestRunner.class)
public class MenuDialogznTest {

	@Test
	public void eachButtonOpensItsScreenAndCloseCloses() {
		MenuDialogzn a = Robolectric.buildActivity(MenuDialogzn.class).setup().get();
		// The buttons sit two levels below the content view, in its first child's first child, so
		// this walk breaks if the layout nests differently.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		buttons = (ViewGroup) buttons.getChildAt(0);
		List<String> opened = new ArrayList<>();
		Button close = null;
		for (int k = 0; k < buttons.getChildCount(); k++) {
			View v = buttons.getChildAt(k);
			// Children that are not buttons are skipped.
			if (!(v instanceof Button)) {
				continue;
			}
			if ("关闭".equals(((Button) v).getText().toString())) {
				close = (Button) v;
				continue;
			}
			v.performClick();
			// Idling the main looper lets any posted step of the click run before the started
			// intent is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent i = shadowOf(a).getNextStartedActivity();
			// Dropping the package prefix lets the list compare bare class names.
			opened.add(i.getComponent().getClassName().replace("cn.zenvaro.jtshuiyin.", ""));
		}
		assertEquals(Arrays.asList("Appmain", "Welcome", "InfoXiaoheiHead", "Scbb", "gzbase", "Oasblist",
				"Znmianjiguchan", "Znsearch_webview", "Zanshanma", "DemoListviewBox", "Dikuai",
				"Dikuai_phone", "Dikuaizn", "SignDialog_znmg", "UploadImg"), opened);
		assertFalse(a.isFinishing());
		close.performClick();
		assertTrue(a.isFinishing());
	}
}
