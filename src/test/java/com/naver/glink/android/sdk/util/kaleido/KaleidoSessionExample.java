/*
 * Runs the data-sync session and a shared counter end to end under Robolectric. A live session for
 * a signed-in user connects, a counter is attached, changed and detached, and the session is
 * closed, with each step printing what it sees.
 */
package com.naver.glink.android.sdk.util.kaleido;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.naver.glink.android.sdk.GlinkState;
import com.naver.glink.android.sdk.login.LoginHelper;
import com.naver.kaleido.KaleidoClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The data-sync library as its caller uses it: a signed-in user's session and a shared counter.
 * Run with: mvn -B test -Dtest=KaleidoSessionExample
 */
@RunWith(RobolectricTestRunner.class)
public class KaleidoSessionExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlinkState.setLiveMode(true);
        // Per KaleidoSessionTest, live mode with user 42 gives a client named user-42 in the live
        // namespace.
        LoginHelper.getInstance().setUserId("42");

        KaleidoSession.connect(activity, new KaleidoSession.ClientCallback() {
            @Override public void onConnected(KaleidoClient client) {
                System.out.println("Connected as " + client.getName() + " in " + client.getNamespace());
                IntCounter cookies = new IntCounter(client, "cookies") {
                    @Override public void onLoaded(int count) {
                        System.out.println("Loaded: " + count);
                    }

                    @Override public void onRemoteUpdate(int count, boolean first) {
                        System.out.println("Another client counted: " + count);
                    }
                };
                cookies.attach();
                // onLoaded is delivered through the main looper, so it prints only once the looper
                // is idled.
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("Incremented: " + cookies.increment());
                // On a counter starting at 0, these print 1 and then 11, and Count prints 11.
                System.out.println("Incremented by 10: " + cookies.incrementBy(10));
                System.out.println("Count: " + cookies.getCount());
                // Detaching stops this counter from hearing other clients' changes.
                cookies.detach();
            }
        });

        KaleidoSession.disconnect();
        System.out.println("Disconnected");
    }
}
