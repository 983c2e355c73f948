/*
 * Checks the shared counter and shared variable handlers against the in-process data-sync library.
 * One client comes from the signed-in live session; further clients are made directly in its
 * namespace, and all of them share data by id. Each test subclass records every callback as a
 * string. Idling the main looper lets posted callbacks run, and the recorded lists show the order
 * and thread of loads and remote updates.
 */
package com.naver.glink.android.sdk.util.kaleido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.naver.glink.android.sdk.GlinkState;
import com.naver.glink.android.sdk.login.LoginHelper;
import com.naver.kaleido.Authentication;
import com.naver.kaleido.KaleidoClient;
import com.naver.kaleido.KaleidoIntCnt;
import com.naver.kaleido.KaleidoManager;
import com.naver.kaleido.OnState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedDataTest {

    /**
     * Static and incremented per test, so each test works on a data id no earlier test touched.
     */
    private static int nextId;
    private String dataId;
    private KaleidoClient client;

    @Before
    public void connect() {
        dataId = "data-" + nextId++;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlinkState.setLiveMode(true);
        LoginHelper.getInstance().setUserId("42");
        KaleidoSession.connect(activity, new KaleidoSession.ClientCallback() {
            @Override public void onConnected(KaleidoClient connected) {
                client = connected;
            }
        });
    }

    @After
    public void disconnect() {
        KaleidoSession.disconnect();
    }

    /** Another device's client of the same namespace. */
    private KaleidoClient otherClient(Authentication.OwnerType ownerType) {
        // Named other-NORMAL or other-ANONYMOUS. The owner type decides whether attaching may
        // create missing data, as anonymousCounterJoinsOnlyExistingData shows.
        return KaleidoManager.getClient(new Authentication(ownerType), client.getNamespace(), "other-" + ownerType);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static class Counter extends IntCounter {
        final List<String> seen = new ArrayList<>();

        Counter(KaleidoClient client, String dataId) {
            super(client, dataId);
        }

        @Override public void onLoaded(int count) {
            // The suffix records whether onLoaded ran on the main thread.
            seen.add("loaded " + count + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
        }

        @Override public void onRemoteUpdate(int count, boolean first) {
            seen.add("remote " + count + " " + first);
        }
    }

    static class Variable extends KaleidoVariableHandler<String> {
        final List<String> seen = new ArrayList<>();

        Variable(KaleidoClient client, String dataId) {
            super(client, dataId, String.class);
        }

        @Override public void onLoaded() {
            seen.add("loaded");
        }

        @Override public void onRemoteUpdate(String value, boolean first) {
            seen.add("remote " + value + " " + first);
        }
    }

    @Test
    public void counterCountsAndHearsOtherClients() {
        Counter counter = new Counter(client, dataId);
        counter.attach();
        idle();
        assertEquals("loaded 0 on main", counter.seen.get(0));

        // Trace: 0 + 1 = 1, then 1 + 5 = 6, then 6 - 1 = 5.
        assertEquals(1, counter.increment());
        assertEquals(6, counter.incrementBy(5));
        assertEquals(5, counter.decrement());
        assertEquals(5, counter.getCount());

        Counter other = new Counter(otherClient(Authentication.OwnerType.NORMAL), dataId);
        other.attach();
        idle();
        assertEquals("loaded 5 on main", other.seen.get(0));
        other.increment();
        idle();
        other.increment();
        idle();
        // The other client's first increment reaches this counter as remote 6 with first true, and
        // the next as remote 7 with first false. The counter's own three changes are not reported
        // as remote.
        assertEquals(List.of("loaded 0 on main", "remote 6 true", "remote 7 false"), counter.seen);
        assertEquals(7, counter.getCount());

        counter.detach();
        other.increment();
        idle();
        // After detach, the other client's third increment adds nothing here.
        assertEquals(3, counter.seen.size());
    }

    @Test
    public void anonymousCounterJoinsOnlyExistingData() {
        Counter counter = new Counter(client, dataId);
        counter.attach();
        counter.incrementBy(3);

        Counter guest = new Counter(otherClient(Authentication.OwnerType.ANONYMOUS), dataId);
        guest.attach();
        // An anonymous client joins data that exists but does not create missing data, so lost
        // never loads and reads 0.
        Counter lost = new Counter(otherClient(Authentication.OwnerType.ANONYMOUS), dataId + "-missing");
        lost.attach();
        idle();

        assertEquals(List.of("loaded 3 on main"), guest.seen);
        assertEquals(3, guest.getCount());
        assertEquals(List.of(), lost.seen);
        assertEquals(0, lost.getCount());
    }

    @Test
    public void corruptedCounterAttachesAgain() {
        Counter counter = new Counter(client, dataId);
        counter.attach();
        counter.increment();

        // A sync-corruption state makes the counter attach again. onLoaded runs a second time with
        // the kept count of 1, and counting goes on from there.
        counter.onStateChanged(new OnState<KaleidoIntCnt>(OnState.Code.ERR_MEMORY_ONLY_BY_SYNC_CORRUPTION, null));
        idle();

        assertEquals(List.of("loaded 1 on main", "loaded 1 on main"), counter.seen);
        assertEquals(2, counter.increment());
    }

    @Test
    public void variableHoldsItsValueAndHearsOtherClients() {
        Variable variable = new Variable(client, dataId);
        // A set before attach is dropped, and the value stays null.
        variable.set("ignored");
        assertNull(variable.getValue());

        variable.attach();
        idle();
        assertEquals(List.of("loaded"), variable.seen);
        variable.set("hello");
        assertEquals("hello", variable.getValue());

        Variable other = new Variable(otherClient(Authentication.OwnerType.NORMAL), dataId);
        other.attach();
        // The other client reads hello right after attaching, with no idle needed.
        assertEquals("hello", other.getValue());
        other.set("world");
        idle();
        other.set("again");
        idle();
        // onLoaded carries no value. Remote updates arrive as they do for the counter: first true,
        // then false.
        assertEquals(List.of("loaded", "remote world true", "remote again false"), variable.seen);
        assertEquals("again", variable.getValue());
    }
}
