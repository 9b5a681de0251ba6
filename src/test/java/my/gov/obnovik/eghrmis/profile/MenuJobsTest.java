package my.gov.obnovik.eghrmis.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.Menu;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import my.gov.obnovik.eghrmis.profile.helper.db.DatabaseHelper;

public class MenuJobsTest extends AppTest {

    static final String EGL = "my.gov.obnovik.eghrmis.egl";
    static final String CUTI = "my.gov.obnovik.eghrmis.mobile";

    /** Installs a sister app with a launcher activity, as the phone's package manager would list it. */
    static void install(String pkg, int versionCode) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** Builds and prepares the options menu as the window does, and tells whether the Cuti item shows. */
    static boolean cutiShown(ModuleActivity module) {
        Menu menu = new PopupMenu(module, module.findViewById(R.id.content_frame)).getMenu();
        module.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        module.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu.findItem(R.id.action_myhrmis_cuti).isVisible();
    }

    static void assertLaunchedWithUser(ModuleActivity module, String pkg) {
        Intent launched = nextStarted();
        assertEquals(pkg, launched.getComponent().getPackageName());
        assertEquals(new DatabaseHelper(module).getUser().userToString(), launched.getStringExtra("MyHRMIS_User"));
        assertTrue(module.isFinishing());
    }

    @Test
    public void myHrmisEglOffersInstallWhenAbsent() throws Exception {
        ModuleActivity module = signUpAndOpenModule(IC);
        shadowOf(module).clickMenuItem(R.id.action_myhrmis_egl);
        assertEquals("Install Applikasi MyHRMIS eGL?", latestAlertMessage());
        press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(nextStarted());

        shadowOf(module).clickMenuItem(R.id.action_myhrmis_egl);
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + EGL, market.getDataString());
        assertFalse(module.isFinishing());
    }

    @Test
    public void myHrmisEglStartsWithTheUserWhenInstalled() throws Exception {
        install(EGL, 1);
        ModuleActivity module = signUpAndOpenModule(IC);
        shadowOf(module).clickMenuItem(R.id.action_myhrmis_egl);
        assertLaunchedWithUser(module, EGL);
    }

    @Test
    public void myHrmisCutiShowsOnlyFromVersionFiveAndStartsWithTheUser() throws Exception {
        ModuleActivity module = signUpAndOpenModule(IC);
        assertFalse(cutiShown(module));

        install(CUTI, 4);
        module = open(ModuleActivity.class, null);
        settle();
        assertFalse(cutiShown(module));

        install(CUTI, 5);
        module = open(ModuleActivity.class, null);
        settle();
        assertTrue(cutiShown(module));
        shadowOf(module).clickMenuItem(R.id.action_myhrmis_cuti);
        assertLaunchedWithUser(module, CUTI);
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() throws Exception {
        ModuleActivity module = signUpAndOpenModule(IC);
        shadowOf(module).clickMenuItem(R.id.action_about);
        Intent about = nextStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = open(AboutActivity.class, about);
        assertEquals("MyHRMIS Profil\nVersi 1.0", ((TextView) screen.findViewById(R.id.tvAbout)).getText().toString());
    }

    @Test
    public void logoutFinishesModule() throws Exception {
        ModuleActivity module = signUpAndOpenModule(IC);
        shadowOf(module).clickMenuItem(R.id.action_logout);
        assertTrue(module.isFinishing());
    }

    @Test
    public void moduleTracksItsViewEachTimeAndTheFirstRunOnce() throws Exception {
        signUpAndOpenModule(IC);
        assertEquals(List.of("start tracker UA-0000000-1 for my.gov.obnovik.eghrmis.profile", "UA-0000000-1 view: MyHRMIS Profil",
                "UA-0000000-1 event: Tindakan Pengguna / Install MyHRMIS Profil / Buka kali pertama / 0"), tracked());
        ShadowLog.clear();
        open(ModuleActivity.class, null);
        assertEquals(List.of("start tracker UA-0000000-1 for my.gov.obnovik.eghrmis.profile", "UA-0000000-1 view: MyHRMIS Profil"), tracked());
    }

    static List<String> tracked() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UniversalAnalytics")) messages.add(item.msg);
        return messages;
    }
}
