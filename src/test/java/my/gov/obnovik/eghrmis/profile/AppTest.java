/*
 * Base for the screen tests. Before each test it starts HrServer on HrServer.PORT, and after each
 * test it stops it. Its static helpers open activities, type into fields, press dialog buttons,
 * read alerts and list rows, and wait for background work.
 */
package my.gov.obnovik.eghrmis.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import hrserver.HrServer;

/**
 * Runs each test against a fresh HR server stand-in and a fresh app, and drives the app's screens as
 * a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The IC and password that signUp registers and that the login tests type back in.
     */
    static final String IC = "800101145678";
    static final String PASSWORD = "rahsia123";

    HrServer server;

    @Before
    public void startServer() throws Exception {
        server = HrServer.start(HrServer.PORT);
    }

    @After
    public void stopServer() {
        // The server is null after serverDown, so it is not stopped a second time.
        if (server != null) server.stop();
    }

    void serverDown() {
        server.stop();
        server = null;
    }

    /** Waits for the queued AsyncTasks' background work, then runs what they posted to the main thread. */
    static void settle() throws InterruptedException {
        // Each pass queues a marker on AsyncTask's serial executor and waits up to 20 seconds for
        // it to run. That executor runs tasks one at a time in order, so the marker runs only
        // after earlier background work has finished. Idling the main looper then delivers what
        // those tasks posted. Four passes cover results that start further tasks, up to four in a
        // chain.
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String latestAlertMessage() {
        // String.valueOf turns the message into text, and turns a null message into the text null.
        return String.valueOf(shadowOf(latestAlert()).getMessage());
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper lets whatever the click posted, such as starting an activity, run
        // before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static ViewPager pager(ModuleActivity module) {
        return (ViewPager) module.findViewById(R.id.content_frame);
    }

    /** The visible texts of each row of a list, a row's texts joined by " | ". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // getView is given a null convertView, so every row is built fresh by the adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    static String texts(View view) {
        // Hidden views give nothing, and a TextView gives its text. A group joins its children's
        // non-empty texts in order, so a row with visible texts A and B and one hidden view gives
        // A | B.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder joined = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) joined.append(joined.length() > 0 ? " | " : "").append(text);
        }
        return joined.toString();
    }

    /** Fills in SignUpActivity's form for ic and sends it. */
    static void signUp(SignUpActivity signUp, String ic) {
        type(signUp, R.id.etIc, ic);
        type(signUp, R.id.etPass, PASSWORD);
        type(signUp, R.id.etPhone, "0123456789");
        signUp.findViewById(R.id.btnSingIn).performClick();
    }

    /** Registers ic in SignUpActivity, confirms the message and opens the ModuleActivity it starts. */
    static ModuleActivity signUpAndOpenModule(String ic) throws InterruptedException {
        signUp(open(SignUpActivity.class, null), ic);
        settle();
        // Pressing OK on the registration message starts ModuleActivity. The test opens it with
        // that intent, and settle lets its loading finish.
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        ModuleActivity module = open(ModuleActivity.class, nextStarted());
        settle();
        return module;
    }
}
