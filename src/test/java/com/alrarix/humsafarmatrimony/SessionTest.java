package com.alrarix.humsafarmatrimony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A session the service refuses ends in a popup whose button signs the member out. */
public class SessionTest extends MemberTest {

	static AlertDialog popup() throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void unknownSessionIsSignedOut() throws Exception {
		signIn("HS9999");
		MainActivity main = searchKeyword("hs2");
		AlertDialog popup = popup();
		assertEquals("Bad Request...Please Login Again", shadowOf(popup).getMessage().toString());
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", USERDATA.getFromPrefs(main, "UID"));
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void expiredMembershipIsSignedOut() throws Exception {
		service.expire("HS1001");
		signIn("HS1001");
		searchKeyword("hs2");
		assertEquals("Membership Expired...Please Re-New", shadowOf(popup()).getMessage().toString());
	}
}
