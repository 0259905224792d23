/*
 * Builds a table of answers in its constructor: a black header row with Username, Answer, Yes and
 * No captions, then one row per ViewAnswerBean with its user name, answer text, a yes button and a
 * no button. The buttons are kept in the yesButton and noButton arrays, indexed like the bean
 * list, so each ClickListener finds its row's button by position. Picking yes changes the bean
 * itself in the caller's list, which is how the choice of best answer leaves this view.
 */
package com.lanvevo.android.askaquestion.intents;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvevo.android.askaquestion.R;
import com.lanvevo.android.askaquestion.beans.ViewAnswerBean;

import java.util.List;

/**
 * The display panel for the Answers
 */

public class ViewAnswerView extends TableLayout {
    /**
     * Same length and order as the bean list; filled in the constructor and read by ClickListener.
     */
    Button[] yesButton;
    Button[] noButton;

    public ViewAnswerView(Context context, List<ViewAnswerBean> viewAnswerBeans) {
        super(context);
        TableRow.LayoutParams p = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The rows go into an inner TableLayout, which is then added as this view's only child.
        TableLayout tableLayout = new TableLayout(context);
        TableRow captions = new TableRow(context);
        TextView usersName = new TextView(context);
        usersName.setText("Username");
        usersName.setBackgroundColor(Color.BLACK);
        usersName.setTextColor(Color.WHITE);
        // Header cells are set 10 pixels wider than the matching row cells: 75 against 65 and 115
        // against 105.
        usersName.setWidth(75);
        TextView answer = new TextView(context);
        answer.setText("Answer");
        answer.setBackgroundColor(Color.BLACK);
        answer.setTextColor(Color.WHITE);
        answer.setWidth(115);

        TextView yesTextView = new TextView(context);
        yesTextView.setText("Yes");
        yesTextView.setBackgroundColor(Color.BLACK);
        yesTextView.setTextColor(Color.WHITE);
        yesTextView.setPadding(15, 0, 10, 0);

        TextView noTextView = new TextView(context);
        noTextView.setText("No");
        noTextView.setBackgroundColor(Color.BLACK);
        noTextView.setTextColor(Color.WHITE);
        noTextView.setPadding(15,0,10,0);

        captions.addView(usersName, p);
        captions.addView(answer, p);
        captions.addView(yesTextView, p);
        captions.addView(noTextView, p);
        captions.setPadding(10,10,10,10);

        tableLayout.addView(captions);

        // All arrays are sized to the list, so an empty list gives only the header row and no
        // buttons.
        TableRow[] rows = new TableRow[viewAnswerBeans.size()];
        TextView[] answers = new TextView[viewAnswerBeans.size()];
        TextView[] usersAns = new TextView[viewAnswerBeans.size()];
        yesButton = new Button[viewAnswerBeans.size()];
        noButton = new Button[viewAnswerBeans.size()];

        for (int i = 0; i < viewAnswerBeans.size(); i++) {
            rows[i] = new TableRow(context);

            usersAns[i] = new TextView(context);
            usersAns[i].setText(viewAnswerBeans.get(i).getUserName());
            usersAns[i].setBackgroundColor(Color.BLACK);
            usersAns[i].setTextColor(Color.WHITE);
            usersAns[i].setTextSize(14);
            usersAns[i].setWidth(65);

            answers[i] = new TextView(context);
            answers[i].setText(viewAnswerBeans.get(i).getAnswer());
            answers[i].setBackgroundColor(Color.BLACK);
            answers[i].setTextColor(Color.WHITE);
            answers[i].setTextSize(14);
            answers[i].setWidth(105);

            yesButton[i] = new Button(context);
            yesButton[i].setWidth(30);
            yesButton[i].setHeight(30);
            // A bean already marked best starts with btn_check_on and is set unclickable; every
            // other row starts with btn_check_on_disable.
            if (viewAnswerBeans.get(i).isBestAnswer()) {
                yesButton[i].setBackgroundResource(R.drawable.btn_check_on);
                yesButton[i].setClickable(false);
            } else {
                yesButton[i].setBackgroundResource(R.drawable.btn_check_on_disable);
            }

            noButton[i] = new Button(context);
            noButton[i].setBackgroundResource(R.drawable.button_cancel);

            rows[i].addView(usersAns[i], p);
            rows[i].addView(answers[i], p);
            // Buttons are added without the shared wrap-content params, unlike the text cells.
            rows[i].addView(yesButton[i]);
            rows[i].addView(noButton[i]);
            rows[i].setPadding(10,5,10,5);
            tableLayout.addView(rows[i]);
        }

        // Listeners are attached in a second pass, after every row exists; each one captures its
        // row index i and a yes or no flag.
        for (int i = 0; i < viewAnswerBeans.size(); i++) {
            yesButton[i].setOnClickListener(new ClickListener(i,true,context,viewAnswerBeans));
            noButton[i].setOnClickListener(new ClickListener(i, false, context, viewAnswerBeans));
        }
        addView(tableLayout);
    }

    /**
     * Acts on one row: its yes button shows as checked and marks the row's bean as the best
     * answer; its no button leaves the row as it was.
     */
    public class ClickListener implements OnClickListener {

        /**
         * Index into both the bean list and the button arrays.
         */
        int position;
        Context context;
        boolean whichButton;
        List<ViewAnswerBean> viewAnswerBeans;

        public ClickListener(int position, boolean whichButton, Context context, List<ViewAnswerBean> viewAnswerBeans) {
            this.position = position;
            this.whichButton = whichButton;
            this.context = context;
            this.viewAnswerBeans = viewAnswerBeans;
        }

        public void onClick(View arg0) {
            if (!whichButton) {
                return;
            }
            // Marks this row's answer as the best one
            yesButton[position].setBackgroundResource(R.drawable.btn_check_on);
            yesButton[position].setClickable(false);
            // Changes the bean in the list passed to the constructor, so the caller can read the
            // choice from it; other beans already marked best keep their flag.
            viewAnswerBeans.get(position).setBestAnswer(true);
        }
    }
}
