/*
 * Tests Grid.create on a bare MainActivity. The test expects the content view to hold a Back
 * button and, beside it, a header table and a body table. The body should have one TableRow per
 * data list and one TextView per column. The test reaches views by child index, so it fixes how
 * deeply that layout is nested.
 */
package com.lordavia.lordavia_reseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

	static String cell(TableRow row, int col) {
		return ((TextView) row.getChildAt(col)).getText().toString();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void createLaysOutHeaderAndRowsAndBackReturnsToRecharge() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Java cannot create a generic array directly, hence the raw ArrayList[] and the
		// suppressed unchecked warning.
		ArrayList<String>[] data = new ArrayList[] { new ArrayList<>(List.of("01/12", "100001", "50")),
				new ArrayList<>(List.of("02/12", "100002", "View")), new ArrayList<>(List.of("03/12", "100003", "70")) };
		new Grid(activity).create(activity, new String[] { "Date", "Id", "Amount" }, data, new int[] { 80, 80, 80 }, false, false);

		// The first child of the activity's content frame is the grid's root: Back is child 0, and
		// the scrolling part is child 1.
		ViewGroup main = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Back", ((Button) main.getChildAt(0)).getText().toString());
		// Inside the scrolling part, the header table comes first and the body table is wrapped in
		// one more container.
		ViewGroup inner = (ViewGroup) ((ViewGroup) main.getChildAt(1)).getChildAt(0);
		TableRow header = (TableRow) ((TableLayout) inner.getChildAt(0)).getChildAt(0);
		assertEquals("Amount", cell(header, 2));
		TableLayout table = (TableLayout) ((ViewGroup) inner.getChildAt(1)).getChildAt(0);
		assertEquals(3, table.getChildCount());
		TableRow second = (TableRow) table.getChildAt(1);
		assertEquals(3, second.getChildCount());
		assertEquals("100002", cell(second, 1));
		// The "View" cell is shown in R.color.Blue, while the numeric cells beside it are not
		// checked for color.
		assertEquals("View", cell(second, 2));
		assertEquals(activity.getResources().getColor(R.color.Blue), ((TextView) second.getChildAt(2)).getCurrentTextColor());
		assertEquals("70", cell((TableRow) table.getChildAt(2), 2));
		// Back removes the grid and shows the recharge form in content_frame again, with its
		// submit button visible.
		main.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Recharge_Activity);
		assertTrue(activity.findViewById(R.id.recharge_submit).isShown());
	}
}
