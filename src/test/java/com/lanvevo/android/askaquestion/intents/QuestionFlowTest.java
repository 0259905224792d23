/*
 * Covers the question screens against the server: asking in QuestionCreator, finding the question
 * in QuestionListView, opening it in QuestionView, removing it, answering it and choosing the best
 * answer. Users come from AskServer, and the application object (GlobalStorage) holds the
 * signed-in id and points that the screens use and that ask watches. Helpers walk the view trees
 * to reach dialog fields and buttons that have no ids known here. serverPoints asks the server for
 * a user's balance, so bounty moves are checked where they are kept rather than in the local copy.
 */
package com.lanvevo.android.askaquestion.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import lanvevo.com.BaseCode.Screens;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvevo.android.askaquestion.AskServer;
import com.lanvevo.android.askaquestion.R;
import com.lanvevo.android.askaquestion.beans.AnswerBean;
import com.lanvevo.android.askaquestion.beans.QuestionBean;
import com.lanvevo.android.askaquestion.beans.UserBean;
import com.lanvevo.android.askaquestion.service.GlobalStorage;
import com.lanvevo.android.askaquestion.service.Request;
import com.lanvevo.android.askaquestion.intents.adapters.BackgroundAsyncTask;
import com.lanvevo.android.askaquestion.widgets.DialogBox;
import com.google.gson.Gson;

/**
 * Asking, listing, removing and answering questions, as the screens join them.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionFlowTest {
	private final GlobalStorage store = (GlobalStorage) RuntimeEnvironment.getApplication();

	private static QuestionCreator creator(String text, int bounty) {
		// Fills the form but does not submit it, so each caller chooses what to click and the
		// validation tests can read the resulting toast.
		QuestionCreator creator = Robolectric.buildActivity(QuestionCreator.class).setup().get();
		((EditText) creator.findViewById(R.id.question)).setText(text);
		((EditText) creator.findViewById(R.id.questionTags)).setText("phones");
		((SeekBar) creator.findViewById(R.id.bountyBar)).setProgress(bounty);
		return creator;
	}

	private void ask(String text, int bounty) throws Exception {
		// Points are read before the click; the save counts as done once the local balance has
		// dropped by exactly the bounty.
		final double before = store.getPoints();
		creator(text, bounty).findViewById(R.id.askBtn).performClick();
		Screens.waitUntil("the question saved", () -> store.getPoints() == before - bounty);
	}

	/** Opens the question from the list, as its row's View button does. */
	private static QuestionView open(final String text) throws Exception {
		final QuestionListView list = Robolectric.buildActivity(QuestionListView.class).setup().get();
		// A one-element array lets the wait lambda record the row it found, since a lambda cannot
		// assign a local variable.
		final int[] row = { -1 };
		Screens.waitUntil("the question listed", () -> (row[0] = rowOf(list.getListAdapter(), text)) >= 0);
		// Builds a fresh row view from the adapter and clicks its View button, which starts
		// QuestionView with the intent reused just below.
		list.getListAdapter().getView(row[0], null, list.getListView()).findViewById(R.id.viewOption).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(QuestionView.class, intent).setup().get();
	}

	private static int rowOf(ListAdapter adapter, String text) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((QuestionBean) adapter.getItem(i)).getQuestionText().equals(text)) {
				return i;
			}
		}
		// -1 means the question is not listed yet, so open keeps waiting.
		return -1;
	}

	/**
	 * Depth-first with parents before children, so index 0 in found is the first match in layout
	 * order.
	 */
	private static void views(View view, Class<?> type, ArrayList<View> found) {
		if (type.isInstance(view)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	private static View answerDialog() throws Exception {
		// Requires a showing DialogBox, because an earlier dialog may still be the latest one.
		Screens.waitUntil("the answer dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogBox
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static void submit(View dialog) {
		ArrayList<View> buttons = new ArrayList<View>();
		views(dialog, Button.class, buttons);
		for (View button : buttons) {
			// Buttons are matched by their text, and every button reading Submit is clicked.
			if ("Submit".contentEquals(((Button) button).getText())) {
				button.performClick();
			}
		}
	}

	private static double serverPoints(UserBean user) throws Exception {
		UserBean bean = new UserBean();
		bean.setId(user.getId());
		// Asks the server itself, so the checks see the balance the server keeps rather than the
		// device's copy.
		bean.setRequestIdentifier("getNewUpdatedPoints");
		String url = RuntimeEnvironment.getApplication().getString(R.string.settingsURL);
		return new Gson().fromJson(Request.doPost(url, new Gson().toJson(bean)), UserBean.class).getPoints();
	}

	@Test
	public void askedQuestionIsListedAndItsBountyTaken() throws Exception {
		UserBean asker = AskServer.signIn(AskServer.register("asker"));
		ask("Which charger is fastest?", 4);
		// A new user is expected to start at 100 on the server, so 100 − 4 = 96.
		assertEquals(96.0, serverPoints(asker), 0);
		QuestionView view = open("Which charger is fastest?");
		// The bounty is shown as a double, hence 4.0.
		assertEquals("4.0", ((TextView) view.findViewById(R.id.qvqpoints)).getText().toString());
	}

	@Test
	public void askingValidatesTextCharactersAndBounty() {
		// Each check reads only the latest toast, so the three cases run one after another, each
		// from a fresh form.
		creator("  ", 3).findViewById(R.id.askBtn).performClick();
		assertEquals("Question is required", ShadowToast.getTextOfLatestToast());
		creator("Is a/b case better?", 3).findViewById(R.id.askBtn).performClick();
		// This text differs from the valid one by its slash, which is what trips the character
		// check.
		assertEquals("Not a valid input, input contains illegal charecters", ShadowToast.getTextOfLatestToast());
		creator("Which case?", 0).findViewById(R.id.askBtn).performClick();
		assertEquals("Point should be > 0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedQuestionAndFailedAnswerSaveAreShown() throws Exception {
		// Id 1 is not a registered user, and the server's refusal reaches the screen as a toast.
		store.setUserId(1);
		creator("Which case?", 3).findViewById(R.id.askBtn).performClick();
		Screens.waitUntil("the refusal shown", () -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The address is not expected to accept a connection, so the save fails and the error text
		// is shown.
		new BackgroundAsyncTask(null, "http://ask.example:9/answer", screen).execute(new AnswerBean());
		Screens.waitUntil("the failure shown", () -> ShadowToast.getTextOfLatestToast().contains("refused"));
	}

	@Test
	public void cancelStopsARecordingAndFreesAsk() {
		QuestionCreator creator = creator("Which case?", 3);
		creator.findViewById(R.id.recordASoundBtn).performClick();
		// Ask stays disabled while recording; Cancel must stop the recording and enable it again.
		assertFalse(creator.findViewById(R.id.askBtn).isEnabled());
		creator.findViewById(R.id.cancelbtn).performClick();
		assertTrue(creator.findViewById(R.id.askBtn).isEnabled());
	}

	@Test
	public void questionPhotoIsUploadedAndZoomed() throws Exception {
		AskServer.signIn(AskServer.register("photographer"));
		// The picture is written where the form picks it up, so asking uploads it, and the form
		// then deletes the file.
		File photo = new File(Environment.getExternalStorageDirectory(), "AskQuestionFile_Tmp/myPicture.jpg");
		photo.getParentFile().mkdirs();
		// The 40 × 30 size lets the zoomed bitmap's width of 40 show that the same picture came
		// back.
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ask("Is this case red enough?", 1);
		assertFalse("the form clears the photo", photo.exists());

		QuestionView view = open("Is this case red enough?");
		assertEquals(View.VISIBLE, view.findViewById(R.id.qvimage).getVisibility());
		view.findViewById(R.id.qvimage).performClick();
		final ZoomActivity zoom = Robolectric.buildActivity(ZoomActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
		final ArrayList<View> images = new ArrayList<View>();
		// The image loads in the background, so the list is rebuilt on every try in case the view
		// tree has changed.
		Screens.waitUntil("the photo", () -> {
			images.clear();
			views(zoom.findViewById(R.id.zoomview), ImageView.class, images);
			return ((ImageView) images.get(0)).getDrawable() != null;
		});
		assertEquals(40, ((BitmapDrawable) ((ImageView) images.get(0)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void ownQuestionIsRemoved() throws Exception {
		AskServer.signIn(AskServer.register("remover"));
		ask("Should I remove this?", 2);
		final QuestionView view = open("Should I remove this?");
		// The menu is matched by title, so a RoboMenuItem carrying that title stands in for the
		// user's choice.
		view.onOptionsItemSelected(new RoboMenuItem().setTitle("remove"));
		Screens.waitUntil("the list again", () -> shadowOf(view).getNextStartedActivity() != null);
		String url = RuntimeEnvironment.getApplication().getString(R.string.fetchImageUrl);
		// Reads the server's question list directly, so the removal is checked where the questions
		// are stored.
		assertFalse(Request.serveSimpleRequest(url, "questionList").contains("Should I remove this?"));
	}

	@Test
	public void bestAnswerMovesTheBountyToItsAuthor() throws Exception {
		UserBean asker = AskServer.signIn(AskServer.register("asker"));
		ask("How do I clean a leather case?", 5);
		// Signing in as helper replaces the asker in the application object, so the answer is
		// written by helper.
		UserBean helper = AskServer.signIn(AskServer.register("helper"));

		QuestionView view = open("How do I clean a leather case?");
		view.onOptionsItemSelected(new RoboMenuItem().setTitle("Give answer"));
		View dialog = answerDialog();
		ArrayList<View> fields = new ArrayList<View>();
		// The answer goes into the first text field found in the dialog.
		views(dialog, EditText.class, fields);
		((EditText) fields.get(0)).setText("A damp cloth and leather balm");
		submit(dialog);
		Screens.waitUntil("the answer saved", () -> "Your answer is saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		// Switches back to the asker, because the best answer is picked from the asker's side.
		AskServer.signIn(asker);
		// No and Submit first, then Yes and Submit: only Yes marks the answer best.
		for (int pick : new int[] { 1, 0 }) {
			view = open("How do I clean a leather case?");
			view.onOptionsItemSelected(new RoboMenuItem().setTitle("View answer"));
			// The dialog from the previous step is captured, so the wait ends only on a new
			// DialogBox.
			final Dialog[] giveDialog = { ShadowDialog.getLatestDialog() };
			Screens.waitUntil("the answers", () -> ShadowDialog.getLatestDialog() != giveDialog[0]
					&& ShadowDialog.getLatestDialog() instanceof DialogBox);
			dialog = answerDialog();
			ArrayList<View> texts = new ArrayList<View>();
			views(dialog, TextView.class, texts);
			boolean shown = false;
			for (View text : texts) {
				shown |= "A damp cloth and leather balm".contentEquals(((TextView) text).getText());
			}
			assertTrue(shown);
			ArrayList<View> buttons = new ArrayList<View>();
			views(dialog, Button.class, buttons);
			ArrayList<View> yesAndNo = new ArrayList<View>();
			for (View button : buttons) {
				// Yes and No are the buttons without text, in layout order: index 0 is Yes and
				// index 1 is No.
				if (((Button) button).getText().length() == 0) {
					yesAndNo.add(button);
				}
			}
			yesAndNo.get(pick).performClick();
			// Cleared so that the wait below cannot be met by the previous round's toast.
			ShadowToast.reset();
			submit(dialog);
			Screens.waitUntil("the best answer saved", () -> "The best answer is saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
			// After No the helper keeps the starting 100; after Yes the 5-point bounty moves over,
			// giving 100 + 5 = 105.
			assertEquals(pick == 0 ? 105.0 : 100.0, serverPoints(helper), 0);
		}
		// The asker paid the bounty once when asking, 100 − 5 = 95, and marking the best answer
		// takes nothing more.
		assertEquals(95.0, serverPoints(asker), 0);
	}
}
