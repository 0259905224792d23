/*
 * Describes one question: its Id, text, tags, the asking user's Id, bounty points, closed flag and
 * a nested MediaBean. QuestionCreator fills the text, tags, bounty and user through setters before
 * QuestionAsyncTask sends the question.
 */
package com.lanvevo.android.askaquestion.beans;

import com.lanvevo.android.askaquestion.json.Id;
import com.lanvevo.android.askaquestion.service.Gson;

public class QuestionBean extends Gson<QuestionBean>{

	public QuestionBean() {	}
	
		public Id id;
		public String questionText;
		public String questionTags;
		public Id userId;
		/**
		 * A boxed Double that may be null. After a successful save, QuestionAsyncTask subtracts it
		 * from the stored points.
		 */
		public Double bountyPoint;
		public boolean closed;
		
		/**
		 * Stays null unless setMedia is called; neither argument constructor sets it.
		 */
		public MediaBean media;
		
		public Id getId() {
			return id;
		}
		public void setId(Id id) {
			this.id = id;
		}
		public String getQuestionText() {
			return questionText;
		}
		public void setQuestionText(String questionText) {
			this.questionText = questionText;
		}	
		public String getQuestionTags() {
			return questionTags;
		}
		public void setQuestionTags(String questionTags) {
			this.questionTags = questionTags;
		}	
		public Id getUserId() {
			return userId;
		}
		public void setUserId(Id userId) {
			this.userId = userId;
		}	
		
		public Double getBountyPoint() {
			return bountyPoint;
		}
		public void setBountyPoint(Double bountyPoint) {
			this.bountyPoint = bountyPoint;
		}	
		public boolean isClosed() {
			return closed;
		}
		public void setClosed(boolean closed) {
			this.closed = closed;
		}
		public MediaBean getMedia() {
			return media;
		}
		public void setMedia(MediaBean media) {
			this.media = media;
		}

		/**
		 * Sets the text, tags, bounty and closed flag from its arguments; the Id fields and media
		 * remain null whatever is passed.
		 */
		public QuestionBean(Long id,
				String questionText, String questionTags, Long categoryId,
				Long imageBlobId, Long soundBlobId, Long userId,
				Double bountyPoint, boolean closed) {
			super();			
			this.questionText = questionText;
			this.questionTags = questionTags;			
			this.bountyPoint = bountyPoint;
			this.closed = closed;
		}
		
		/**
		 * Works the same as the constructor above, but takes no id argument.
		 */
		public QuestionBean(String questionText,
				 String questionTags, Long categoryId,
				Long imageBlobId, Long soundBlobId, Long userId,
				Double bountyPoint, boolean closed) {
			super();			
			this.questionText = questionText;
			this.questionTags = questionTags;			
			this.bountyPoint = bountyPoint;
			this.closed = closed;
		}

		
}
