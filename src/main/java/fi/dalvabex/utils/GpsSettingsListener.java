/*
 * A dialog button listener that opens the system location-source settings screen with the Context
 * passed at construction; promptEnableGps attaches it as the positive button.
 */
package fi.dalvabex.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Launches Settings intent when the positive button is clicked.
 */
final class GpsSettingsListener implements DialogInterface.OnClickListener {
    final Context context;

    GpsSettingsListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }
}
