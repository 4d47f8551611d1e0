/*
 * Drives the settings screen under Robolectric against a freshly opened and initialised database,
 * with both location providers reported off. Each test taps a row and then checks two things: the
 * value stored in the database and what the screen shows. The GPS row is tapped twice to cover
 * both directions. The start-hole row opens a list dialog, and the pick is stored as text.
 */
package fi.dalvabex.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import fi.dalvabex.Phone;
import fi.dalvabex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Phone phone = new Phone();
	private DatabaseDataSource db;
	private SettingsActivity settings;

	@Before
	public void openSettings() {
		db = new DatabaseDataSource(phone.app);
		db.open();
		db.initializeSettings();
		// Both providers are switched off before the activity starts, so turning GPS on has to
		// produce the providers-disabled prompt that the first test checks.
		LocationManager locations = (LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		settings = phone.start(SettingsActivity.class);
	}

	/**
	 * label is a string resource id. The click goes to the parent of the view showing that text,
	 * so the whole row receives it rather than the label alone.
	 */
	private void clickRow(int label) {
		((View) Phone.withText(settings.getWindow().getDecorView(), settings.getString(label)).getParent()).performClick();
		phone.settle();
	}

	@Test
	public void gpsRowTogglesTheStoredFlagAndPromptsWhenTurnedOnWithNoProvider() {
		CheckBox gps = settings.findViewById(R.id.gps_checkbox);
		// After setup the box is expected to be checked. The first tap turns GPS off and must not
		// prompt. The second turns it on with no provider enabled and must prompt.
		assertTrue(gps.isChecked());

		clickRow(R.string.use_gps);
		assertFalse(gps.isChecked());
		assertFalse(db.isGpsEnabled());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		clickRow(R.string.use_gps);
		assertTrue(db.isGpsEnabled());
		assertEquals(settings.getString(R.string.gps_providers_disabled),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void startHoleDialogListsEighteenHolesAndStoresTheChoice() {
		clickRow(R.string.default_start_hole);
		ListView holes = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		assertEquals(18, holes.getCount());

		// Position 4 is the fifth row, so both the stored text and the shown text become "Hole
		// #5", and the dialog is expected to close after the pick.
		holes.performItemClick(null, 4, 4);
		phone.settle();
		assertEquals("Hole #5", db.getStartHole());
		assertEquals("Hole #5", ((TextView) settings.findViewById(R.id.start_hole_secondary_text)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
