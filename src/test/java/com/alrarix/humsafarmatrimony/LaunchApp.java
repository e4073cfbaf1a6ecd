package com.alrarix.humsafarmatrimony;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.alrarix.humsafarmatrimony.model.SearchList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command, not a test: starts the launcher activity under Robolectric against the
 * member service running at member.service.url, with the session the sign-in would leave for the
 * member -Duid (HS1001 by default), opens Partner Search and prints what the member sees.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		MemberTest.signIn(System.getProperty("uid", "HS1001"), System.getProperty("gender", "Male"),
				System.getProperty("religion", "Hindu"), "Free");
		MainActivity main = MemberTest.launch();
		ListView menu = (ListView) main.findViewById(R.id.menu);
		for (int i = 0; i < menu.getCount(); i++) {
			System.out.println("Menu: " + MemberTest.text(menu.getChildAt(i), android.R.id.text1));
		}
		MemberTest.openMenu(main, 2);
		MemberTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				|| shadowOf(main).peekNextStartedActivity() != null);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		ListView list = (ListView) MemberTest.next(main, SearchResult.class).findViewById(R.id.list);
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			SearchList row = (SearchList) list.getItemAtPosition(i);
			System.out.println("Partner Search: " + row.getMemberid() + " " + row.getName() + ", " + row.getAge());
		}
	}
}
