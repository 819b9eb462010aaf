/*
 * Stand-in for Tencent MTA's com.tencent.stat.StatService (a vendor jar no registry here serves):
 * only the members the code calls. It keeps what it is told in memory and sends nothing.
 */
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class StatService {

	/** What the app told MTA, in order: "resume", "pause", or "event:<id> <properties>". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void onResume(Context context) {
		calls.add("resume");
	}

	public static void onPause(Context context) {
		calls.add("pause");
	}

	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
		calls.add("event:" + eventId + " " + properties);
	}
}
