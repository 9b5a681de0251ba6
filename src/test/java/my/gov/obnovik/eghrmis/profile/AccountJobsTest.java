/*
 * End-to-end tests of the account flows, run on AppTest's harness. They check where the splash
 * screen leads, the server check on the main screen, registration in SignUpActivity and signing in
 * through LogInActivity. Each test drives real screens, waits for background work with settle,
 * then checks the next started screen, the message shown, the stored user and the saved login
 * preferences.
 */
package my.gov.obnovik.eghrmis.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import my.gov.obnovik.eghrmis.profile.entity.User;
import my.gov.obnovik.eghrmis.profile.helper.db.DatabaseHelper;

public class AccountJobsTest extends AppTest {

    /**
     * Opens the splash screen, advances the main looper's clock by three seconds so that anything
     * posted with up to that delay runs, and returns the class of the activity started next. This
     * throws if nothing was started.
     */
    static String splashGoesTo(Intent start) {
        open(SplashScreenActivity.class, start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return nextStarted().getComponent().getClassName();
    }

    /**
     * Reads the stored user through a new DatabaseHelper. The tests that expect no registration
     * rely on it returning null.
     */
    static User storedUser() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getUser();
    }

    /**
     * Opens the preferences file, in mode 0, where the login screen saves remembered credentials,
     * so tests can seed it or read it back.
     */
    static SharedPreferences loginPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("EGHRMIS_PROFILE_PREF_LOGIN", 0);
    }

    @Test
    public void splashOpensLogInWhenALoginIsSaved() {
        // A saved userId on its own is enough to send the splash screen to the login screen.
        loginPrefs().edit().putString("userId", IC).commit();
        assertEquals(LogInActivity.class.getName(), splashGoesTo(null));
    }

    @Test
    public void splashOpensLogInWhenMyHrmisCutiIsInstalled() {
        // Only the package name is set, so versionCode stays 0. getHRMISCutiVersion returns that 0
        // rather than -1, which still counts as installed.
        PackageInfo cuti = new PackageInfo();
        cuti.packageName = "my.gov.obnovik.eghrmis.mobile";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cuti);
        assertEquals(LogInActivity.class.getName(), splashGoesTo(null));
    }

    @Test
    public void splashStoresAHandedUserAndOpensModule() {
        User handed = new User();
        handed.setId(1002);
        handed.setName("Siti Aminah binti Hassan");
        handed.setIcno("850505105432");
        // The user arrives as its userToString text in an extra, and the splash screen stores it
        // with no last login.
        Intent start = new Intent().putExtra("MyHRMIS_User", handed.userToString());

        assertEquals(ModuleActivity.class.getName(), splashGoesTo(start));
        assertEquals("850505105432", storedUser().getIcno());
        assertEquals(1002, storedUser().getId());
        assertNull(storedUser().getLastLogin());
    }

    @Test
    public void serverCheckRecordsTheNetworkStatusWhenTheServerIsUp() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // settle lets the server check's background task finish and post its result before the
        // dialog and the table are read.
        settle();
        // latestAlert would be null if no alert had appeared, so one was shown, and by now it must
        // be closed.
        assertFalse(latestAlert().isShowing());
        // Exactly one row in network_status proves that the successful check was recorded.
        Cursor rows = new DatabaseHelper(main).getReadableDatabase().rawQuery("SELECT status FROM network_status", null);
        assertEquals(1, rows.getCount());
        rows.close();

        main.findViewById(R.id.btnSignUp).performClick();
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
        open(MainActivity.class, null).findViewById(R.id.btnSingIn).performClick();
        assertEquals(LogInActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void serverCheckSaysSoWhenTheServerIsDown() throws Exception {
        // The server is stopped before the screen opens, so the connection fails and the no-server
        // message is expected.
        serverDown();
        open(MainActivity.class, null);
        settle();
        assertEquals(text(R.string.text_msg_no_server), latestAlertMessage());
    }

    @Test
    public void registerStoresTheUserAndLeadsToModule() throws Exception {
        signUp(open(SignUpActivity.class, null), IC);
        settle();

        // The stored user is checked while the registration message is still open, before OK is
        // pressed.
        assertEquals(text(R.string.text_msg_register), latestAlertMessage());
        User user = storedUser();
        assertEquals(IC, user.getIcno());
        assertEquals("Ahmad bin Ismail", user.getName());
        assertEquals(PASSWORD, user.getPassword());
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ModuleActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void leavingSignUpDuringRegistrationDropsTheResult() throws Exception {
        ActivityController<SignUpActivity> controller = Robolectric.buildActivity(SignUpActivity.class).setup();
        signUp(controller.get(), IC);
        // The loading dialog is captured while the request runs, and the activity is then
        // destroyed before settle lets the task finish. The dialog must be closed, no user stored
        // and no registration message shown, so a result that arrives after the screen is gone is
        // dropped.
        Dialog loading = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        settle();
        assertFalse(loading.isShowing());
        assertNull(storedUser());
        assertFalse(text(R.string.text_msg_register).equals(latestAlertMessage()));
    }

    @Test
    public void registerChecksTheInputAndShowsTheServersRefusal() throws Exception {
        SignUpActivity signUp = open(SignUpActivity.class, null);
        // Eleven digits fail the IC check, so a toast appears and no dialog is created at all.
        type(signUp, R.id.etIc, "80010114567");
        type(signUp, R.id.etPass, PASSWORD);
        type(signUp, R.id.etPhone, "0123456789");
        signUp.findViewById(R.id.btnSingIn).performClick();
        assertEquals(text(R.string.text_input_register), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // This IC is well formed but unknown to the server, so the request runs and the server's
        // refusal text is shown as it is.
        type(signUp, R.id.etIc, "111111111111");
        signUp.findViewById(R.id.btnSingIn).performClick();
        settle();
        assertEquals("No. Kad Pengenalan tiada dalam rekod HRMIS.", latestAlertMessage());
        assertNull(storedUser());
    }

    @Test
    public void logInChecksTheInputAndThePassword() throws Exception {
        signUpAndOpenModule(IC);
        LogInActivity logIn = open(LogInActivity.class, null);
        type(logIn, R.id.etUsername, IC);
        // The password is still empty, so the input check stops the login with a toast.
        logIn.findViewById(R.id.btnLogin).performClick();
        assertEquals(text(R.string.text_input_login), ShadowToast.getTextOfLatestToast());

        type(logIn, R.id.etPass, "salah");
        logIn.findViewById(R.id.btnLogin).performClick();
        settle();
        assertEquals("Kata laluan tidak sah.", latestAlertMessage());
        assertNull(nextStarted());
    }

    @Test
    public void logInStoresTheUserRemembersTheCredentialsAndOpensModule() throws Exception {
        signUpAndOpenModule(IC);
        // The key saved at registration, compared later to show that logging in replaced it.
        String keyAtSignUp = storedUser().getApiKey();
        LogInActivity logIn = open(LogInActivity.class, null);
        type(logIn, R.id.etUsername, IC);
        type(logIn, R.id.etPass, PASSWORD);
        ((CheckBox) logIn.findViewById(R.id.cbRememberMe)).setChecked(true);
        logIn.findViewById(R.id.btnLogin).performClick();
        settle();

        assertEquals(ModuleActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(logIn.isFinishing());
        assertFalse(keyAtSignUp.equals(storedUser().getApiKey()));
        assertEquals(IC, loginPrefs().getString("userId", ""));
        assertEquals(PASSWORD, loginPrefs().getString("password", ""));

        // A second login screen must come up already filled from the saved preferences, with the
        // checkbox ticked.
        LogInActivity again = open(LogInActivity.class, null);
        assertEquals(IC, ((EditText) again.findViewById(R.id.etUsername)).getText().toString());
        assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.etPass)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cbRememberMe)).isChecked());
    }
}
