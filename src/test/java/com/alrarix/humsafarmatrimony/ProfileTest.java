package com.alrarix.humsafarmatrimony;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

public class ProfileTest extends MemberTest {

	static FullProfileActivity profileOf(String memberid) throws Exception {
		return openProfile(next(searchKeyword(memberid), SearchResult.class), 0);
	}

	@Test
	public void tappedRowOpensThatMembersProfile() throws Exception {
		signIn("HS1001");
		FullProfileActivity profile = profileOf("HS2001");
		assertEquals("Aarti Sharma", text(profile, R.id.name));
		assertEquals("HS2001", text(profile, R.id.memberid));
		assertEquals("22 yrs, Never Married\nHindu, Agarwal", text(profile, R.id.primarydetails));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.thumbnail2).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.thumbnail3).getVisibility());
	}

	@Test
	public void tappedThumbnailOpensTheViewerAtThatPhoto() throws Exception {
		signIn("HS1001");
		FullProfileActivity profile = profileOf("HS2001");
		profile.findViewById(R.id.thumbnail2).performClick();
		ViewPager pager = (ViewPager) next(profile, FullScreenViewActivity.class).findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
	}
}
