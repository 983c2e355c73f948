/*
 * Checks which data-sync client KaleidoSession hands out as live mode, development mode and the
 * signed-in user change. It covers the client's name, namespace and environment, and when the same
 * client comes back. Every test goes through connect(), which expects the callback to have run
 * before KaleidoSession.connect returns. setUp and tearDown reset the static state the session
 * reads.
 */
package com.naver.glink.android.sdk.util.kaleido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.naver.glink.android.sdk.BuildConfig;
import com.naver.glink.android.sdk.GlinkState;
import com.naver.glink.android.sdk.login.LoginHelper;
import com.naver.kaleido.KaleidoClient;
import com.naver.kaleido.KaleidoConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KaleidoSessionTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts each test in production, live mode, signed out and with no environment set, since
        // GlinkState, LoginHelper and KaleidoConfig hold this state statically.
        GlinkState.setDevelopment(false);
        GlinkState.setLiveMode(true);
        LoginHelper.getInstance().setUserId(null);
        KaleidoConfig.setEnvironment(null);
    }

    @After
    public void tearDown() {
        // Disconnects once with live mode on and once with it off, leaving live mode off. This way
        // a session made in either mode is not carried into the next test.
        GlinkState.setLiveMode(true);
        KaleidoSession.disconnect();
        GlinkState.setLiveMode(false);
        KaleidoSession.disconnect();
    }

    private KaleidoClient connect() {
        // The one-slot array lets the anonymous callback hand the client out. It stays null if the
        // callback has not run by the time connect returns.
        final KaleidoClient[] connected = new KaleidoClient[1];
        KaleidoSession.connect(activity, new KaleidoSession.ClientCallback() {
            @Override public void onConnected(KaleidoClient client) {
                connected[0] = client;
            }
        });
        return connected[0];
    }

    @Test
    public void liveSessionFollowsSignInAndSignOut() {
        KaleidoClient anonymous = connect();
        // Signed out, a live client is named unknown, uses the real namespace and sets the
        // environment to real. Connecting again with nothing changed gives the same client.
        assertEquals("unknown", anonymous.getName());
        assertEquals(BuildConfig.NAMESPACE_REAL, anonymous.getNamespace());
        assertEquals("real", KaleidoConfig.getEnvironment());
        assertSame(anonymous, connect());

        LoginHelper.getInstance().setUserId("42");
        KaleidoClient user = connect();
        assertEquals("user-42", user.getName());
        // Setting the same user id again keeps the client, while each new id gives a client named
        // after it.
        LoginHelper.getInstance().setUserId("42");
        assertSame(user, connect());

        LoginHelper.getInstance().setUserId("2");
        assertEquals("user-2", connect().getName());
        LoginHelper.getInstance().setUserId("7");
        assertEquals("user-7", connect().getName());

        LoginHelper.getInstance().setUserId(null);
        KaleidoClient afterSignOut = connect();
        assertEquals("unknown", afterSignOut.getName());
    }

    @Test
    public void signedInUserNamesTheClientThroughTheUserRequest() {
        GlinkState.setDevelopment(true);
        LoginHelper.getInstance().setUserId("42");

        KaleidoClient client = connect();
        assertEquals("user-42", client.getName());
        // Development mode selects the alpha namespace and leaves the environment unset.
        assertEquals(BuildConfig.NAMESPACE_ALPHA, client.getNamespace());
        assertEquals(null, KaleidoConfig.getEnvironment());
    }

    @Test
    public void offlineSessionIsSoloAndOutlivesSignOut() {
        GlinkState.setLiveMode(false);
        KaleidoClient solo = connect();
        assertEquals("solo", solo.getName());
        assertEquals(BuildConfig.OFFLINE_NAMESPACE_REAL, solo.getNamespace());

        LoginHelper.getInstance().setUserId("42");
        // Offline, the client is named solo even when signed in. Signing out afterwards keeps the
        // same client.
        KaleidoClient signedIn = connect();
        assertEquals("solo", signedIn.getName());
        LoginHelper.getInstance().setUserId(null);
        assertSame(signedIn, connect());
    }

    @Test
    public void refreshSyncsAndDisconnectEndsTheSession() {
        KaleidoClient client = connect();
        KaleidoSession.refresh();
        assertSame(client, connect());

        // refresh keeps the client, and two disconnects in a row are accepted. A refresh after
        // disconnect does not bring the old client back, so the next connect gives a new one.
        KaleidoSession.disconnect();
        KaleidoSession.disconnect();
        KaleidoSession.refresh();
        assertNotSame(client, connect());
    }
}
