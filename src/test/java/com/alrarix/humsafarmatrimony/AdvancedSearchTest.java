/*
 * Drives the form of the second menu entry: its caste picker, both age spinners and the search
 * button. It checks which requests reach the stub service and what the result list or message
 * shows. The helpers open the caste dialog, read its labels, and set both age spinners by
 * position.
 */
package com.alrarix.humsafarmatrimony;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.alrarix.humsafarmatrimony.Multiselect.MultiSelectionSpinner;
import com.alrarix.humsafarmatrimony.adapter.DatabaseHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdvancedSearchTest extends MemberTest {

	/** Opens the caste picker's dialog and returns its choices. */
	static AlertDialog casteDialog(MainActivity main) {
		main.findViewById(R.id.selectcaste).performClick();
		// Robolectric keeps the dialog shown last, so this is the one the click opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String[] choices(AlertDialog dialog) {
		ListAdapter items = dialog.getListView().getAdapter();
		String[] choices = new String[items.getCount()];
		for (int i = 0; i < choices.length; i++) {
			choices[i] = items.getItem(i).toString();
		}
		return choices;
	}

	static void ages(MainActivity main, int from, int to) {
		((Spinner) main.findViewById(R.id.selectfromage)).setSelection(from);
		((Spinner) main.findViewById(R.id.selecttoage)).setSelection(to);
	}

	@Test
	public void castesAreDownloadedOnceAndTheFormFindsWhatItSelects() throws Exception {
		signIn("HS1001");
		MainActivity main = launch();
		openMenu(main, 1);
		// Waits for the download to fill the database before opening the picker, so the choices
		// come from stored rows.
		waitFor(() -> new DatabaseHandler(main).getCasteCount() == 5);
		String[] hinduCastes = { "Any", "Agarwal", "Brahmin", "Rajput", "Kayastha", "Maheshwari" };
		AlertDialog dialog = casteDialog(main);
		// Five stored castes show as six choices with Any first, so index 2 below is Brahmin.
		assertArrayEquals(hinduCastes, choices(dialog));
		shadowOf(dialog).clickOnItem(2);
		assertEquals("Brahmin", ((MultiSelectionSpinner) main.findViewById(R.id.selectcaste)).getSelectedItemsAsString());

		ages(main, 4, 7); // 22 to 25
		main.findViewById(R.id.btnsearch).performClick();
		ListView list = (ListView) next(main, SearchResult.class).findViewById(R.id.list);
		assertEquals(2, list.getCount());
		assertEquals("HS2002", text(list.getChildAt(0), R.id.memberid));
		assertEquals("HS2012", text(list.getChildAt(1), R.id.memberid));

		// Clearing the log isolates the second visit, which must reuse the stored castes.
		requests.clear();
		openMenu(main, 1);
		assertArrayEquals(hinduCastes, choices(casteDialog(main)));
		// Gives any stray download time to be logged before checking that none was requested.
		Thread.sleep(200);
		assertFalse(requests.contains("getallcaste"));
	}

	@Test
	public void ageGapRules() throws Exception {
		signIn("HS2001", "Female", "Hindu", "Free");
		MainActivity main = launch();
		openMenu(main, 1);
		Spinner from = (Spinner) main.findViewById(R.id.selectfromage);
		assertEquals(21, from.getItemAtPosition(0));
		assertEquals(24, ((Spinner) main.findViewById(R.id.selecttoage)).getSelectedItem());
		// Positions 0 and 4 are too far apart; the reversed pair 4 and 1 is rejected as a wrong
		// gap.
		ages(main, 0, 4);
		main.findViewById(R.id.btnsearch).performClick();
		assertEquals("Age gap should not be greater than 3yrs. Please reset again.", text(main, R.id.txtanymessage));
		ages(main, 4, 1);
		main.findViewById(R.id.btnsearch).performClick();
		assertEquals("Wrong Age gap selection. Please reset again.", text(main, R.id.txtanymessage));
		// Both rejections happen on the device: the caste download is the only request logged.
		assertTrue(requests.stream().allMatch(r -> r.equals("getallcaste")));
	}

	@Test
	public void failedCasteDownloadIsAskedOnceAndTheSearchStillRuns() throws Exception {
		answers.put("getallcaste", "ServerError");
		signIn("HS1001");
		MainActivity main = launch();
		openMenu(main, 1);
		waitFor(() -> requests.contains("getallcaste"));
		// Keeps running after the first request so that any retry would show up in the count.
		runFor(500);
		assertEquals(1, requests.stream().filter(r -> r.equals("getallcaste")).count());

		ages(main, 4, 7);
		main.findViewById(R.id.btnsearch).performClick();
		ListView list = (ListView) next(main, SearchResult.class).findViewById(R.id.list);
		assertEquals(8, list.getCount()); // no caste filter: every caste aged 22 to 25
	}

	@Test
	public void serverErrorOnSearchIsShownAndOpensNoList() throws Exception {
		signIn("HS1001");
		MainActivity main = launch();
		openMenu(main, 1);
		waitFor(() -> new DatabaseHandler(main).getCasteCount() == 5);
		// Set only after the castes have arrived, so only the search gets the error body.
		answers.put("getsearchdata", "ServerError");
		main.findViewById(R.id.btnsearch).performClick();
		waitFor(() -> text(main, R.id.txtanymessage).equals("Error in connecting with server."));
		// The error leaves the form open and starts no result screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
