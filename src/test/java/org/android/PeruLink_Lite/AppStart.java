/*
 * Runs the launcher activity under Robolectric and replays the steps from a system property. For
 * each step, act either presses Back, types into a field, or calls tap, which finds a view with
 * find and all and hands it to click. follow then advances time and drives open and close. Those
 * two keep the stack of ActivityControllers and the parallel requestCodes deque in line with the
 * app's own back stack and lifecycle. print then reports the top screen, and the counters toasts
 * and mails make sure each toast and mail is reported only once.
 */
package org.android.PeruLink_Lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: runs the launcher activity android_PeruLink under Robolectric, with the web and mail
 * stand-ins up, and then does what a user does, one step at a time, as given in -Dsteps
 * (comma-separated): a label taps the button, dialog button, list or grid row, tab or preference
 * showing that text; id=text types the text into the field with that id; back presses Back.
 * After each step it prints the screen on top and saves a screenshot under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** The app's open activities, the top one last, with the request code each was started with. */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
	/**
	 * Parallel to stack, one entry per activity; the launcher gets -1, and close delivers a result
	 * only for codes of 0 or more.
	 */
	private final Deque<Integer> requestCodes = new ArrayDeque<Integer>();
	/**
	 * How many toasts print has already counted, so only a newly shown one is reported.
	 */
	private int toasts;
	/**
	 * Index of the first received message not yet printed; it only grows, so each message is
	 * printed in one step only.
	 */
	private int mails;

	@Test
	public void start() throws Exception {
		// The host, GPS fix, geocoder place and account are all set before the launcher activity
		// is built, so anything it reads during setup already finds them.
		Host.up();
		Host.locate(-12.1211, -77.0297, "Av. Larco 101", "Miraflores, Lima", "Peru");
		Host.account("visitor@example.com");
		open(new Intent(Intent.ACTION_MAIN).setClass(Host.context(), android_PeruLink.class), -1);
		System.out.println("=== 0: start");
		print(0);
		int n = 1;
		// Steps are split on commas, so a label or typed text cannot contain one; an unset
		// property gives one empty step, which is skipped below.
		for (String step : System.getProperty("steps", "").split(",")) {
			if (step.trim().length() == 0) continue;
			System.out.println("=== " + n + ": " + step.trim());
			act(step.trim());
			print(n++);
		}
	}

	/**
	 * Callers must check that stack is not empty; with no activity left, peekLast returns null.
	 */
	private Activity top() {
		return stack.peekLast().get();
	}

	private void act(String step) {
		// Back goes to the newest dialog showing over the top screen, and to the activity only
		// when no dialog is open.
		if (step.equals("back")) {
			List<Dialog> dialogs = dialogs();
			if (dialogs.isEmpty()) {
				top().onBackPressed();
			} else {
				dialogs.get(dialogs.size() - 1).onBackPressed();
			}
		} else if (step.contains("=")) {
			// The id is everything before the first '=' and the text everything after it, so
			// "note=a=b" types "a=b" into the field with id note.
			String id = step.substring(0, step.indexOf('='));
			EditText field = (EditText) top().findViewById(top().getResources().getIdentifier(id, "id", top().getPackageName()));
			field.setText(step.substring(step.indexOf('=') + 1));
		} else {
			tap(step);
		}
		// Every kind of step is followed by the same wait and activity bookkeeping, so a step that
		// starts or finishes a screen is reflected before print runs.
		follow();
	}

	/**
	 * Taps what shows the label: the newest dialog first, then the screen, then their lists' rows
	 * out of sight, then a spinner's entries.
	 */
	private void tap(String label) {
		// The newest dialog is searched first, so a label shown both in a dialog and on the screen
		// below it taps the dialog.
		List<View> roots = new ArrayList<View>();
		List<Dialog> dialogs = dialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			roots.add(dialogs.get(i).getWindow().getDecorView());
		}
		roots.add(top().getWindow().getDecorView());
		for (View root : roots) {
			View view = find(root, label);
			if (view != null) {
				click(view);
				return;
			}
		}
		for (View root : roots) {
			for (AbsListView list : all(root, AbsListView.class, new ArrayList<AbsListView>())) {
				// Pages through each list: it selects the first row not yet seen, lets the layout
				// settle, searches, then moves past the last visible row; with 30 rows and rows
				// 0–9 visible, the next pass starts at 10.
				for (int first = 0; first < list.getCount(); first = list.getLastVisiblePosition() + 1) {
					list.setSelection(first);
					Host.settle();
					View view = find(list, label);
					if (view != null) {
						click(view);
						return;
					}
					// If the list did not scroll to the requested row, there is nothing new to
					// see, and this stops an endless loop.
					if (list.getLastVisiblePosition() < first) break;
				}
			}
		}
		// Only spinners on the top screen are tried, matching the label against each entry's
		// string form without case; setSelection picks the entry without opening the spinner.
		for (Spinner spinner : all(top().getWindow().getDecorView(), Spinner.class, new ArrayList<Spinner>())) {
			for (int i = 0; i < spinner.getCount(); i++) {
				if (String.valueOf(spinner.getItemAtPosition(i)).equalsIgnoreCase(label)) {
					spinner.setSelection(i);
					return;
				}
			}
		}
		throw new AssertionError("nothing on the screen shows \"" + label + "\"");
	}

	private View find(View view, String label) {
		// Spinners are skipped here because their selected text would match, but they are handled
		// by selection in tap's last pass; the search is depth-first, so the first match in child
		// order wins.
		if (!view.isShown() || view instanceof Spinner) return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(label)) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Clicks the view, or the row or control that holds it; a disabled one takes no tap. */
	private void click(View view) {
		// Walks up from the found text through its parents and stops at the first ancestor that is
		// a row of an AdapterView, which gets an item click at its position, or that is clickable.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			if (v.isClickable()) {
				if (v.isEnabled()) v.performClick();
				else System.out.println("(disabled: nothing happens)");
				return;
			}
		}
		// The cast holds because find returns only TextViews.
		throw new AssertionError("\"" + ((TextView) view).getText() + "\" cannot be tapped");
	}

	private <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
		// Collects shown views of the type depth-first into the list passed in, and returns that
		// same list so callers can loop over the call directly.
		if (type.isInstance(view) && view.isShown()) found.add(type.cast(view));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, found);
		}
		return found;
	}

	/** The dialogs showing over the top screen or its tabs, oldest first. */
	private List<Dialog> dialogs() {
		List<Dialog> showing = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// A dialog's context can be a wrapper around the activity, so it is unwrapped until an
			// Activity is reached; owner or owner's parent being top also includes dialogs raised
			// by a child activity such as a tab.
			Context owner = dialog.getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
			if (dialog.isShowing() && (owner == top() || ((Activity) owner).getParent() == top())) showing.add(dialog);
		}
		return showing;
	}

	/**
	 * Lets three seconds pass and waits for the app's background work, then opens the activities it started, hands results
	 * back from those that finished, and prints the intents meant for other apps.
	 */
	private void follow() {
		// Advancing the paused main looper's clock by three seconds runs anything the step posted
		// with a delay of up to that long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Each round handles one started intent or one finishing activity and repeats while
		// something changed, so a chain such as a screen that starts another and then finishes is
		// fully resolved; it ends once the stack is empty.
		for (boolean changed = true; changed && !stack.isEmpty();) {
			Host.settle();
			changed = false;
			ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
			if (next != null) {
				changed = true;
				// Only explicit intents for this app's own package become activities here;
				// implicit intents, with no component, and other apps' intents are only printed.
				if (next.intent.getComponent() != null && next.intent.getComponent().getPackageName().equals(top().getPackageName())) {
					open(next.intent, next.requestCode);
				} else {
					System.out.println("intent for another app: " + describe(next.intent));
				}
			} else if (top().isFinishing()) {
				changed = true;
				close();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// Follows the platform's order: the old top is paused, the new one is created and
			// resumed by setup, and only then is the old one's state saved and the old one
			// stopped.
			if (!stack.isEmpty()) stack.peekLast().pause();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			if (!stack.isEmpty()) stack.peekLast().saveInstanceState(new Bundle()).stop();
			stack.addLast(controller);
			requestCodes.addLast(requestCode);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		Host.settle();
	}

	private void close() {
		// The finished activity is paused before the one below is restarted, and the result is
		// delivered before resume, matching when a real activity receives onActivityResult.
		ActivityController<? extends Activity> finished = stack.removeLast();
		int requestCode = requestCodes.removeLast();
		finished.pause();
		if (!stack.isEmpty()) {
			stack.peekLast().restart();
			if (requestCode >= 0) {
				shadowOf(top()).callOnActivityResult(requestCode, shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
			}
			stack.peekLast().resume();
		}
		finished.stop().destroy();
	}

	private static String describe(Intent intent) {
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			// A chooser is described by its title followed by the intent it wraps, described the
			// same way.
			return "chooser \"" + intent.getStringExtra(Intent.EXTRA_TITLE) + "\" for " + describe((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
		}
		StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getData() != null) text.append(' ').append(intent.getData());
		if (intent.getType() != null) text.append(" type ").append(intent.getType());
		if (intent.getStringExtra(Intent.EXTRA_SUBJECT) != null) text.append(" subject \"").append(intent.getStringExtra(Intent.EXTRA_SUBJECT)).append('"');
		return text.toString();
	}

	/** Prints the screen on top: its texts, web pages, dialogs and the last toast, and saves a screenshot. */
	private void print(int n) throws Exception {
		// The stack empties when the last activity finishes, for instance after Back on the
		// launcher, and then there is no screen to report.
		if (stack.isEmpty()) {
			System.out.println("the app has closed");
			return;
		}
		System.out.println("screen: " + top().getClass().getSimpleName());
		View decor = top().getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		texts(decor, texts);
		System.out.println("shows: " + String.join(" | ", texts));
		for (Dialog dialog : dialogs()) {
			List<String> lines = new ArrayList<String>();
			texts(dialog.getWindow().getDecorView(), lines);
			System.out.println("dialog: " + String.join(" | ", lines).replace('\n', ' '));
		}
		MimeMessage[] received = Host.mail.getReceivedMessages();
		// A set, so identical lines for several equal messages print once, still in arrival order.
		Set<String> arrived = new LinkedHashSet<String>();
		for (; mails < received.length; mails++) {
			arrived.add("mail at the SMTP stand-in to " + String.join(", ", received[mails].getHeader("To")) + ": \"" + received[mails].getSubject() + "\"");
		}
		for (String line : arrived) System.out.println(line);
		// Only the latest toast's text is printed, even if the step showed several.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		// The step number is padded to two digits, so step 3 is saved as target/screens/03.png and
		// the files sort in order.
		File file = new File("target/screens/" + String.format("%02d", n) + ".png");
		file.getParentFile().mkdirs();
		// Bitmap.createBitmap rejects a zero width or height, which a decor view that was never
		// laid out would have, so each side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (Dialog dialog : dialogs()) {
			View window = dialog.getWindow().getDecorView();
			canvas.save();
			// Each dialog is drawn centred on the screen: a 480x800 screen and a 400x300 dialog
			// give an offset of (40, 250).
			canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getPath());
	}

	private void texts(View view, List<String> texts) {
		if (!view.isShown()) return;
		// A web view is listed by the last URL it loaded, a text field as [id=text], a button in
		// parentheses; empty text views are left out.
		if (view instanceof WebView) {
			texts.add("[web page " + ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(view)).getLastLoadedUrl() + "]");
		} else if (view instanceof EditText) {
			// A field without an id is listed with an empty name, as [=text].
			String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
			texts.add("[" + id + "=" + ((TextView) view).getText() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String text = ((TextView) view).getText().toString().trim().replace('\n', ' ');
			texts.add(view instanceof Button ? "(" + text + ")" : text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
