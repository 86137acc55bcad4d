/*
 * Tests MessageBox on a launched MainActivity by pressing buttons of the latest AlertDialog and
 * then reading GetReturnValue. A standard box takes a flag word: values such as 0x00 to 0x04 pick
 * the buttons, and 0x30 or 0x40 pick the icon. A custom box takes up to three labels and returns
 * the pressed one's position. Tests also check the completion callback counter and the activity's
 * focus-loss setting where they change.
 */
package com.dalrirex.mobileclaims;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
	private MainActivity m_Activity;

	@Before
	public void SetUp() {
		m_Activity = Robolectric.setupActivity(MainActivity.class);
	}

	/**
	 * 0 dismisses the dialog with no button, as Back would. AlertDialog's button ids are negative,
	 * so 0 never clashes with them.
	 */
	private AlertDialog Press(int iButton) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (iButton == 0) dialog.dismiss();
		else dialog.getButton(iButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private String Label(int iButton) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A hidden button yields null, so an absent button can be asserted.
		return dialog.getButton(iButton).getVisibility() == View.VISIBLE ? dialog.getButton(iButton).getText().toString() : null;
	}

	@Test
	public void StandardButtonReturnsItsIdAndCallsBack() {
		int iCalls = ShadowMessageBox.m_iMessageBoxCompleteCalls;
		MessageBox box = new MessageBox();
		// MessageBox returns 0 straight away, and the pressed button's value is read later. Focus
		// loss is ignored while the box is up.
		assertEquals(0, box.MessageBox("Title", "Text", 0x03 | 0x30));
		assertTrue(m_Activity.getIgnoreFocusLoss());
		assertEquals("Yes", Label(AlertDialog.BUTTON_POSITIVE));
		assertEquals("No", Label(AlertDialog.BUTTON_NEUTRAL));
		assertEquals("Cancel", Label(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(android.R.drawable.ic_dialog_alert, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getIconId());

		assertFalse(Press(AlertDialog.BUTTON_NEUTRAL).isShowing());
		// No gives 7, and closing the box clears the focus-loss setting again.
		assertEquals(7, box.GetReturnValue());
		assertEquals(iCalls + 1, ShadowMessageBox.m_iMessageBoxCompleteCalls);
		assertFalse(m_Activity.getIgnoreFocusLoss());
	}

	@Test
	public void FlagsGiveButtonsIconAndCloseValue() {
		MessageBox box = new MessageBox();
		box.MessageBox("Title", "Text", 0x04 | 0x40);
		assertEquals("Yes", Label(AlertDialog.BUTTON_POSITIVE));
		assertEquals("No", Label(AlertDialog.BUTTON_NEGATIVE));
		assertNull(Label(AlertDialog.BUTTON_NEUTRAL));
		assertEquals(android.R.drawable.ic_dialog_info, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getIconId());
		Press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(6, box.GetReturnValue());

		box.MessageBox("Title", "Text", 0x01);
		assertEquals("OK", Label(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Cancel", Label(AlertDialog.BUTTON_NEGATIVE));
		// Dismissing an OK/Cancel box gives 2, and dismissing a box with OK alone gives 1.
		Press(0);
		assertEquals(2, box.GetReturnValue());

		box.MessageBox("Title", "Text", 0x00);
		assertNull(Label(AlertDialog.BUTTON_NEGATIVE));
		Press(0);
		assertEquals(1, box.GetReturnValue());
	}

	@Test
	public void CustomButtonReturnsItsPosition() {
		int iCalls = ShadowMessageBox.m_iMessageBoxCompleteCalls;
		MessageBox box = new MessageBox();
		box.MessageBox("Title", "Text", "Save", "Discard", "Back");
		assertEquals("Discard", Label(AlertDialog.BUTTON_NEUTRAL));
		Press(AlertDialog.BUTTON_NEUTRAL);
		// The neutral button shows the second label and returns 2. Dismissing the same box returns
		// 3.
		assertEquals(2, box.GetReturnValue());
		assertEquals(iCalls + 1, ShadowMessageBox.m_iMessageBoxCompleteCalls);

		box.MessageBox("Title", "Text", "Save", "Discard", "Back");
		Press(0);
		assertEquals(3, box.GetReturnValue());

		box.MessageBox("Title", "Text", "Save", null, "Back");
		Press(AlertDialog.BUTTON_NEGATIVE);
		// With the middle label null, the negative button returns 2.
		assertEquals(2, box.GetReturnValue());
	}
}
