/*
 * Holds one answer as shown to users: its Id, its text, the author's Id and name, and whether it
 * is marked best. The author's name is kept in the capitalised field UserName, which getUserName
 * and setUserName read and write.
 */
package com.lanvevo.android.askaquestion.beans;

import com.lanvevo.android.askaquestion.json.Id;
import com.lanvevo.android.askaquestion.service.Gson;

public class ViewAnswerBean extends Gson<ViewAnswerBean>{
	
	public ViewAnswerBean() { }
	
	public Id answerId;
	public String answer;
	public String UserName;
	public Id userId;
	public boolean bestAnswer;

	public ViewAnswerBean(Id answerId, String answer, Id userId,
			String userName, boolean bestAnswer) {
		super();
		this.answerId = answerId;
		this.answer = answer;
		this.userId = userId;
		UserName = userName;
		this.bestAnswer = bestAnswer;
	}
	
	public Id getUserId() {
		return userId;
	}

	public void setUserId(Id userId) {
		this.userId = userId;
	}

	public Id getAnswerId() {
		return answerId;
	}
	public void setAnswerId(Id answerId) {
		this.answerId = answerId;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}	
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public boolean isBestAnswer() {
		return bestAnswer;
	}
	/**
	 * The argument named checked becomes bestAnswer.
	 */
	public void setBestAnswer(boolean checked) {
		this.bestAnswer = checked;
	}
}
