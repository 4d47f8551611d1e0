/*
 * Reacts to the "LOGIN", "HTTP" and "FRIEND" broadcasts during sign-in and updates the
 * SignInActivity's database, friends list and controls. A successful LOGIN stores the signed-in
 * state, loads the friend ids into activity.friends and calls fetchFriendsInfo. Each successful
 * FRIEND broadcast then removes the head of that list and calls fetchFriendsInfo again, and the
 * controls are re-enabled only once a FRIEND broadcast finds the list empty. Every failure path
 * hides the progress view, re-enables the login button and both editors, and shows a toast.
 */
package fi.dalvabex.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import fi.dalvabex.R;
import fi.dalvabex.utils.DebugLog;

class SignInReceiver extends BroadcastReceiver {
    final SignInActivity activity;

    SignInReceiver(SignInActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions are matched exactly. Any other action falls through every branch and does
        // nothing.
        if (action.compareTo("FRIEND") == 0){
            String errorMessage = intent.getStringExtra("friends");
            // A non-null extra is an error text, shown as a toast; the controls are enabled again
            // so sign-in can be retried.
            if(errorMessage == null){
                DebugLog.logDebug("SignInActivity", "FRIEND_INFO_BROADCAST message reveiced!");
                // Example: with two ids, two successful FRIEND broadcasts remove both, and only a
                // third finds the list empty and re-enables the controls.
                if(!activity.friends.isEmpty()){
                    // Fetch friend information until the list is empty
                    activity.friends.remove(0);
                    activity.fetchFriendsInfo();
                } else {
                    // Friend data is fetched, re-enable the sign in controls
                    activity.findViewById(R.id.progress_layout).setVisibility(View.INVISIBLE);
                    activity.findViewById(R.id.login).setEnabled(true);
                    activity.findViewById(R.id.username_editor).setEnabled(true);
                    activity.findViewById(R.id.password_editor).setEnabled(true);
                }
            } else {
                activity.findViewById(R.id.progress_layout).setVisibility(View.INVISIBLE);
                activity.findViewById(R.id.login).setEnabled(true);
                activity.findViewById(R.id.username_editor).setEnabled(true);
                activity.findViewById(R.id.password_editor).setEnabled(true);
                Toast.makeText(activity.getApplicationContext(), intent.getStringExtra("friends"), Toast.LENGTH_LONG).show();
            }
        } else if (action.compareTo("HTTP") == 0){
            DebugLog.logDebug("SignInActivity", "HTTP_BROADCAST received");
            // A missing extra counts as failure. A true result does nothing here, and the flow
            // goes on through the other broadcasts.
            boolean result = intent.getBooleanExtra("http_result", false);
            if(!result){
                activity.findViewById(R.id.progress_layout).setVisibility(View.INVISIBLE);

                activity.findViewById(R.id.login).setEnabled(true);
                activity.findViewById(R.id.username_editor).setEnabled(true);
                activity.findViewById(R.id.password_editor).setEnabled(true);

                // Records the user as signed out but still stores the typed username.
                activity.database.updateSignedIn(false);
                activity.database.updateUsername(activity.username);

                Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.network_timeout), Toast.LENGTH_LONG).show();
            }
        } else if (action.compareTo("LOGIN") == 0){
            DebugLog.logDebug("SignInActivity", "LOGIN_BROADCAST reveiced!");
            // A null login_info means the login succeeded. Otherwise it holds the message shown in
            // the toast.
            String errorMessage = intent.getStringExtra("login_info");
            if(errorMessage == null){
                // Get friend names
                activity.friends.clear();
                activity.database.updateSignedIn(true);
                activity.database.updateUsername(activity.username);
                Cursor friendNames = activity.database.getFriends();
                DebugLog.logDebug("SignInActivity", "Friend count: " + String.valueOf(friendNames.getCount()));
                while (friendNames.moveToNext())
                    activity.friends.add(friendNames.getString(friendNames.getColumnIndex("userid")));
                // The cursor is closed before fetching begins so it is not left open.
                friendNames.close();

                // Begin fetching friend info
                activity.fetchFriendsInfo();
            } else {
                activity.findViewById(R.id.progress_layout).setVisibility(View.INVISIBLE);

                activity.findViewById(R.id.login).setEnabled(true);
                activity.findViewById(R.id.username_editor).setEnabled(true);
                activity.findViewById(R.id.password_editor).setEnabled(true);

                // Unlike the HTTP failure branch, the username is not stored here.
                activity.database.updateSignedIn(false);

                Toast.makeText(activity.getApplicationContext(), intent.getStringExtra("login_info"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
