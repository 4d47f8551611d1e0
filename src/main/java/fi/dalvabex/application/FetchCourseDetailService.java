/*
 * Finds the favourite layouts that have no detailed course rows in the local database and asks
 * HttpService for their details, taking the head of the pending list each time. onCreate opens the
 * database and registers the receiver for the "DETAILED_COURSE" and "HTTP" local broadcasts.
 * onStartCommand rebuilds the pending list and calls fetchNext, which stops the service once the
 * list is empty. onDestroy unregisters the receiver and closes the database, so the database is
 * open for the whole time the service runs.
 */
package fi.dalvabex.application;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import fi.dalvabex.utils.CourseEntry;
import fi.dalvabex.utils.RequestType;

import java.util.ArrayList;

/**
 * Fetches, one request at a time, the details of every favourite layout that are not cached yet,
 * and stops itself when none is left.
 */
public class FetchCourseDetailService extends Service {

	/**
	 * The queue of layouts still to fetch; its first entry is the request in flight.
	 */
	final ArrayList<CourseEntry> pendingCourses = new ArrayList<CourseEntry>();
	private DatabaseDataSource database = null;
	private final FetchCourseDetailReceiver receiver = new FetchCourseDetailReceiver(this);

	/**
	 * Sends a request for the head entry only, leaving it in the list. An empty list stops the
	 * service, so a start with nothing uncached ends at once.
	 */
	final void fetchNext() {
		if (pendingCourses.isEmpty()) {
			stopSelf();
			return;
		}
		Intent intent = new Intent(this, HttpService.class);
		intent.putExtra("HttpPost", RequestType.DETAILED_COURSE_INFO);
		intent.putExtra("detailed_course", pendingCourses.get(0).courseId);
		intent.putExtra("layout_id", pendingCourses.get(0).layoutId);
		startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		database = new DatabaseDataSource(getApplicationContext());
		database.open();
		IntentFilter filter = new IntentFilter();
		filter.addAction("DETAILED_COURSE");
		filter.addAction("HTTP");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start rebuilds the list from scratch, so a repeated start does not queue the same
		// layout twice.
		pendingCourses.clear();
		ArrayList<CourseEntry> favourites = new ArrayList<CourseEntry>();
		database.loadFavoriteCourses(favourites);
		for (CourseEntry course : favourites) {
			// A count of zero means the layout's details are not cached yet.
			if (database.countDetailedCourses(course.layoutId) == 0) {
				pendingCourses.add(course);
			}
		}
		fetchNext();
		// Not sticky: if the process is killed, the system does not restart the service on its
		// own.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		database.close();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
