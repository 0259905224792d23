/*
 * Binds a row to each QuestionBean, showing its text, bounty points and a hidden id. The row's
 * button opens QuestionView with type 1 when the question belongs to the signed-in user and type 2
 * otherwise. ActionClickListener builds an options menu and answer dialogs. In give-answer mode it
 * shows an input row and posts a saveAnswer request. In view mode it first fetches answers through
 * ViewAnswerAsync, which stores them in viewAnswerBeans and then reopens the dialog, whose Submit
 * posts updateBestAnswer. The dialog widgets are adapter fields, overwritten each time a dialog is
 * built, so only the most recent dialog's widgets are reachable.
 */
package com.lanvevo.android.askaquestion.intents.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvevo.android.askaquestion.R;
import com.lanvevo.android.askaquestion.beans.AnswerBean;
import com.lanvevo.android.askaquestion.beans.MediaBean;
import com.lanvevo.android.askaquestion.beans.QuestionBean;
import com.lanvevo.android.askaquestion.beans.ViewAnswerBean;
import com.lanvevo.android.askaquestion.enums.Direction;
import com.lanvevo.android.askaquestion.intents.AnswerCreator;
import com.lanvevo.android.askaquestion.intents.QuestionListView;
import com.lanvevo.android.askaquestion.intents.QuestionView;
import com.lanvevo.android.askaquestion.intents.ViewAnswerCreator;
import com.lanvevo.android.askaquestion.intents.utility.AlertPopup;
import com.lanvevo.android.askaquestion.json.Id;
import com.lanvevo.android.askaquestion.service.GlobalStorage;
import com.lanvevo.android.askaquestion.service.Request;
import com.lanvevo.android.askaquestion.widgets.DialogBox;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**This class is used to display question rows.
 */
public class QuestionRowAdapter extends ArrayAdapter<QuestionBean> {
	/**
	 * The same list is given to the superclass and is read by position in getView.
	 */
	private final List<QuestionBean> items;
	private TextView answercaptionText, NoAnswerText;
	private EditText answerText;
	private String answerURL = null;
	private String userURL = null;
	private String questionURL = null;
	private String viewAnswerURL = null;
	private Button submitButton, closeButton;
	private DialogBox dialogBox;
	/**
	 * Shared by the dialogs, ViewAnswerAsync (which replaces it), BackgroundAsyncTask (which
	 * clears it on a successful save) and the Cancel button (which clears it).
	 */
	public List<ViewAnswerBean> viewAnswerBeans = new ArrayList<ViewAnswerBean>();
	private TableRow buttonHolderRow, answerHolderRow, noAnswerHolderRow;
	private final int textViewResourceId;
	private final Context context;
	/**
	 * Rebuilt for every dialog; the order views are added here is their top-to-bottom order in the
	 * dialog.
	 */
	private List<View> views;
	private QuestionListView questionListView = new QuestionListView();

	public QuestionRowAdapter(Context context, int textViewResourceId,
			List<QuestionBean> items, String URL, String userURL,
			String questionURL, String viewAnswerURL,QuestionListView questionListView) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
		// This URL receives both new answers and best-answer updates.
		answerURL = URL;
		this.userURL = userURL;
		this.questionURL = questionURL;
		this.viewAnswerURL = viewAnswerURL;
		this.questionListView = questionListView;
		this.textViewResourceId = textViewResourceId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is rebound in place instead of being inflated again.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.questionrow, null);
		}

		final QuestionBean q = items.get(position);

		// A null entry leaves the row's widgets as inflated or as last bound.
		if (q != null) {

			final GlobalStorage store = (GlobalStorage) context.getApplicationContext();

			final TextView tt = (TextView) v.findViewById(R.id.questionText);

			// Returning true consumes the touch, so the text only becomes selected and no further
			// touch handling runs.
			tt.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					tt.setSelected(true);
					return true;
				}
			});

			TextView ti = (TextView) v.findViewById(R.id.questionId);
			TextView pt = (TextView) v.findViewById(R.id.pointsText);

			final Button btnAction = (Button) v.findViewById(R.id.viewOption);

			tt.setText(q.getQuestionText());
			ti.setText(String.valueOf(q.getId().getId()));
			// The id is written into the row but kept out of the layout.
			ti.setVisibility(View.GONE);

			pt.setText(String.valueOf(q.getBountyPoint().intValue()) + " Pts");

			btnAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// The question is handed over through a static field, which must be set before
					// the activity starts.
					QuestionView.q=q;

					Intent intent = new Intent(context, QuestionView.class);
					intent.putExtra("qURL", questionURL);

					// Type 1 marks the signed-in user's own question; any other owner gives type
					// 2.
					if (q.getUserId().getId()==store.getSignedInUserId()) {
						intent.putExtra("type", 1);
					} else {
						intent.putExtra("type", 2);
					}

					context.startActivity(intent);

				}
			});

		}
		return v;
	}

	/***
	 * Class for action listener for the popup menu items
	 */
	public class ActionClickListener implements View.OnClickListener {
		/**
		 * The menu labels are matched by their text in creatMenu, so renaming one changes which
		 * action it triggers.
		 */
		private final CharSequence self[] = new CharSequence[] {
				"View question", "View answer", "remove" };
		private final CharSequence other[] = new CharSequence[] {
				"View question", "Give answer" };

		private final QuestionBean q;
		private final boolean isViewList;
		private String title = null;
		private final int type;
		private final MediaBean mediaBean;

		public ActionClickListener(QuestionBean q, boolean isViewList,
				MediaBean mediaBean, int type) {
			this.q = q;
			this.isViewList = isViewList;
			this.mediaBean = mediaBean;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// A type other than 1 or 2 shows no menu.
			switch (type) {
			case 1:
				creatMenu(self);
				break;

			case 2:
				creatMenu(other);
				break;
			}
		}

		private void creatMenu(final CharSequence[] items) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Options");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// "remove" does nothing. "View question" shows the text and tags, and every
					// other label ("View answer", "Give answer") leads to showAnswers.
					if (!items[item].equals("remove")) {
						if (items[item].equals("View question")) {
							String message = q.getQuestionText()+"\n\n"+"Tags : "+q.getQuestionTags();
							showQuestionDialog(message);
						} else {
							showAnswers();
						}
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}

		public void showAnswers() {
			// Give-answer mode opens the dialog at once with the current list; view mode opens it
			// only after the fetch finishes, from ViewAnswerAsync.onPostExecute.
			if (!isViewList) {
				title = "Give me a Answer for Question";
				viewAndGiveAnswerDialog(viewAnswerBeans);
			} else {
				title = "View Answer for your Question";
				getAnswers();
			}
		}

		private void showQuestionDialog(String message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Question");
			builder.setMessage(message);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});
			
			AlertDialog alert = builder.create();
			alert.show();	
			
		}

		private void getAnswers() {
			// The request carries only a copy of the question id and the viewAnswerList
			// identifier.
			AnswerBean answerBean = new AnswerBean();
			Id question = new Id();
			question.setId(q.getId().getId());
			question.setKind(q.getId().getKind());
			answerBean.setQuestionId(question);
			answerBean.setRequestIdentifier("viewAnswerList");

			ViewAnswerAsync viewAnswerAsync = new ViewAnswerAsync(this,viewAnswerURL);
			viewAnswerAsync.execute(answerBean);

		}

		public void viewAndGiveAnswerDialog(List<ViewAnswerBean> viewAnswerBeans) {

			views = new ArrayList<View>();

			if (!isViewList) {

				// The input row must be rebuilt before it is added below, so each dialog gets a
				// fresh EditText for Submit to read.
				initializeAnswerRow();
			}

			initializeButtonRow(isViewList);

			views.add(new AnswerCreator(getContext(), q, mediaBean));

			if (!isViewList) {

				views.add(answerHolderRow);

			} else {
				// An empty list, including the fallback after a failed fetch, shows a placeholder
				// row instead of answers.
				if (viewAnswerBeans.size() > 0) {
					views.add(new ViewAnswerCreator(getContext(),
							viewAnswerBeans));
				} else {
					noAnswerHolderRow = new TableRow(getContext());
					noAnswerHolderRow.setGravity(Gravity.CENTER);

					NoAnswerText = new TextView(getContext());
					NoAnswerText.setText("No answers had been given yet..");
					NoAnswerText.setTextColor(Color.WHITE);
					NoAnswerText.setTextSize(12f);

					noAnswerHolderRow.setPadding(10, 0, 0, 0);
					noAnswerHolderRow.addView(NoAnswerText);
					views.add(noAnswerHolderRow);
				}
			}

			views.add(buttonHolderRow);

			// Kept in a field because the Submit and Cancel listeners dismiss it.
			dialogBox = new DialogBox(getContext(), views,
					Direction.VERTICAL);
			
			// The title was chosen by showAnswers before this method ran.
			dialogBox.setTitle(title);

			dialogBox.show();
		}

		/**
		 * 
		 * This method is used to create the views for the buttons.
		 * 
		 */
		private void initializeButtonRow(final boolean isViewList) {

			buttonHolderRow = new TableRow(context);

			closeButton = new Button(context);
			closeButton.setText("Cancel");
			closeButton.setTextColor(Color.WHITE);
			closeButton.setTextSize(12f);
			closeButton.setBackgroundResource(R.drawable.btn_background);

			closeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Cancel closes the dialog and empties the shared list.
					dialogBox.dismiss();

					if (!isViewList) {
						viewAnswerBeans.clear();
					} else {
						viewAnswerBeans.clear();
					}

				}

			});

			submitButton = new Button(context);
			submitButton.setText("Submit");
			submitButton.setTextColor(Color.WHITE);
			submitButton.setTextSize(12f);
			submitButton.setBackgroundResource(R.drawable.btn_background);

			submitButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog is dismissed before the post; answerText still holds the typed
					// text afterwards.
					dialogBox.dismiss();

					if (!isViewList) {
						AnswerBean bean = new AnswerBean();
						bean.setAnswer(answerText.getText().toString());
						Id question = new Id();
						question.setId(q.getId().getId());
						question.setKind(q.getId().getKind());
						bean.setQuestionId(question);
						GlobalStorage store = (GlobalStorage) context.getApplicationContext();
						Id user = new Id();
						// The user id comes from the signed-in user, while its kind is copied from
						// the question author's id.
						user.setId(store.getSignedInUserId());
						user.setKind(q.getUserId().getKind());
						bean.setUserId(user);
						// A new answer starts with zero up and down votes and is not marked best.
						bean.setUpVotes(0);
						bean.setDownVotes(0);
						bean.setRequestIdentifier("saveAnswer");
						bean.setBestAnswer(false);

						// Passing the adapter lets the task clear viewAnswerBeans once the save
						// succeeds.
						BackgroundAsyncTask asyncTask = new BackgroundAsyncTask(QuestionRowAdapter.this,answerURL,context);
						asyncTask.execute(bean);
						
						
					} else {
						AnswerBean answerBean = new AnswerBean();
						// The whole current answer list is sent as one update.
						answerBean.setViewAnswers(viewAnswerBeans);

						answerBean.setRequestIdentifier("updateBestAnswer");
						BackgroundAsyncTask asyncTask = new BackgroundAsyncTask(
								QuestionRowAdapter.this, answerURL, context);
						asyncTask.execute(answerBean);
					}

				}
			});

			// Submit is added first, so it sits to the left of Cancel.
			buttonHolderRow.addView(submitButton,
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT);
			buttonHolderRow.addView(closeButton,
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT);
			buttonHolderRow.setGravity(Gravity.CENTER);
			buttonHolderRow.setPadding(10, 10, 10, 10);
		}

		private void initializeAnswerRow() {

			answerHolderRow = new TableRow(context);
			answercaptionText = new TextView(context);
			answercaptionText.setText("Your Answer : ");
			answercaptionText.setBackgroundColor(Color.BLACK);
			answercaptionText.setTextColor(Color.WHITE);
			answerText = new EditText(context);
			answerText.setTextSize(12f);
			answerText.setSingleLine(false);
			answerText.setMaxLines(2);
			// Width and height are fixed values, not derived from the screen.
			answerText.setWidth(170);
			answerText.setHeight(50);
			answerHolderRow.addView(answercaptionText,
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT);
			answerHolderRow.addView(answerText,
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT);
			answerHolderRow.setGravity(Gravity.LEFT);
			answerHolderRow.setPadding(10, 0, 10, 0);

		}

	}

	Handler activityTask = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	public class ViewAnswerAsync extends AsyncTask<AnswerBean, Void, List<ViewAnswerBean>> {

		private final Gson gson = new Gson();

		private final ProgressDialog dialog = new ProgressDialog(context);

		/**
		 * Despite its name, this holds the view-answer URL given to the constructor.
		 */
		private final String saveURL;
		private final ActionClickListener actionClickListener;
		private String errorDesc;

		public ViewAnswerAsync(ActionClickListener actionClickListener, String viewAnswerURL) {
			this.actionClickListener=actionClickListener;
			this.saveURL=viewAnswerURL;

		}

		@Override
		protected void onPreExecute() {

			dialog.setTitle("Please wait...");
			dialog.setMessage("Retrieving data ...");
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected List<ViewAnswerBean> doInBackground(final AnswerBean... params) {
			String response = null;
			try {
				
				// Only params[0] is posted; on an exception, response stays null.
				response = Request.doPost(saveURL, gson.toJson(params[0]));

			} catch (ClientProtocolException e) {
				errorDesc = e.getMessage();
			} catch (IOException e) {
				errorDesc = e.getMessage();
			}

			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds a
			// List of ViewAnswerBean rather than plain maps.
			final Type listType = new TypeToken<List<ViewAnswerBean>>() {
			}.getType();
			
			List<ViewAnswerBean> list = gson.fromJson(response, listType);
			
			// a failed request yields no list; fall back to an empty one
			viewAnswerBeans = list != null ? list : new ArrayList<ViewAnswerBean>();
			
			// The same list object is stored in the adapter and handed to onPostExecute.
			return viewAnswerBeans;
		}

		protected void onPostExecute(List<ViewAnswerBean> result) {
			dialog.dismiss();
			// A failed request is shown here, on the main thread.
			if (errorDesc != null) {
				AlertPopup.displayPopup(context, errorDesc);
			}
			
			// The dialog opens even after an error; with the empty fallback list it then shows the
			// "no answers" row.
			actionClickListener.viewAndGiveAnswerDialog(result);
		}
	}
}
