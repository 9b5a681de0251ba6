package my.gov.obnovik.eghrmis.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import my.gov.obnovik.eghrmis.profile.helper.db.AwardDbHelper;
import my.gov.obnovik.eghrmis.profile.helper.db.EducationDbHelper;
import my.gov.obnovik.eghrmis.profile.helper.db.FamilyDbHelper;
import my.gov.obnovik.eghrmis.profile.helper.db.PersonalDbHelper;
import my.gov.obnovik.eghrmis.profile.helper.db.ServiceHistoryDbHelper;
import my.gov.obnovik.eghrmis.profile.helper.db.ServiceProfileDbHelper;
import my.gov.obnovik.eghrmis.profile.helper.db.TrainingDbHelper;
import my.gov.obnovik.eghrmis.profile.helper.db.UserDbHelper;

public class ProfileJobsTest extends AppTest {

    static final int[] LISTS = {0, R.id.lvPersonal, R.id.lvEducation, R.id.lvFamily, R.id.lvAward,
            R.id.lvServiceHistory, R.id.lvServiceProfile, R.id.lvTraining};

    static ListView page(ModuleActivity module, int page) throws InterruptedException {
        pager(module).setCurrentItem(page);
        settle();
        return (ListView) module.findViewById(LISTS[page]);
    }

    static Map<Integer, List<String>> pages(ModuleActivity module) throws InterruptedException {
        Map<Integer, List<String>> pages = new LinkedHashMap<Integer, List<String>>();
        for (int p = 1; p < 8; p++) pages.put(p, rows(page(module, p)));
        return pages;
    }

    static Bitmap photo(ModuleActivity module) {
        return ((BitmapDrawable) ((ImageView) module.findViewById(R.id.ivUserImage)).getDrawable()).getBitmap();
    }

    @Test
    public void drawerPagerTitlesBackAndLogoutConfirmation() throws Exception {
        ModuleActivity module = signUpAndOpenModule(IC);
        ListView drawer = (ListView) module.findViewById(R.id.listview_drawer);
        assertEquals("Ahmad bin Ismail | ahmad.ismail@obnovik.gov.my", texts(drawer.getAdapter().getView(0, null, drawer)));
        assertEquals(9, drawer.getAdapter().getCount());
        assertEquals("MyHRMIS Profil", module.getSupportActionBar().getTitle());

        shadowOf(drawer).performItemClick(3);
        settle();
        assertEquals(2, pager(module).getCurrentItem());
        assertEquals("Pendidikan", module.getSupportActionBar().getTitle());
        TextView picked = (TextView) drawer.getAdapter().getView(3, null, drawer).findViewById(R.id.tvMenuTitle);
        assertEquals(module.getResources().getColor(R.color.blue_color), picked.getCurrentTextColor());

        page(module, 5);
        assertEquals("Sejarah Perkhidmatan", module.getSupportActionBar().getTitle());
        module.mDrawerToggle.onDrawerOpened(drawer);
        module.mDrawerToggle.onDrawerClosed(drawer);
        assertEquals("Sejarah Perkhidmatan", module.getSupportActionBar().getTitle());

        module.onBackPressed();
        assertEquals(2, pager(module).getCurrentItem());
        assertEquals("Pendidikan", module.getSupportActionBar().getTitle());
        module.onBackPressed();
        assertEquals(0, pager(module).getCurrentItem());
        module.onBackPressed();
        assertEquals(text(R.string.text_ctx_menu_logout_confirm), latestAlertMessage());
        press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(module.isFinishing());
        module.onBackPressed();
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(module.isFinishing());
    }

    @Test
    public void summaryShowsTheUserAndThePhotoFromTheServerThenFromTheTable() throws Exception {
        ModuleActivity module = signUpAndOpenModule(IC);
        String status = ((TextView) module.findViewById(R.id.tvLoginStatus)).getText().toString();
        assertTrue(status, status.matches("Log masuk terakhir: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M"));
        assertEquals("Ahmad bin Ismail", ((TextView) module.findViewById(R.id.tvUsername)).getText().toString());
        assertEquals("Pegawai Teknologi Maklumat F44", ((TextView) module.findViewById(R.id.tvPosition)).getText().toString());
        assertEquals("Jabatan Perkhidmatan Awam", ((TextView) module.findViewById(R.id.tvAgency)).getText().toString());
        assertEquals(128, photo(module).getWidth());
        assertEquals(150, photo(module).getHeight());

        ((ImageView) module.findViewById(R.id.ivUserImage)).setImageDrawable(null);
        ViewPager pager = pager(module);
        FragmentMain summary = (FragmentMain) pager.getAdapter().instantiateItem(pager, 0);
        new UserDbHelper(module, summary).getUserPhotoBitmap(false);
        settle();
        assertEquals(128, photo(module).getWidth());

        serverDown();
        ModuleActivity again = open(ModuleActivity.class, null);
        settle();
        assertEquals(128, photo(again).getWidth());
    }

    @Test
    public void eachPageFetchesItsRowsOnceThenReadsThemFromTheTable() throws Exception {
        ModuleActivity module = signUpAndOpenModule(IC);
        Map<Integer, List<String>> first = pages(module);
        assertEquals(text(R.string.text_personal_note), first.get(1).get(0));
        assertTrue(first.get(1).contains("Nama | Ahmad bin Ismail"));
        assertTrue(first.get(1).contains("Tarikh Lahir | 01/01/1980"));
        assertTrue(first.get(1).contains("Umur | 46"));
        assertEquals("Pendidikan", first.get(2).get(0));
        assertEquals("Tahap : Ijazah Sarjana Muda | Sijil : Sarjana Muda Sains Komputer | Institusi : Universiti Malaya"
                + " | Tarikh Penganugerahan : 20/08/2003", first.get(2).get(2));
        assertEquals(3, first.get(3).size());
        assertTrue(first.get(3).get(1).startsWith("Hubungan : Isteri | Nama : Nurul Huda binti Kamal"));
        assertEquals("Anugerah : Pingat Pangkuan Negara | Dianugerahkan Oleh : Yang di-Pertuan Agong"
                + " | Tarikh Dianugerahkan : 06/06/2019", first.get(4).get(2));
        assertEquals("Pegawai Teknologi Maklumat F44 | Jabatan Perkhidmatan Awam | 15/01/2012", first.get(5).get(2));
        assertEquals("1 | Gred | F44 | Tarikh Kuatkuasa: 15/01/2012", first.get(6).get(1));
        assertEquals("3 | Tarikh Bersara | 01/01/2040 | Tarikh Kuatkuasa: 01/07/2004", first.get(6).get(3));

        serverDown();
        ModuleActivity again = open(ModuleActivity.class, null);
        settle();
        assertEquals(first, pages(again));
    }

    @Test
    public void anotherStaffMemberSeesOwnRowsAndNoRecordForNoAwards() throws Exception {
        signUpAndOpenModule(IC);
        ModuleActivity module = signUpAndOpenModule("900909085111");
        assertTrue(rows(page(module, 1)).contains("Nama | Tan Mei Ling"));
        assertEquals(List.of("Anugerah", text(R.string.text_msg_no_record)), rows(page(module, 4)));
        assertEquals("Penolong Pegawai Tadbir N29 | Jabatan Pendaftaran Negara | 01/02/2012", rows(page(module, 5)).get(1));
    }

    @Test
    public void tappingTheServiceProfileHeaderDoesNothingAndARowListsThatItemsHistory() throws Exception {
        ModuleActivity module = signUpAndOpenModule(IC);
        ListView list = page(module, 6);
        Dialog before = ShadowDialog.getLatestDialog();
        tap(list, 0);
        assertSame(before, ShadowDialog.getLatestDialog());
        tap(list, 1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Gred", shadowOf(dialog).getTitle());
        ListView history = (ListView) dialog.findViewById(R.id.lvDialogServiceProfile);
        assertEquals(List.of("1 | F41 | Tarikh Kuatkuasa : 01/07/2004 - 14/01/2012", "2 | F44 | Tarikh Kuatkuasa : 15/01/2012 - "),
                rows(history));
    }

    /** Touches the row at position down and up, through the list's own touch handling, as a finger does. */
    static void tap(ListView list, int position) throws InterruptedException {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    @Test
    public void trainingListsTheChosenYearsRowsAndTheirDays() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        server.rows.removeIf(row -> row.get("type").equals("training"));
        addTraining(year, "Kursus Analitik Data", "2");
        addTraining(year, "Bengkel Keselamatan Siber", "3");
        addTraining(year - 1, "Kursus Pengurusan Projek ICT", "4");
        ModuleActivity module = signUpAndOpenModule(IC);

        List<String> rows = rows(page(module, 7));
        assertEquals(5, rows.size());
        assertTrue(rows.get(1).startsWith("1 | Kursus : Kursus Analitik Data | Penganjur : INTAN | Tarikh Mula : 01/03/" + year));
        assertEquals("Jumlah hari berkursus bagi tahun " + year + ": 5 hari", rows.get(4));

        Spinner years = (Spinner) module.findViewById(R.id.spinYear);
        years.setSelection(1);
        settle();
        rows = rows((ListView) module.findViewById(R.id.lvTraining));
        assertEquals(4, rows.size());
        assertEquals("Jumlah hari berkursus bagi tahun " + (year - 1) + ": 4 hari", rows.get(3));

        years.setSelection(4);
        settle();
        assertEquals(List.of("Kursus", text(R.string.text_msg_no_record), text(R.string.text_lvtraining_note)),
                rows((ListView) module.findViewById(R.id.lvTraining)));
    }

    void addTraining(int year, String name, String days) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("type", "training");
        row.put("coid", "1001");
        row.put("year", String.valueOf(year));
        row.put("provider_name", "INTAN");
        row.put("training_name", name);
        row.put("training_start_date", year + "-03-01");
        row.put("training_end_date", year + "-03-0" + days);
        row.put("number_of_days", days);
        server.rows.add(row);
    }

    @Test
    public void cancellingAPagesFetchClosesTheLoadingDialog() throws Exception {
        ModuleActivity module = signUpAndOpenModule(IC);
        int id = 1001;
        PersonalDbHelper personal = new PersonalDbHelper(module, null);
        EducationDbHelper education = new EducationDbHelper(module, null);
        FamilyDbHelper family = new FamilyDbHelper(module, null);
        AwardDbHelper award = new AwardDbHelper(module, null);
        ServiceHistoryDbHelper history = new ServiceHistoryDbHelper(module, null);
        ServiceProfileDbHelper profile = new ServiceProfileDbHelper(module, null);
        TrainingDbHelper training = new TrainingDbHelper(module, null);
        Runnable[] fetchThenCancel = {
                () -> { personal.getData(id, true); personal.cancelGetPersonal(); },
                () -> { education.getData(id, true); education.cancelGetEducation(); },
                () -> { family.getData(id, true); family.cancelGetFamily(); },
                () -> { award.getData(id, true); award.cancelGetAward(); },
                () -> { history.getData(id, true); history.cancelGetService(); },
                () -> { profile.getData(id, 1, null, true); profile.cancelGetServiceProfile(); },
                () -> { training.getData(id, "2026", true); training.cancelGetTraining(); }};
        for (Runnable fetch : fetchThenCancel) {
            fetch.run();
            settle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void refreshReloadsTheCurrentPageFromTheServer() throws Exception {
        ModuleActivity module = signUpAndOpenModule(IC);
        List<String> before = rows(page(module, 2));
        for (Map<String, String> row : server.rows) {
            if ("Sarjana Muda Sains Komputer".equals(row.get("cert_title"))) row.put("cert_title", "Sarjana Muda Sains Komputer (Kepujian)");
        }
        shadowOf(module).clickMenuItem(R.id.action_refresh);
        settle();

        List<String> after = rows((ListView) module.findViewById(R.id.lvEducation));
        assertEquals(before.size(), after.size());
        List<String> changed = new ArrayList<String>();
        for (String row : after) if (row.contains("(Kepujian)")) changed.add(row);
        assertEquals(1, changed.size());
    }
}
