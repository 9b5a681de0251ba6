/*
 * Tests of the account rules that run without the HR server. They cover the IC and phone number
 * checks, how ConnectionDetector turns error texts into messages, the time window of
 * network_status rows, the round trip of User through its own string form, and Secure's password
 * encryption.
 */
package my.gov.obnovik.eghrmis.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import my.gov.obnovik.eghrmis.profile.entity.User;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;
import my.gov.obnovik.eghrmis.profile.helper.ConnectionDetector;
import my.gov.obnovik.eghrmis.profile.helper.Secure;
import my.gov.obnovik.eghrmis.profile.helper.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * The application context that every helper in these tests is built on.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void icNumberIsTwelveDigitsAndPhoneNumberIsAPhoneNumber() {
        assertTrue(CommonUtil.isValidNoIC("800101145678"));
        // Eleven digits, dashes and a trailing letter each break the twelve-digit rule.
        assertFalse(CommonUtil.isValidNoIC("80010114567"));
        assertFalse(CommonUtil.isValidNoIC("800101-14-5678"));
        assertFalse(CommonUtil.isValidNoIC("80010114567X"));
        assertTrue(CommonUtil.isValidPhoneNumber("0123456789"));
        assertFalse(CommonUtil.isValidPhoneNumber("telefon"));
        assertFalse(CommonUtil.isValidPhoneNumber(""));
    }

    @Test
    public void connectionErrorsMapToTheirMessages() {
        ConnectionDetector cd = new ConnectionDetector(app);
        String noServer = app.getString(R.string.text_msg_no_server);
        // Refused connections and unresolved hosts map to the no-server message, and an
        // unreachable network maps to the no-network message. The server's running text maps to an
        // empty string. Any other text, such as a server refusal, passes through unchanged.
        assertEquals(noServer, cd.handleConnectionError("connect failed: ECONNREFUSED (Connection refused)"));
        assertEquals(app.getString(R.string.text_msg_no_network), cd.handleConnectionError("enetunreach"));
        assertEquals(noServer, cd.handleConnectionError("I/O error: Connect to 127.0.0.1:18080 failed: Connection refused"));
        assertEquals(noServer, cd.handleConnectionError("Unable to resolve host \"hrmis\""));
        assertEquals("", cd.handleConnectionError("Server is up and running"));
        assertEquals("Kata laluan tidak sah.", cd.handleConnectionError("Kata laluan tidak sah."));
    }

    @Test
    public void networkStatusHoldsOnlyWithinItsWindowAndExpiredRowsAreCleared() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        while (System.currentTimeMillis() % 1000 > 500) Thread.sleep(20);
        db.addNetworkStatusData();
        assertTrue(db.checkNetworkStatusData());

        // Clears the new row, then inserts one directly with a status_datetime outside the window.
        // The check must then fail and also delete that row, which leaves the table empty.
        db.deleteNetworkStatus();
        SQLiteDatabase sql = db.getWritableDatabase();
        ContentValues old = new ContentValues();
        old.put("status", 1);
        old.put("status_datetime", "2026-01-01 08:00:00");
        sql.insert("network_status", null, old);
        assertFalse(db.checkNetworkStatusData());
        Cursor left = db.getReadableDatabase().rawQuery("SELECT * FROM network_status", null);
        assertEquals(0, left.getCount());
        left.close();
    }

    @Test
    public void userReadsBackFromItsOwnString() {
        User user = new User();
        user.setId(1001);
        user.setName("Ahmad bin Ismail");
        user.setIcno("800101145678");
        user.setApTitle("Pegawai Teknologi Maklumat F44");
        user.setBuAgencyId(3);
        user.setApiKey("d85731b91ee9188506f5039a0daaabd2");
        user.setLastLogin("2026-12-15 22:54:24");
        user.setCreatedAt("2026-01-15 09:00:00");
        // An empty telephone must come back as an empty string, while email, which is never set,
        // must come back null, so the string form has to keep the two apart.
        user.setTelephone("");

        User read = new User();
        read.userFromString(user.userToString());
        assertEquals(1001, read.getId());
        assertEquals("Ahmad bin Ismail", read.getName());
        assertEquals("800101145678", read.getIcno());
        assertEquals("Pegawai Teknologi Maklumat F44", read.getApTitle());
        assertEquals(3, read.getBuAgencyId());
        assertEquals("d85731b91ee9188506f5039a0daaabd2", read.getApiKey());
        assertEquals("2026-12-15 22:54:24", read.getLastLogin());
        assertEquals("2026-01-15 09:00:00", read.getCreatedAt());
        assertEquals("", read.getTelephone());
        assertNull(read.getEmail());
    }

    @Test
    public void equalPasswordsEncryptToDifferentTextsThatEachDecryptBack() {
        // Encrypting the same text twice gives two different results, yet each one decrypts back
        // to the original.
        String first = Secure.encryptString("rahsia123"), second = Secure.encryptString("rahsia123");
        assertNotEquals(first, second);
        assertEquals("rahsia123", Secure.decryptString(first));
        assertEquals("rahsia123", Secure.decryptString(second));
    }
}
