/*
 * Counts POST /api/v1/weight requests on the stub server and reads their last parameters. This
 * checks that UserActionManager reports shares, share exchanges and the app start only while a
 * user is logged in.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velsavia.kdproject.manager.UserActionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserActionTest extends ServerTestBase {

    private int reports() {
        return (int) server.requests().stream().filter("POST /api/v1/weight"::equals).count();
    }

    private String sent(String name) {
        return server.lastParam("/api/v1/weight", name);
    }

    @Test
    public void reportsSharesAndTheStartOnlyWhenLoggedIn() {
        // Logged out, so this share sends nothing, as the zero count after registering confirms.
        UserActionManager.onShare("7");
        register("13800000041", "secret1");
        assertEquals(0, reports());

        UserActionManager.onShare("7");
        waitFor(() -> reports() == 1);
        assertEquals("6", sent("type"));
        assertEquals("7", sent("new_id"));
        assertNull(sent("exchange"));

        UserActionManager.onShareExchange();
        waitFor(() -> reports() == 2);
        assertEquals("6", sent("type"));
        assertEquals("1", sent("exchange"));

        // Running onCreate again reports a start, type "1" with an empty new_id, now that a token
        // is held.
        RuntimeEnvironment.getApplication().onCreate();
        waitFor(() -> reports() == 3);
        assertEquals("1", sent("type"));
        assertEquals("", sent("new_id"));
    }
}
