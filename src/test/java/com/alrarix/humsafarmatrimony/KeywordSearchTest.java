/*
 * Runs the keyword form of the first menu entry. An empty keyword stays on the device with a field
 * error. A match opens a result list, and no match shows a message on the start screen.
 */
package com.alrarix.humsafarmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

public class KeywordSearchTest extends MemberTest {

	@Test
	public void emptyKeywordShowsTheFieldErrorAndSendsNothing() throws Exception {
		signIn("HS1001");
		MainActivity main = searchKeyword("");
		// Gives any request time to be logged before checking that none was sent.
		Thread.sleep(200);
		assertEquals("Please enter a keyword", ((EditText) main.findViewById(R.id.edittextkey)).getError().toString());
		assertTrue(requests.isEmpty());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void matchingKeywordListsTheMatchingProfiles() throws Exception {
		signIn("HS3001", "Female", "Jain", "Free");
		SearchResult result = next(searchKeyword("oswal"), SearchResult.class);
		ListView list = (ListView) result.findViewById(R.id.list);
		// Two rows are a short page, so no Load More footer is added.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(2, list.getCount());
		assertEquals("Ankit Jain", text(list.getChildAt(0), R.id.name));
		assertEquals("HS4004", text(list.getChildAt(1), R.id.memberid));
	}

	@Test
	public void keywordMatchingNobodySaysSo() throws Exception {
		signIn("HS1001");
		MainActivity main = searchKeyword("nobody");
		waitFor(() -> text(main, R.id.txtanymessage).equals("Sorry...No Profile Found."));
	}
}
