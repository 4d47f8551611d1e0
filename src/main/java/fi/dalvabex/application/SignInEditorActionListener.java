/*
 * Starts a sign-in attempt on the activity when the keyboard's Go action is pressed. Other editor
 * actions are ignored, and both paths return false.
 */
package fi.dalvabex.application;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SignInEditorActionListener implements TextView.OnEditorActionListener {
    final SignInActivity activity;

    SignInEditorActionListener(SignInActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textview, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_GO) {
            activity.attemptSignIn();
            return false;
        }
        return false;
    }
}
