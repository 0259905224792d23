package com.lanvevo.AccessoryDroid.Dialog;

/**
 * Both callbacks are empty, so a subclass can override just one.
 */
public class PostJobListener1 implements IPostJobListener1 {

	@Override
	public void onOkClick(String text) {
		
	}

	@Override
	public void onCancelClick() {
		
	}

}
