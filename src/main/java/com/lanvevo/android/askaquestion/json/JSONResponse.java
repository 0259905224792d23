/*
 * Carries a reply as a type string, a data payload already encoded as JSON text, and an Error.
 * That Error is this package's class, not java.lang.Error, because same-package names take
 * precedence.
 */
package com.lanvevo.android.askaquestion.json;

public class JSONResponse {
	private String responseType;
	private String data;
	private Error error;
	public JSONResponse(){
		
	}
	
	public JSONResponse(String type,String dataJson,Error errorObj){
		this.responseType = type;
		this.data = dataJson;
		this.error = errorObj;
	}
	
	public void setError(Error errorObj){
		this.error = errorObj;
	}
	
	public void setResponseType(String type){
		this.responseType = type;
	}
	
	public void setData(String dataJson){
		this.data = dataJson;
	}
	
	public String getData(){
		return this.data;
	}
	
	public Error getError(){
		return this.error;
	}
	
	public String getResponseType(){
		return this.responseType;
	}
}
