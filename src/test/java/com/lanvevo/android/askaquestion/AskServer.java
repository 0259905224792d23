/*
 * Test helpers that create an ask-a-question user on the server and make the app treat that user
 * as signed in.
 */
package com.lanvevo.android.askaquestion;

import org.robolectric.RuntimeEnvironment;

import com.lanvevo.android.askaquestion.beans.UserBean;
import com.lanvevo.android.askaquestion.service.GlobalStorage;
import com.lanvevo.android.askaquestion.service.Request;
import com.google.gson.Gson;

/**
 * Users registered on the ask-a-question server as Settings registers them, and signed in on this
 * device as StartUp signs a known device in.
 */
public class AskServer {

	public static UserBean register(String name) throws Exception {
		UserBean bean = new UserBean();
		bean.setUserName(name);
		// The nano-time suffix gives every call its own device id, so repeated names still
		// register as separate users.
		bean.setDeviceId(name + System.nanoTime());
		bean.setRequestIdentifier("saveSettings");
		String url = RuntimeEnvironment.getApplication().getString(R.string.settingsURL);
		return new Gson().fromJson(Request.doPost(url, new Gson().toJson(bean)), UserBean.class);
	}

	public static UserBean signIn(UserBean user) {
		GlobalStorage store = (GlobalStorage) RuntimeEnvironment.getApplication();
		// Only the id and points are copied into the application object, which is where the
		// screens read the signed-in user from.
		store.setUserId(user.getId().getId());
		store.setPoints(user.getPoints());
		return user;
	}
}
