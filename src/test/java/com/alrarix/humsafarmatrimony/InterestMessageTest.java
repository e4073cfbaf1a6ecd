/*
 * Tests the interest and message screens started from a profile: the form's checks, the send, and
 * the notice the profile shows once it gets the screen's result. The helpers open a screen, tick
 * an opinion and complete the round trip back to the profile.
 */
package com.alrarix.humsafarmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class InterestMessageTest extends MemberTest {

	/** Taps the profile's interest or message button and opens the screen it starts. */
	static InterestMessage open(FullProfileActivity profile, int button) throws InterruptedException {
		profile.findViewById(button).performClick();
		return next(profile, InterestMessage.class);
	}

	/** Sends from the screen and hands its result back to the profile; returns the notice shown. */
	static String send(FullProfileActivity profile, InterestMessage screen) throws InterruptedException {
		screen.findViewById(R.id.btnsend).performClick();
		// Sending finishes the screen once the service answers.
		waitFor(screen::isFinishing);
		ShadowActivity shadow = shadowOf(screen);
		// Robolectric does not deliver results by itself, so the screen's result code and intent
		// are passed to the profile here.
		shadowOf(profile).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		return text(profile, R.id.txtanymessage);
	}

	static InterestMessage chooseOpinion(InterestMessage screen) {
		((RadioButton) ((RadioGroup) screen.findViewById(R.id.rgOpinion)).getChildAt(1)).setChecked(true);
		return screen;
	}

	@Test
	public void interestIsSentOncePerMember() throws Exception {
		signIn("HS1001");
		FullProfileActivity profile = ProfileTest.profileOf("HS2001");
		InterestMessage screen = open(profile, R.id.imgadvsrch);
		screen.findViewById(R.id.btnsend).performClick();
		// With no option ticked the screen only shows a toast and stays open.
		assertEquals("Please Select Your Message.", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		assertEquals("Interest sent successfully!", send(profile, chooseOpinion(screen)));
		// A second interest to the same member opens a fresh screen and gets the already-sent
		// notice.
		assertEquals("Your Interest is already sent.", send(profile, chooseOpinion(open(profile, R.id.imgadvsrch))));
	}

	@Test
	public void paidMemberSendsAMessageWithSubject() throws Exception {
		service.setPlan("HS1001", "Gold", 0);
		signIn("HS1001", "Male", "Hindu", "Gold");
		FullProfileActivity profile = ProfileTest.profileOf("HS2001");
		InterestMessage screen = open(profile, R.id.imgpreferedsrch);
		((EditText) screen.findViewById(R.id.edittextmsg)).setText("Hello");
		screen.findViewById(R.id.btnsend).performClick();
		// A message alone is rejected, since the subject and the message must both be filled.
		assertEquals("Enter Subject and Message.", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.edittextsubject)).setText("Hi");
		assertEquals("Message sent successfully!", send(profile, screen));
	}
}
