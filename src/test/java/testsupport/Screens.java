package testsupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.auchan.cassaxpress2.R;

import java.util.ArrayList;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers of every screen: texts of views, taps by label, the side menu, the dialogs on screen. */
public final class Screens {
	private Screens() {
	}

	/** The text of the view with this id on the screen. */
	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text of the view with this id under v. */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the shown button whose label holds this text. */
	public static void tap(Activity a, String label) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Clicks the view showing this text (buttons without an id), even when hidden. */
	public static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no view shows " + text);
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** Taps the side-menu row with this title; fails if there is none. */
	public static void tapMenu(HomeSlidingMenuActivity home, int title) {
		ListView menu = (ListView) home.findViewById(R.id.menu_listview);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			TextView t = (TextView) row.findViewById(R.id.menu_row_title_textview);
			if (t != null && t.getText().toString().equals(home.getString(title))) {
				row.performClick();
				Waits.settle();
				return;
			}
		}
		throw new AssertionError("no menu row " + home.getString(title));
	}

	/** Message of the alert dialog on screen, other than "please wait" and the camera's no-autofocus warning; or null. */
	public static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || !d.isShowing() || d instanceof ProgressDialog) {
			return null;
		}
		String m = String.valueOf(Shadows.shadowOf(d).getMessage());
		return m.equals(d.getContext().getString(R.string.message_camera_no_focus)) ? null : m;
	}

	/** The message of the alert on screen (see {@link #alert()}), once one is up: its call has answered. */
	public static String dialogMessage() {
		Waits.until(() -> alert() != null);
		return alert();
	}

	/** The message of the last alert shown that is not a progress dialog, or null. */
	public static String lastMessage() {
		String message = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog))
				message = Shadows.shadowOf((AlertDialog) d).getMessage().toString();
		return message;
	}

	/** Waits for a showing message dialog with this text and returns it. */
	public static AlertDialog dialog(String message) {
		Waits.until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.contentEquals(Shadows.shadowOf(d).getMessage());
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses the positive button of the dialog with this message, once it shows. */
	public static void confirm(String message) {
		dialog(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Answers the latest dialog with this button (DialogInterface.BUTTON_...). */
	public static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Waits.settle();
	}
}
