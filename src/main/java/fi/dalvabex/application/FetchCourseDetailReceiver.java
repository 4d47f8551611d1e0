/*
 * Advances FetchCourseDetailService's course-detail queue. Each DETAILED_COURSE broadcast removes
 * the head of pendingCourses and asks the service to fetch the next course. HTTP broadcasts are
 * only logged.
 */
package fi.dalvabex.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fi.dalvabex.utils.DebugLog;

class FetchCourseDetailReceiver extends BroadcastReceiver {

	final FetchCourseDetailService service;

	FetchCourseDetailReceiver(FetchCourseDetailService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.compareTo("DETAILED_COURSE") == 0) {
			DebugLog.logDebug("FetchCourseDetailService", "COURSE_RESULT_BROADCAST");
			// The empty check keeps a stray broadcast from removing from an empty list, and
			// fetchNext runs only after an item was removed.
			if (!service.pendingCourses.isEmpty()) {
				service.pendingCourses.remove(0);
				service.fetchNext();
			}
		}

		else if (action.compareTo("HTTP") == 0) {
			DebugLog.logDebug("FetchCourseDetailService", "HTTP_BROADCAST received");

			
		}

	}// onReceive
}// receiver
