/*
 * Checks how IntentHelper opens links, shares text and builds language-tagged URLs. It runs each
 * call against a Robolectric activity and reads back the intents that were started. Tests register
 * fake apps, browsers and services in the shadow package manager to decide what an intent can
 * resolve to. They then pop the started intents one at a time and assert on them.
 */
package com.naver.glink.android.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.customtabs.CustomTabsIntent;

import com.naver.glink.android.sdk.GlinkState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class IntentHelperTest {

    /**
     * An intent: URI with the zxing scheme, a package and an explicit component. The first test
     * expects the package to select the market page and the component to be absent from the
     * launched intent.
     */
    private static final String SCANNER_URI =
            "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;component=com.example.scanner/.Hidden;end";

    private Application application;
    private Activity activity;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These flags are static, so they are reset before every test. The lang-code test counts
        // on starting with lang codes off and external launch false.
        GlinkState.setLangCodeEnabled(false);
        GlinkState.setExternalLaunch(application, false);
    }

    private ShadowPackageManager packages() {
        return shadowOf(application.getPackageManager());
    }

    /** Makes an installed app's activity handle VIEW intents of the scheme. */
    private void installHandler(String packageName, String scheme) {
        ComponentName component = new ComponentName(packageName, packageName + ".View");
        packages().addActivityIfNotPresent(component);
        // An intent matches a filter only if the filter lists every category the intent carries,
        // and the intent: URI launch carries BROWSABLE. CATEGORY_DEFAULT lets an implicit
        // startActivity call resolve to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        packages().addIntentFilterForActivity(component, filter);
    }

    private Intent started() {
        // Pops the oldest started intent not yet read, or gives null when none is left. So
        // assertNull(started()) proves a call started nothing.
        return shadowOf(application).getNextStartedActivity();
    }

    private static void assertMarketPage(String packageName, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + packageName, intent.getDataString());
    }

    @Test
    public void intentUriStartsABrowsableIntentOrTheMarketPage() throws Exception {
        // Nothing handles zxing yet, so the expected fallback is the market page of the package
        // named in the URI.
        IntentHelper.openUrl(activity, SCANNER_URI);
        assertMarketPage("com.example.scanner", started());

        installHandler("com.example.scanner", "zxing");
        IntentHelper.openUrl(activity, SCANNER_URI);
        Intent intent = started();
        // With a handler installed, the data is the URI rebuilt under its own scheme. The
        // component and selector from the URI are expected to be absent.
        assertEquals("zxing://scan/", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(intent.getComponent());
        assertNull(intent.getSelector());
    }

    @Test
    public void webUrlFromAnActivityOpensACustomTab() {
        IntentHelper.openUrl(activity, "https://cafe.example.com/");
        Intent open = started();
        assertEquals("https://cafe.example.com/", open.getDataString());
        // With no browser installed, the Custom Tabs intent is still started. It is marked only by
        // its session extra and is bound to no package.
        assertTrue(open.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertNull(open.getPackage());

        installHandler("com.example.plainbrowser", "http");
        installHandler("com.example.browser", "http");
        ComponentName tabs = new ComponentName("com.example.browser", "com.example.browser.Tabs");
        packages().addServiceIfNotPresent(tabs);
        // Only com.example.browser exposes the Custom Tabs service, so of the two http handlers it
        // is the one the tab intent should target.
        packages().addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));

        IntentHelper.openUrl(activity, "https://cafe.example.com/");
        Intent tab = started();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("com.example.browser", tab.getPackage());
    }

    @Test
    public void otherSchemesViewTheUriOrNothing() {
        IntentHelper.openUrl(activity, "myapp://x");
        assertNull(started());

        installHandler("com.example.myapp", "myapp");
        // The surrounding spaces are expected to be trimmed before the URI is viewed.
        IntentHelper.openUrl(activity, " myapp://x ");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("myapp://x", view.getDataString());

        IntentHelper.openUrl(activity, "");
        // Empty and null URLs start nothing. canResolveIntent answers false for a null context or
        // a null intent.
        IntentHelper.openUrl(activity, null);
        assertNull(started());
        assertFalse(IntentHelper.canResolveIntent(null, view));
        assertFalse(IntentHelper.canResolveIntent(activity, null));
    }

    @Test
    public void shareTextOpensAChooser() {
        IntentHelper.shareText(activity, "Share with", "Fresh cookies");

        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Fresh cookies", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openWithLangCodeAddsTheIdAndLanguageWhenOn() {
        String path = "https://cafe.example.com/articles";

        // With lang codes off, the id is ignored and the path opens unchanged. Started from an
        // activity, it gets no NEW_TASK flag, and the external-launch flag stays false.
        IntentHelper.openWithLangCode(activity, path, 5);
        Intent bare = started();
        assertEquals(path, bare.getDataString());
        assertEquals(0, bare.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertFalse(GlinkState.isExternalLaunch());

        GlinkState.setLangCodeEnabled(true);
        // An id of -1 leaves the path unchanged even with lang codes on.
        IntentHelper.openWithLangCode(activity, path, -1);
        assertEquals(path, started().getDataString());

        // Id 5 under an English default locale gives .../articles/5?langCode=en. Started from the
        // application context, the intent gets NEW_TASK, which Android requires outside an
        // activity, and the external-launch flag turns on.
        IntentHelper.openWithLangCode(application, path, 5);
        Intent withCode = started();
        assertEquals(path + "/5?langCode=" + Locale.getDefault().getLanguage(), withCode.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, withCode.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(GlinkState.isExternalLaunch());
    }
}
