/*
 * Holds one error as a numeric code, a type string and a message, filled either by the
 * three-argument constructor or by the setters after the empty one; nothing is validated.
 */
package com.lanvevo.android.askaquestion.json;

public class Error {
	private int errorCode;
	private String errorType;
	private String errorStr;
	
	public Error(){
		
	}
	
	public Error(int code, String type, String error){
		this.errorCode = code;
		this.errorType = type;
		this.errorStr = error;
	}
	
	public void setErrorCode(int code){
		this.errorCode = code;
	}
	
	public void setErrorType(String type){
		this.errorType = type;
	}
	
	public void setErrorStr(String errorStr){
		this.errorStr = errorStr;
	}
	
	public int getErrorCode(){
		return this.errorCode;
	}
	
	public String getErrorType(){
		return this.errorType;
	}
	
	public String getErrorStr(){
		return this.errorStr;
	}
}
