/*
 * Stand-in for the analytics servers the code names (the v2 collector, which the report service
 * also sends its queued reports to, and the v1 tracker on stat.tracker.example), which cannot be
 * had here. Records what it receives and answers from the request.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AnalyticsEndpoints {

	/** The collector's path (SDKConfig.DGC_SERVER_URL). */
	public static final String COLLECTOR = "v2";

	/** Each collector record, split on the sender's separator '|', in arrival order. */
	public static final List<List<String>> records = Collections.synchronizedList(new ArrayList<List<String>>());

	private AnalyticsEndpoints() {
	}

	static void register(StandInServer s) {
		records.clear();
		s.route(COLLECTOR, req -> {
			int n = 0;
			for (String line : req.body.split("\n")) {
				if (!line.isEmpty()) {
					records.add(Arrays.asList(line.split("\\|", -1)));
					n++;
				}
			}
			return StandInServer.Answer.text("received " + n);
		});
	}
}
