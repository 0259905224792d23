package com.lanvevo.AccessoryDroid.Dialog;

/**
 * Callback pair for a dialog: OK passes a text string, cancel passes nothing.
 */
public interface IPostJobListener1 {
	public void onOkClick(String text);

	public void onCancelClick();
}
