/*
 * Tests the order-history list. Recharges are placed straight on the server before the screen
 * opens, and the list is read through its adapter's getView instead of laid-out rows. The cases
 * are row contents, search by transaction id, refresh after a failure, repeating a recharge into
 * the form, unknown operator codes and an empty history. Each test uses a different reseller
 * number and places its own transactions.
 */
package com.lordavia.lordavia_reseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.CollapsibleActionViewWrapper;
import com.actionbarsherlock.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
	MainActivity main;
	Order_List_Activity history;

	@Before
	public void setUp() throws Exception {
		Stub.start();
	}

	/**
	 * Opens the main screen signed in as this reseller, then the history. Any recharges must
	 * already be placed, because the tests read the list straight after opening it.
	 */
	void open(String reseller) throws Exception {
		main = Stub.mainScreen(reseller);
		history = Stub.open(main, R.id.menu_order_history);
	}

	/**
	 * The operator argument is a code from Constants.operatorArrValue, for example 21 for DTH Tata
	 * Sky. The PIN 1234, circle 1 and type 0 are fixed.
	 */
	static void recharge(String reseller, String operator, String mobile, String amount) throws Exception {
		Stub.ask("method=13&mobileno=" + reseller + "&pin=1234&operator=" + operator + "&circle=1&type=0&amount=" + amount + "&rechargemobileno=" + mobile);
	}

	/** The history's search box, as the action bar shows it. */
	SearchView searchView() {
		// The search box sits in the options menu, so the menu is built into a RoboMenu and the
		// SearchView is taken out of ActionBarSherlock's wrapper.
		RoboMenu menu = new RoboMenu(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return (SearchView) ((CollapsibleActionViewWrapper) menu.findItem(R.id.menu_search).getActionView()).unwrap();
	}

	String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowEachTransactionAndSearchKeepsMatchingIds() throws Exception {
		recharge("9000000005", "1", "9111111111", "50");
		recharge("9000000005", "21", "9222222222", "70");
		open("9000000005");
		assertEquals(2, history.listView.getAdapter().getCount());
		// Row 1 is the second recharge, the DTH one for 9222222222, so the list keeps the order in
		// which the recharges were placed.
		View row = history.listView.getAdapter().getView(1, null, history.listView);
		assertTrue(cell(row, R.id.dateValue).matches("\\d{4}-\\d\\d-\\d\\d"));
		assertTrue(cell(row, R.id.timeValue).matches("\\d\\d:\\d\\d"));
		assertEquals("Success", cell(row, R.id.status));
		// A successful row uses R.drawable.ok as the background of its status image.
		assertEquals(R.drawable.ok, shadowOf(((ImageView) row.findViewById(R.id.status_image)).getBackground()).getCreatedFromResId());
		assertEquals("DTH Tata Sky", cell(row, R.id.customer_operator));
		assertEquals("9222222222", cell(row, R.id.customer_mobile));
		assertEquals("70", cell(row, R.id.customer_amount));

		// setQuery with submit false still filters, because changing the text alone starts the
		// search. The full id leaves exactly that one row.
		String id = cell(row, R.id.transaction_id);
		SearchView search = searchView();
		search.setQuery(id, false);
		Stub.awaitReply();
		assertEquals(1, history.listView.getAdapter().getCount());
		row = history.listView.getAdapter().getView(0, null, history.listView);
		assertEquals(id, cell(row, R.id.transaction_id));
		assertEquals("9222222222", cell(row, R.id.customer_mobile));
		// A three-digit prefix of the id keeps both rows here. An empty query brings back the full
		// list.
		search.setQuery(id.substring(0, 3), false);
		Stub.awaitReply();
		assertEquals(2, history.listView.getAdapter().getCount());
		search.setQuery("", false);
		Stub.awaitReply();
		assertEquals(2, history.listView.getAdapter().getCount());
	}

	@Test
	public void refreshAsksAgainAndFailureShowsRefreshButton() throws Exception {
		recharge("9000000007", "2", "9333333333", "30");
		open("9000000007");
		// The refresh button stays hidden while loading works. A failed refresh from the action
		// bar shows it together with its message.
		assertEquals(View.GONE, history.refresh.getVisibility());
		Stub.whileServerDown(() -> {
			shadowOf(main).clickMenuItem(R.id.action_refresh);
			Stub.awaitReply();
		});
		assertEquals("Request not Completed. Please Try again.", Stub.dialogText());
		assertEquals(View.VISIBLE, history.refresh.getVisibility());
		assertEquals(View.VISIBLE, history.refreshMsg.getVisibility());
		history.refresh.performClick();
		Stub.awaitReply();
		// The refresh button asks again with method=18 for this reseller, and the list is visible
		// once more afterwards.
		assertTrue(Stub.lastRequest().contains("method=18&mobileno=9000000007"));
		assertEquals(View.VISIBLE, history.listView.getVisibility());
	}

	@Test
	public void repeatRechargeFillsTheFormAndVoucherRowIsRefused() throws Exception {
		// The postpaid recharge is row 0 and the bank voucher is row 1. The voucher row's repeat
		// button is refused with a toast.
		recharge("9000000013", "11", "9444444444", "99");
		Stub.ask("method=15&mobileno=9000000013&pin=1234&amount=500&mode=1&instrumentno=12345&instrumentdate=1/2/2026&bankname=B&branchname=C");
		open("9000000013");
		history.listView.getAdapter().getView(1, null, history.listView).findViewById(R.id.repeat_recharge).performClick();
		assertEquals("Not a Recharge Request", ShadowToast.getTextOfLatestToast());
		// Repeating row 0 fills the form with kind Postpaid, the mobile, the operator name and the
		// amount 99, and resets calledFromOrderList to 0.
		history.listView.getAdapter().getView(0, null, history.listView).findViewById(R.id.repeat_recharge).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Recharge_Activity form = (Recharge_Activity) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals("Postpaid", form.rechargeKind.getSelectedItem());
		assertEquals("9444444444", form.mobile.getText().toString());
		assertEquals("Postpaid Airtel", form.operator.getSelectedItem());
		assertEquals("99", form.amount.getText().toString());
		assertEquals(0, OrderList_Adapter.calledFromOrderList);
	}

	@Test
	public void unknownOperatorCodeKeepsTheOtherRowsNames() throws Exception {
		// Code 99 is not in Constants.operatorArrValue, so that row shows NA. The next row's code
		// 2 still maps to Prepaid Vodafone.
		recharge("9000000014", "99", "9555555555", "10");
		recharge("9000000014", "2", "9666666666", "20");
		open("9000000014");
		assertEquals("NA", cell(history.listView.getAdapter().getView(0, null, history.listView), R.id.customer_operator));
		assertEquals("Prepaid Vodafone", cell(history.listView.getAdapter().getView(1, null, history.listView), R.id.customer_operator));
	}

	@Test
	public void searchBeforeAnyListIsIgnored() throws Exception {
		// When the first fetch fails there is no list yet. A submitted search then changes
		// nothing, and the refresh button stays visible.
		Stub.whileServerDown(() -> open("9000000015"));
		searchView().setQuery("1", true);
		assertEquals(View.VISIBLE, history.refresh.getVisibility());
	}

	@Test
	public void noHistorySaysSo() throws Exception {
		// An empty history shows a toast and leaves an adapter with zero rows.
		open("9000000006");
		assertEquals("No History Data Found", ShadowToast.getTextOfLatestToast());
		assertEquals(0, history.listView.getAdapter().getCount());
	}
}
