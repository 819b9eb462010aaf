package com.s1.lib.plugin;

import java.util.Map;

import org.json.JSONObject;

/**
 * The outcome of a plugin call: a status and an optional message of any type.
 */
public class PluginResult {

	public enum Status {
		OK, SHIFT, WAIT, CANCEL, ERROR
	}

	private final Status status;
	private final Object message;

	public PluginResult(Status status) {
		this(status, null);
	}

	public PluginResult(Status status, Object message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	/** The message as text; a map comes as its JSON form. */
	public String getMessage() {
		if (message == null) {
			return null;
		}
		if (message instanceof Map) {
			// E.g. a map {uid=7} gives {"uid":"7"}; other types use toString.
			return new JSONObject((Map<?, ?>) message).toString();
		}
		return message.toString();
	}

	public Object getRawMessage() {
		// The message as given, not converted.
		return message;
	}
}
