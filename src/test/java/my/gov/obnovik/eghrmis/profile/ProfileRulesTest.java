package my.gov.obnovik.eghrmis.profile;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import my.gov.obnovik.eghrmis.profile.entity.DataItem;
import my.gov.obnovik.eghrmis.profile.entity.ServiceProfile;
import my.gov.obnovik.eghrmis.profile.entity.Training;
import my.gov.obnovik.eghrmis.profile.helper.PersonalListAdapter;
import my.gov.obnovik.eghrmis.profile.helper.TrainingListAdapter;
import my.gov.obnovik.eghrmis.profile.helper.db.DatabaseHelper;

public class ProfileRulesTest extends AppTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withTheServerDownEachUncachedPageSaysSoAndListsNothing() throws Exception {
        signUpAndOpenModule(IC);
        serverDown();
        ModuleActivity module = open(ModuleActivity.class, null);
        settle();
        // the pager builds the page beside the one shown: showing page p - 1 fetches page p
        for (int p = 2; p < 8; p++) {
            ShadowAlertDialog.reset();
            ProfileJobsTest.page(module, p - 1);
            assertEquals("page " + p, text(R.string.text_msg_no_server), latestAlertMessage());
            assertEquals("page " + p, 0, ((ListView) module.findViewById(ProfileJobsTest.LISTS[p])).getAdapter().getCount());
        }
    }

    @Test
    public void serviceProfileQueryGivesCurrentRowsOrOneItemsHistoryByDate() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.addServiceProfile(serviceProfile(1001, "Gred", "F44", "2012-01-15", 1));
        db.addServiceProfile(serviceProfile(1001, "Gred", "F41", "2004-07-01", 0));
        db.addServiceProfile(serviceProfile(1001, "Taraf Jawatan", "Tetap", "2007-07-01", 1));
        db.addServiceProfile(serviceProfile(1002, "Gred", "M44", "2016-03-01", 1));

        assertEquals(List.of("F44", "Tetap"), values(db.getServiceProfile(1001, 1, "")));
        assertEquals(List.of("F41", "F44"), values(db.getServiceProfile(1001, 0, "Gred")));
    }

    @Test
    public void trainingQueryAndDeleteKeepToOneYear() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.addTraining(training(1001, 2025, "Kursus A"));
        db.addTraining(training(1001, 2026, "Kursus B"));
        db.addTraining(training(1002, 2025, "Kursus C"));

        assertEquals(1, db.getTraining(1001, 2025).size());
        assertEquals("Kursus A", db.getTraining(1001, 2025).get(0).getTrainingName());
        db.deleteAllTraining(1001, "2025");
        assertEquals(0, db.getTraining(1001, 2025).size());
        assertEquals(1, db.getTraining(1001, 2026).size());
        assertEquals(1, db.getTraining(1002, 2025).size());
    }

    @Test
    public void personalAdapterRowsAreNotesHeadersOrItemsInBlueWhenMarked() {
        PersonalListAdapter adapter = new PersonalListAdapter(app);
        adapter.addSectionNoteItem(dataItem("x", "Nota", 0));
        adapter.addSectionHeaderItem(dataItem("x", "Maklumat Peribadi", 0));
        adapter.addItem(dataItem("Nama", "Ahmad", 1));
        adapter.addItem(dataItem("Gelaran", "Encik", 0));
        ListView parent = new ListView(app);

        assertEquals(List.of(2, 1, 0, 0), List.of(adapter.getItemViewType(0), adapter.getItemViewType(1),
                adapter.getItemViewType(2), adapter.getItemViewType(3)));
        assertEquals("Nota", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.tvSectionNote)).getText().toString());
        int blue = app.getResources().getColor(R.color.blue_color);
        assertEquals(blue, ((TextView) adapter.getView(2, null, parent).findViewById(R.id.tvSectionItem)).getCurrentTextColor());
        assertEquals(false, blue == ((TextView) adapter.getView(3, null, parent).findViewById(R.id.tvSectionItem)).getCurrentTextColor());
    }

    @Test
    public void trainingAdapterHidesDaysOfTheNoRecordRowAndKeepsFooterAndSummaryApart() {
        TrainingListAdapter adapter = new TrainingListAdapter(app);
        adapter.addSectionHeaderItem(new Training());
        Training none = new Training();
        none.setTrainingName("Tiada Rekod");
        none.setNumberOfDays("norecord");
        adapter.addItem(none);
        adapter.addSectionFooterItem(new Training());
        adapter.addSectionSummaryItem(new Training());
        ListView parent = new ListView(app);

        assertEquals(List.of(1, 0, 2, 3), List.of(adapter.getItemViewType(0), adapter.getItemViewType(1),
                adapter.getItemViewType(2), adapter.getItemViewType(3)));
        View row = adapter.getView(1, null, parent);
        assertEquals(View.GONE, row.findViewById(R.id.tvNumOfDays).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvSpNumber).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvTrainingName).getVisibility());
    }

    static ServiceProfile serviceProfile(int coid, String item, String value, String date, int current) {
        ServiceProfile sp = new ServiceProfile();
        sp.setCoid(coid);
        sp.setServiceItem(item);
        sp.setServiceValue(value);
        sp.setServiceDate(date);
        sp.setCurrentData(current);
        return sp;
    }

    static List<String> values(List<ServiceProfile> rows) {
        List<String> values = new ArrayList<String>();
        for (ServiceProfile sp : rows) values.add(sp.getServiceValue());
        return values;
    }

    static Training training(int coid, int year, String name) {
        Training t = new Training();
        t.setCoid(coid);
        t.setYear(year);
        t.setTrainingName(name);
        t.setNumberOfDays("1");
        return t;
    }

    static DataItem dataItem(String label, String value, int color) {
        DataItem item = new DataItem();
        item.setLabel(label);
        item.setValue(value);
        item.setColor(color);
        return item;
    }
}
