/*
 * Wraps a ViewAnswerView built from the given answer beans inside a LinearLayout, so the answer
 * table can be placed on a screen as a single view.
 */
package com.lanvevo.android.askaquestion.intents;

import android.content.Context;
import android.widget.LinearLayout;

import com.lanvevo.android.askaquestion.beans.ViewAnswerBean;

import java.util.List;

/**
 * Custom View to display the Answers from the list form
 */

public class ViewAnswerCreator extends LinearLayout {
    public ViewAnswerCreator(Context context, List<ViewAnswerBean> viewAnswerBeans) {
        super(context);
        ViewAnswerView viewAnswerView = new ViewAnswerView(context, viewAnswerBeans);
        addView(viewAnswerView);
    }
}
