/*
 * Drives an expired session from first failing request to the login screen. A registered user's
 * tokens are expired on the stub server, so the next share report produces a LoginTimeOutEvent.
 * Opening ReloginDialogActivity then empties the stored token and posts a logged-out LoginEvent.
 * The dialog must ignore back and, after its yes button, finish and start LoginActivity.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velsavia.kdproject.component.login.LoginActivity;
import com.velsavia.kdproject.component.login.ReloginDialogActivity;
import com.velsavia.kdproject.event.LoginEvent;
import com.velsavia.kdproject.event.LoginTimeOutEvent;
import com.velsavia.kdproject.manager.UserActionManager;
import com.velsavia.kdproject.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReloginTest extends ServerTestBase {

    @Test
    public void anExpiredTokenLeadsThroughTheDialogToLogin() {
        register("13700000001", "secret");
        // Registration posts login events of its own, so the list is emptied here and index 0
        // below is the timeout.
        events.clear();
        server.expireTokens();

        UserActionManager.onShare();
        waitFor(() -> !events.isEmpty());
        assertTrue(events.get(0) instanceof LoginTimeOutEvent);

        // Emptied again so that events.get(0) is the event posted while the dialog is being set
        // up.
        events.clear();
        ReloginDialogActivity dialog = Robolectric.setupActivity(ReloginDialogActivity.class);
        assertTrue(UserManager.getInstance().getToken().isEmpty());
        assertFalse(((LoginEvent) events.get(0)).login);
        // Back must leave the dialog open, so the yes button is the way out that is checked next.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());

        click(dialog, R.id.tv_yes);
        assertTrue(dialog.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
