/*
 * Checks Load More for each of the three search kinds by opening the first result page and loading
 * one more page.
 */
package com.alrarix.humsafarmatrimony;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

/** Load More repeats the last search for its next page; a short page ends the list. */
public class PagingTest extends MemberTest {

	static void loadMore(SearchResult result, int rows) throws InterruptedException {
		ListView list = (ListView) result.findViewById(R.id.list);
		// A full first page is ten rows, not counting the footer.
		assertEquals(10, list.getCount() - list.getFooterViewsCount());
		result.findViewById(R.id.footer_1).performClick();
		// The footer is removed once the second page comes back short, which ends the list.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(rows, list.getCount());
	}

	@Test
	public void keyword() throws Exception {
		signIn("HS1001");
		// For hs2 the second page adds 3 rows: 10 + 3 = 13, and 3 is short of 10.
		loadMore(next(searchKeyword("hs2"), SearchResult.class), 13);
	}

	@Test
	public void advanced() throws Exception {
		signIn("HS1001");
		MainActivity main = launch();
		openMenu(main, 1);
		AdvancedSearchTest.ages(main, 4, 7);
		((Spinner) main.findViewById(R.id.selectmanglik)).setSelection(2); // Any
		main.findViewById(R.id.btnsearch).performClick();
		loadMore(next(main, SearchResult.class), 12);
	}

	@Test
	public void partner() throws Exception {
		signIn("HS1001");
		MainActivity main = launch();
		openMenu(main, 2);
		loadMore(next(main, SearchResult.class), 12);
	}
}
