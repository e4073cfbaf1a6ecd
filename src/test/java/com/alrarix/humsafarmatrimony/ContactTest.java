/*
 * Checks the profile screen's contact and message buttons against membership plans. Free members
 * get an upgrade notice and no request is sent. Paid members see contact details, a privacy
 * refusal or a no-balance notice.
 */
package com.alrarix.humsafarmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ContactTest extends MemberTest {

	/** Taps View Contact and agrees; returns the notice shown once the service answered. */
	static String agreeToViewContact(FullProfileActivity profile) throws InterruptedException {
		// The confirm dialog must be titled View Contact; its positive button sends the request.
		profile.findViewById(R.id.imgkeysrch).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("View Contact", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Either field may be filled, since the service answers with a notice or with the details.
		waitFor(() -> !text(profile, R.id.txtanymessage).isEmpty() || !text(profile, R.id.contactdetails).isEmpty());
		return text(profile, R.id.txtanymessage);
	}

	@Test
	public void unpaidMemberIsAskedToUpgradeForContactAndMessage() throws Exception {
		signIn("HS1001");
		FullProfileActivity profile = ProfileTest.profileOf("HS2001");
		profile.findViewById(R.id.imgkeysrch).performClick();
		assertEquals("Please upgrade membership plan to view this contact.", text(profile, R.id.txtanymessage));
		profile.findViewById(R.id.imgpreferedsrch).performClick();
		assertEquals("Please upgrade your membership to send message.", text(profile, R.id.txtanymessage));
		assertNull(shadowOf(profile).getNextStartedActivity());
		// No contact request reached the service for the free member.
		assertFalse(requests.contains("iwantct"));
	}

	@Test
	public void paidMemberSpendsTheBalanceOnContacts() throws Exception {
		// Gives the stub member a Gold plan; signIn below stores the same plan type in the
		// session.
		service.setPlan("HS1001", "Gold", 1);
		signIn("HS1001", "Male", "Hindu", "Gold");
		SearchResult result = next(searchKeyword("hs200"), SearchResult.class);

		FullProfileActivity profile = openProfile(result, 0);
		agreeToViewContact(profile);
		assertEquals("Mobile: +91 90000 20001\nEmail: hs2001@example.com", text(profile, R.id.contactdetails));

		// Row 2 is refused for privacy before row 1 is tried. After the one contact shown above,
		// row 1 reports no balance.
		assertEquals("You can't see Contact of this profile because of Privacy reason.",
				agreeToViewContact(openProfile(result, 2)));
		assertEquals("No balance available for viewing this contact . Please upgrade membership plan.",
				agreeToViewContact(openProfile(result, 1)));
	}
}
