package com.alrarix.humsafarmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.alrarix.humsafarmatrimony.model.SearchList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PartnerSearchTest extends MemberTest {

	@Test
	public void listsProfilesMeetingThePreference() throws Exception {
		signIn("HS1004");
		MainActivity main = launch();
		openMenu(main, 2);
		ListView list = (ListView) next(main, SearchResult.class).findViewById(R.id.list);
		String[] aged24to28 = { "HS2003", "HS2004", "HS2007", "HS2008", "HS2011", "HS2012" };
		assertEquals(aged24to28.length, list.getCount());
		for (int i = 0; i < aged24to28.length; i++) {
			assertEquals(aged24to28[i], ((SearchList) list.getItemAtPosition(i)).getMemberid());
		}
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void memberWithoutPreferenceIsTold() throws Exception {
		signIn("HS1002");
		MainActivity main = launch();
		openMenu(main, 2);
		waitFor(() -> "You haven't set your Partner Preferences yet.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void leavingBeforeTheAnswerDropsTheSearch() throws Exception {
		signIn("HS1004");
		MainActivity main = launch();
		shadowOf((ListView) main.findViewById(R.id.menu)).performItemClick(2);
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().popBackStackImmediate();
		runFor(500);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
