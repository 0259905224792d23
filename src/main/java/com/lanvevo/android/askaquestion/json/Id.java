/*
 * Mutable bean pairing a numeric id with a kind string; every access goes through its plain
 * getters and setters.
 */
package com.lanvevo.android.askaquestion.json;

/**
 * A stored entity's key: its numeric id and its kind, such as "User" or "Question".
 */
public class Id {
	private long id;
	private String kind;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}
}
