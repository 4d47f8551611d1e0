package fi.dalvabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the phone around the app under Robolectric: runs the main looper, hosts each service the
 * app starts (one instance per class while it runs, destroyed once it stops) and opens the
 * activities the app starts.
 */
public final class Phone {
	public final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private int startId = 0;

	public Phone() {
		// A fresh process: the broadcast library's singleton must not keep earlier tests' receivers.
		try {
			Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// An AsyncTask's background part runs on the thread that executes it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Runs the main looper, with its clock, until the app and its services are quiet. */
	public void settle() {
		for (int quiet = 0; quiet < 3;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			quiet = hostServices() ? 0 : quiet + 1;
		}
	}

	public <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	public <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Opens the activity the app started last, or returns null when it started none. */
	public Activity follow() {
		// The shadow hands out the newest start first; the older ones are passed over.
		Intent intent = shadowOf(app).getNextStartedActivity();
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		return start(classOf(intent, Activity.class), intent);
	}

	/** The view that shows the given text, as a user finds a button or a row by its label. */
	public static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the view of the activity that shows the given text. */
	public void click(Activity activity, String text) {
		withText(activity.getWindow().getDecorView(), text).performClick();
		settle();
	}

	/** Opens the app's database file for a test to read. */
	public SQLiteDatabase database() {
		return SQLiteDatabase.openDatabase(app.getDatabasePath("dalvabex.db").getPath(), null, 0);
	}

	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> type) {
		ServiceController<? extends Service> controller = services.get(type.getName());
		return controller == null ? null : (T) controller.get();
	}

	private boolean hostServices() {
		boolean busy = false;
		ShadowApplication shadowApp = shadowOf(app);
		for (Intent stopped; (stopped = shadowApp.getNextStoppedService()) != null;) {
			ServiceController<? extends Service> controller = services.remove(stopped.getComponent().getClassName());
			if (controller != null) {
				controller.destroy();
			}
		}
		destroyStopped();
		for (Intent intent; (intent = shadowApp.getNextStartedService()) != null;) {
			busy = true;
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				// Android delivers onCreate and the first onStartCommand back to back, with no
				// other main-thread work between them (the controller's create() would idle).
				controller = Robolectric.buildService(classOf(intent, Service.class), intent);
				controller.get().onCreate();
				services.put(name, controller);
			}
			controller.get().onStartCommand(intent, 0, ++startId);
			destroyStopped();
		}
		return busy;
	}

	private void destroyStopped() {
		for (String name : new ArrayList<>(services.keySet())) {
			if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
				services.remove(name).destroy();
			}
		}
	}

	private static <T> Class<? extends T> classOf(Intent intent, Class<T> base) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(base);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
