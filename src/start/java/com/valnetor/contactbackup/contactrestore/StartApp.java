/*
 * Drives the app from its launcher intent inside Robolectric. First, Constant's addresses are
 * pointed at a local backend, and the contacts authority is given a provider. Then each activity
 * the previous one started is built and printed, until no further start request comes or 30
 * screens have passed. Any dialog still showing is dumped before the backend stops.
 */
package com.valnetor.contactbackup.contactrestore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnetor.contactbackup.contactrestore.Utils.Constant;
import com.valnetor.contactbackup.contactrestore.stubs.BackendStandIn;
import com.valnetor.contactbackup.contactrestore.stubs.ContactsProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The README's start command: runs the app as a phone would, inside Robolectric (its host here). The Application
 * named by the manifest has been created; this registers the stand-ins (contacts provider, backend), starts the
 * launcher activity, lets its timers run and prints each screen it reaches with its visible texts and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before any activity starts, so contact queries under
        // ContactsContract.AUTHORITY reach this provider.
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        BackendStandIn backend = new BackendStandIn(0);
        backend.start();
        // Constant's fields are overwritten before the launcher activity is built, so requests
        // made through them go to this backend and not to localhost:8080.
        Constant.adUnitIdsUrl = backend.getAdUnitIdsUrl();
        Constant.deviceTokenUrl = backend.getDeviceTokenUrl();
        Constant.privacy_policy_url = "http://127.0.0.1:" + backend.getPort() + "/privacy_policy.html";
        System.out.println("Application: " + app.getClass().getName());

        // The launcher intent is the first screen; the loop then follows each activity the
        // previous screen started.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        // Capped at 30 screens, so a screen that keeps restarting itself, such as the splash on
        // retry, cannot loop forever.
        for (int second = 0; second < 30 && next != null; second++) {
            // Only intents aimed at this app's own activities are built; any other intent is just
            // printed.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() runs create, start, resume and visible, so the layout exists and posted
                // timers are queued before printing.
                shown = Robolectric.buildActivity(screen, next).setup().get();
                print(shown);
            } else {
                System.out.println("Intent: " + next);
            }
            // Reset so that the inner loop waits for a new start request.
            next = null;
            // Up to 30 rounds of 100 ms real sleep plus 500 ms of looper time: at most 3 s of wall
            // time and 15 s of posted delays per screen before giving up.
            for (int wait = 0; wait < 30 && next == null; wait++) {
                Thread.sleep(100); // the backend and Volley answer on their own threads
                // idleFor advances the paused main looper's clock, so delayed runnables such as
                // the splash's timers fire.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        // After the last screen, only the newest dialog is printed, covering a run that stops on
        // one such as the no-internet dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printViews(dialog.getWindow().getDecorView(), "  ");
        }
        backend.stop();
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printViews(activity.getWindow().getDecorView(), "  ");
    }

    private static void printViews(View view, String indent) {
        // A view that is not visible hides its whole subtree, so its children are skipped with it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Clickable text views are bracketed like buttons, e.g. a Button reading OK prints as
            // [OK].
            boolean button = view.isClickable() || view instanceof android.widget.Button;
            System.out.println(indent + (button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the parent's indent, so the output is a flat list in layout order.
                printViews(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
