/*
 * Simulates, through Robolectric shadows, the device-side services the app's screens depend on:
 * the application context, bundled voice media, the usage-stats app op and the main looper clock.
 * launch() resets process-wide singletons, builds the splash screen and advances the clock. It
 * then keeps starting whatever screen the current one requested until a screen stops finishing
 * itself. Every method is static and works on the one Robolectric application, so calls made
 * earlier in a test shape what later calls see. startProcess has to run before any activity of a
 * simulated process is built.
 */
package jp.co.alvador.qr_ojisan_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.lifecycle.ViewModelProvider;

import com.squareup.picasso.PicassoProvider;

import hotchemi.android.rate.AppRate;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The host's part that Android does on a device: media, usage access and starting screens. */
public final class Host {
    /**
     * Private constructor: the class only holds static helpers.
     */
    private Host() {
    }

    /**
     * Returns the Robolectric application, the single context that every helper here and every
     * test share.
     */
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets MediaPlayer.create load the two voices, as a device's media framework would. */
    public static void registerVoices() {
        // Each URI names a raw resource by its numeric id. ShadowMediaPlayer only lets create()
        // succeed for data sources that have media info registered, here a 300 ms duration and no
        // preparation delay.
        for (int id : new int[] {R.raw.oji_voice_1, R.raw.oji_voice_2}) {
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://" + context().getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(300, 0));
        }
    }

    /** Grants or revokes this app's usage access, as the system settings screen would. */
    public static void setUsageAccess(boolean allowed) {
        AppOpsManager appOps = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
        // The op mode is set for this process's own uid and package, so a check the app makes
        // about itself sees the chosen mode.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context().getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    public static void idle(long millis) {
        // Runs the main-looper tasks that fall due within the next millis of the paused clock;
        // delayed posts only fire through this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * What a new process gives the app: no singletons left from an earlier test's Application
     * (lifecycle 2.1's view model factory, android-rate's AppRate) and the manifest's Picasso
     * provider.
     */
    public static void startProcess() {
        // Clearing these static fields makes the next getter build a fresh instance tied to the
        // current test's Application, not one held from an earlier test.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Creates and attaches the Picasso content provider before any activity exists, as a
        // manifest provider would be started.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Starts the screen that {@code from} asked for, as the system would, or returns null. */
    public static Activity startNext(Activity from) {
        // Pops the oldest intent recorded by startActivity. Intents without a component count as
        // no screen, so an implicit browser or mail intent returns null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            // The component's class is loaded reflectively; asSubclass throws ClassCastException
            // if it is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives create, start, postCreate, resume and visible, and passes the intent
            // so the new screen sees its extras.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // A short idle lets work posted during the new screen's startup run before the caller
            // inspects it.
            idle(100);
            return activity;
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test outright.
            throw new AssertionError(e);
        }
    }

    /** Launches the app at its splash and follows it until a screen stays open. */
    public static Activity launch() {
        // Process state is reset before the splash is built, so the singletons it touches are
        // bound to this test's Application.
        startProcess();
        Activity current = Robolectric.buildActivity(
                jp.co.alvador.qr_ojisan_android.activity.SplashActivity.class).setup().get();
        // One second lets the splash's delayed hand-off fire; LaunchTest relies on the same span.
        idle(1000);
        // The chain continues only while the current screen finishes itself. For example, splash
        // leads to main and, with first-run flags stored, on to the scanner, which stays open and
        // ends the loop.
        while (current.isFinishing()) {
            Activity next = startNext(current);
            if (next == null) {
                break;
            }
            current = next;
        }
        return current;
    }
}
