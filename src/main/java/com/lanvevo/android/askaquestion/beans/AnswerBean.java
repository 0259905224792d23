/*
 * Holds one answer to a question: its text, the question's and author's ids, vote counts, the best
 * mark and a list of ViewAnswerBean entries. Fields are public and also have accessors, so both
 * routes read and write the same values.
 */
package com.lanvevo.android.askaquestion.beans;

import com.lanvevo.android.askaquestion.json.Id;
import com.lanvevo.android.askaquestion.service.Gson;

import java.util.List;

/**
 * An answer of a user to a question; viewAnswers carries the answers whose best mark is sent back.
 */
public class AnswerBean extends Gson<AnswerBean> {
	public String answer;
	public Id questionId;
	public Id userId;
	/**
	 * The primitive counts and the best flag start at 0 and false when not set.
	 */
	public int upVotes;
	public int downVotes;
	public boolean bestAnswer;
	public List<ViewAnswerBean> viewAnswers;

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public Id getQuestionId() {
		return questionId;
	}

	public void setQuestionId(Id questionId) {
		this.questionId = questionId;
	}

	public Id getUserId() {
		return userId;
	}

	public void setUserId(Id userId) {
		this.userId = userId;
	}

	public int getUpVotes() {
		return upVotes;
	}

	public void setUpVotes(int upVotes) {
		this.upVotes = upVotes;
	}

	public int getDownVotes() {
		return downVotes;
	}

	public void setDownVotes(int downVotes) {
		this.downVotes = downVotes;
	}

	public boolean isBestAnswer() {
		return bestAnswer;
	}

	public void setBestAnswer(boolean bestAnswer) {
		this.bestAnswer = bestAnswer;
	}

	/**
	 * Returns the stored list itself, not a copy; it is null until set.
	 */
	public List<ViewAnswerBean> getViewAnswers() {
		return viewAnswers;
	}

	public void setViewAnswers(List<ViewAnswerBean> viewAnswers) {
		this.viewAnswers = viewAnswers;
	}
}
