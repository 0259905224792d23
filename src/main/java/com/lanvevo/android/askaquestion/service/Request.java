/*
 * Static helpers that send HTTP POST requests to a server and return the reply, either as a
 * trimmed string or as a raw stream. Two helpers post a JSON string, one through URLConnection and
 * one through Apache HttpClient. The others post a UTF-8 form with a requestType field, a
 * multipart question with optional image and sound files, or a form asking for one question's file
 * content. Each call builds its own client and connection, so calls share no state. Every method
 * blocks until the reply arrives, which is why MediaWidget calls serveFileRequest from an
 * AsyncTask.
 */
package com.lanvevo.android.askaquestion.service;

import android.util.Log;

import com.lanvevo.android.askaquestion.beans.QuestionBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Request {

	public static String post(String url, String jsonData) throws IOException {
		URL passUrl = new URL(url);
		URLConnection conn = passUrl.openConnection();
		conn.setRequestProperty("Content-Type", "application/json");
		// setDoOutput(true) makes the connection send a request body, which for an HTTP URL turns
		// the request into a POST; the writer uses the platform default charset.
		conn.setDoOutput(true);
		OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
		wr.write(jsonData);
		wr.flush();

		// Get the response
		BufferedReader rd = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));
		StringBuffer sb = new StringBuffer();
		String line;
		// readLine drops line terminators, so a multi-line reply comes back joined into one line,
		// and an empty body yields an empty string rather than null.
		while ((line = rd.readLine()) != null) {
			sb.append(line);
		}
		rd.close();

		return sb.toString();
	}

	public static String doPost(String url,String jsonData) throws ClientProtocolException, IOException
	{
		
        HttpClient httpclient = new DefaultHttpClient();
  
        // Only connection setup is limited to 10000 ms; no socket read timeout is set, so a slow
        // reply can still block.
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000); //Timeout Limit
        HttpPost request = new HttpPost(url);  
        StringEntity s = new StringEntity(jsonData);
        s.setContentType("application/json");       
        
        request.setEntity(s);
       
        HttpResponse response = httpclient.execute(request);
        HttpEntity resEntity = response.getEntity();

        // Stays null when the response carries no entity, so callers must handle a null result.
        String s1 = null;
        
        if (resEntity != null) {
              
           s1=EntityUtils.toString(resEntity).trim();
           Log.i("RESPONSE",s1);
        }
        
		return s1;
	}

	public static String serveSimpleRequest(String url, String requestType)
			throws ClientProtocolException, IOException {
		String s = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("requestType", requestType));

		// With a requestType of "list", for example, the body sent is requestType=list, encoded as
		// UTF-8 form data.
		UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);

		postRequest.setEntity(ent);
		HttpResponse responsePOST = httpClient.execute(postRequest);

		HttpEntity resEntity = responsePOST.getEntity();

		if (resEntity != null) {
			s = EntityUtils.toString(resEntity).trim();
			Log.i("RESPONSE", s);
		}

		return s;

	}

	

	public static String questionMultipartRequest(String url, String imgFilePath, String soundFilePath,QuestionBean bean)
			throws ClientProtocolException, IOException
	{
		String s = null;

		// new File throws on a null path, so both paths must be non-null even when no file is
		// meant to be sent.
		File imgFile = new File(imgFilePath);
		FileBody imgFileBody = new FileBody(imgFile);
	
		File soundFile = new File(soundFilePath);
		FileBody soundFileBody = new FileBody(soundFile);


		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost(url);
		StringBody sb1 = new StringBody(bean.getQuestionText());
		StringBody sb2 =new StringBody(bean.getQuestionTags());
		StringBody sb3 =new StringBody(String.valueOf(bean.getBountyPoint()));
		// getUserId() must return non-null; only its numeric id is sent, as text.
		StringBody sb4 =new StringBody(String.valueOf(bean.getUserId().getId()));
		MultipartEntity multipartContent = new MultipartEntity();
		
		// A file is attached only if it exists on disk, while the four text parts are always sent.
		if(imgFile.exists()){
			multipartContent.addPart("imgFile", imgFileBody);
		}
		if(soundFile.exists()){
		multipartContent.addPart("soundFile", soundFileBody);
		}
		multipartContent.addPart("questionText", sb1);
		multipartContent.addPart("questionTags", sb2);
		multipartContent.addPart("bountyPoint", sb3);
		multipartContent.addPart("userId",sb4);
	

		postRequest.setEntity(multipartContent);
		HttpResponse res = httpClient.execute(postRequest);

		HttpEntity resEntity = res.getEntity();

		if (resEntity != null) {
			s = EntityUtils.toString(resEntity).trim();
			Log.i("RESPONSE", s);
		}

		return s;

	}
	
	
	public static InputStream serveFileRequest(String url, long questionId,String requestType)
			throws ClientProtocolException, IOException {
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("questionId", String.valueOf(questionId)));
		params.add(new BasicNameValuePair("requestType",requestType));

		UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);

		postRequest.setEntity(ent);
		HttpResponse responsePOST = httpClient.execute(postRequest);

		// The content stream is returned unread, so the caller owns it and must read and close it;
		// a response without an entity throws NullPointerException here.
		InputStream inputStream = responsePOST.getEntity().getContent();
		// available() counts only bytes readable without blocking, not the whole file, so the
		// logged number is a lower bound.
		Log.i("Bytes", String.valueOf(inputStream.available()));
		return inputStream;

	}



}
