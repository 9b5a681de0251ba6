/*
 * Keeps a local SQLite store with nine tables: one user account, a network-status timestamp, and
 * seven profile tables (personal, education, family, award, service, service_profile, training)
 * whose rows are grouped by a coid column. For each profile table, an add method inserts one row,
 * a get method reads the rows for a coid, and a deleteAll method removes them; positions from the
 * *_COLUMNS arrays tie the CREATE TABLE statements in onCreate to the getters' positional cursor
 * reads. Every public method opens the database with getWritableDatabase and closes it before
 * returning, so no connection stays open between calls. Any change to DATABASE_VERSION makes
 * onUpgrade drop and recreate every table. The network-status pair stamps the current local time
 * and later checks whether that stamp is still within CHECKUP_DURATION, emptying the table when it
 * is not.
 */
package my.gov.obnovik.eghrmis.profile.helper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import my.gov.obnovik.eghrmis.profile.entity.Award;
import my.gov.obnovik.eghrmis.profile.entity.Education;
import my.gov.obnovik.eghrmis.profile.entity.Family;
import my.gov.obnovik.eghrmis.profile.entity.Personal;
import my.gov.obnovik.eghrmis.profile.entity.ServiceHistory;
import my.gov.obnovik.eghrmis.profile.entity.ServiceProfile;
import my.gov.obnovik.eghrmis.profile.entity.Training;
import my.gov.obnovik.eghrmis.profile.entity.User;
import my.gov.obnovik.eghrmis.profile.helper.Secure;

public class DatabaseHelper extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    static final int DATABASE_VERSION = 3;
    // Database Name
    static final String DATABASE_NAME = "hrmisprofile.db";
    // User table name
    static final String TBL_USER = "user";
    // User Table Columns names
    static final String US_ID = "id";
    static final String US_NAME = "name";
    static final String US_ICNO = "icno";
    static final String US_PHONE = "telephone";
    static final String US_AP_ID = "ap_id";
    static final String US_AP_TITLE = "ap_title";
    static final String US_BU_ID = "bu_id";
    static final String US_AGENCY = "agency";
    static final String US_STATE_CD = "state_cd";
    static final String US_BU_AGENCY_ID = "bu_agency_id";
    static final String US_PASSWORD = "password";
    static final String US_API_KEY = "api_key";
    static final String US_CREATE_AT = "create_at";
    static final String US_LAST_LOGIN = "last_login";
    static final String US_ENC_KEY = "encrypt_key";
    static final String US_EMAIL = "email";
    static final String US_PHOTO = "photo";
    /**
     * Order matters: onCreate assigns a SQL type by index in this array and getUser reads cursor
     * columns by the same index, so inserting or moving a name shifts both.
     */
    static final String[] USER_COLUMNS = { US_ID, US_NAME, US_ICNO, US_PHONE, US_AP_ID, US_AP_TITLE, US_BU_ID,
                                      US_AGENCY, US_STATE_CD, US_BU_AGENCY_ID, US_PASSWORD, US_API_KEY,
                                      US_CREATE_AT, US_LAST_LOGIN, US_ENC_KEY, US_EMAIL, US_PHOTO};

    // Personal table name
    static final String TBL_PERSONAL = "personal";
    // Personal Table Columns names
    static final String PR_ID = "id";
    static final String PR_COID = "coid";
    static final String PR_ICNO = "icno";
    static final String PR_NAME = "name";
    static final String PR_TITLE = "title";
    static final String PR_BIRTH_DATE = "birth_date";
    static final String PR_AGE = "age";
    static final String PR_STATE_OF_BIRTH = "state_of_birth";
    static final String PR_COUNTRY_OF_BIRTH = "country_of_birth";
    static final String PR_GENDER = "gender";
    static final String PR_NAT_STATUS = "nat_status";
    static final String PR_RACE = "race";
    static final String PR_ETHNIC = "ethnic";
    static final String PR_BUMI_STATUS = "bumi_status";
    static final String PR_RELIGION = "religion";
    static final String PR_MARITAL_STATUS = "marital_status";
    static final String PR_MOBILE_PHONE = "mobile_phone";
    static final String PR_EMAIL = "email";
    static final String PR_OFFICE_PHONE = "office_phone";
    static final String PR_ADDRESS = "address";
    static final String PR_CITY = "city";
    static final String PR_STATE = "state";
    static final String PR_COUNTRY = "country";
    static final String PR_POSTCODE = "postcode";
    /**
     * onCreate and getPersonal both use these positions: index 0 becomes an autoincrement key,
     * indexes 1 and 6 are INTEGER, and every other column is TEXT.
     */
    static final String[] PERSONAL_COLUMNS = { PR_ID, PR_COID, PR_ICNO, PR_NAME, PR_TITLE, PR_BIRTH_DATE, PR_AGE,
                                               PR_STATE_OF_BIRTH, PR_COUNTRY_OF_BIRTH, PR_GENDER, PR_NAT_STATUS, PR_RACE,
                                               PR_ETHNIC, PR_BUMI_STATUS, PR_RELIGION, PR_MARITAL_STATUS, PR_MOBILE_PHONE,
                                               PR_EMAIL, PR_OFFICE_PHONE, PR_ADDRESS, PR_CITY, PR_STATE, PR_COUNTRY, PR_POSTCODE};

    // Education table name
    static final String TBL_EDUCATION = "education";
    // Education Table Columns names
    static final String ED_ID = "id";
    static final String ED_COID = "coid";
    static final String ED_CERT_TITLE = "cert_title";
    static final String ED_EDU_LEVEL = "edu_level";
    static final String ED_INSTITUTE = "institute";
    static final String ED_CONF_DATE = "conferment_date";
    /**
     * Same positional contract as the other arrays: getEducation reads indexes 0 to 5 in this
     * order.
     */
    static final String[] EDUCATION_COLUMNS = { ED_ID, ED_COID, ED_CERT_TITLE, ED_EDU_LEVEL, ED_INSTITUTE, ED_CONF_DATE};

    // Training table name
    static final String TBL_TRAINING = "training";
    // Training Table Columns names
    static final String TR_ID = "id";
    static final String TR_COID = "coid";
    static final String TR_YEAR = "year";
    static final String TR_PROV_NAME = "provider_name";
    static final String TR_NAME = "training_name";
    static final String TR_START_DATE = "start_date";
    static final String TR_END_DATE = "end_date";
    static final String TR_DAYS = "day";
    /**
     * Indexes 2 and 7 become INTEGER columns, and getTraining parses index 2 back to int but reads
     * index 7 as a string.
     */
    static final String[] TRAINING_COLUMNS = { TR_ID, TR_COID, TR_YEAR, TR_PROV_NAME, TR_NAME, TR_START_DATE, TR_END_DATE, TR_DAYS};

    // Family table name
    static final String TBL_FAMILY = "family";
    // Family Table Columns names
    static final String FM_ID = "id";
    static final String FM_COID = "coid";
    static final String FM_RELATION = "relation";
    static final String FM_NAME = "name";
    static final String FM_ICNO = "icno";
    static final String FM_AGE = "age";
    static final String FM_WORK_STATUS = "work_status";
    static final String FM_DISABILITY_STATUS = "disability_status";
    /**
     * Index 5 is declared INTEGER, yet getFamily reads it back with getString.
     */
    static final String[] FAMILY_COLUMNS = { FM_ID, FM_COID, FM_RELATION, FM_NAME, FM_ICNO, FM_AGE, FM_WORK_STATUS, FM_DISABILITY_STATUS};

    // Award table name
    static final String TBL_AWARD = "award";
    // Award Table Columns names
    static final String AW_ID = "id";
    static final String AW_COID = "coid";
    static final String AW_NAME = "award_name";
    static final String AW_BY = "awarded_by";
    static final String AW_DATE = "awarded_date";
    static final String[] AWARD_COLUMNS = { AW_ID, AW_COID, AW_NAME, AW_BY, AW_DATE};

    // Service table name
    static final String TBL_SERVICE = "service";
    // Service Table Columns names
    static final String SV_ID = "id";
    static final String SV_COID = "coid";
    static final String SV_AP_TITLE = "ap_title";
    static final String SV_BU_TITLE = "bu_title";
    static final String SV_EFTV_DATE = "effective_date";
    /**
     * Read positionally by getService, where indexes 0 and 1 are parsed as ints and the rest stay
     * strings.
     */
    static final String[] SERVICE_COLUMNS = { SV_ID, SV_COID, SV_AP_TITLE, SV_BU_TITLE, SV_EFTV_DATE };

    // Service Profile table name
    static final String TBL_SERVICE_PROFILE = "service_profile";
    // Service Profile Table Columns names
    static final String SP_ID = "id";
    static final String SP_COID = "coid";
    static final String SP_SERVICE_ITEM = "service_item";
    static final String SP_SERVICE_VALUE = "service_value";
    static final String SP_SERVICE_DATE = "service_date";
    static final String SP_SERVICE_END_DATE = "service_end_date";
    static final String SP_CURRENT_DATA = "current_data";
    /**
     * Index 6 is the INTEGER flag that getServiceProfile filters on with current_data = 1.
     */
    static final String[] SERVICE_PROFILE_COLUMNS = { SP_ID, SP_COID, SP_SERVICE_ITEM, SP_SERVICE_VALUE, SP_SERVICE_DATE, SP_SERVICE_END_DATE, SP_CURRENT_DATA };

    // Network Status Table name
    static final String TBL_NET_STAT = "network_status";
    // Offset added to the stored status time when checking whether it is still valid
    static final String CHECKUP_DURATION = "+0 minutes";

    /**
     * The file is not opened here; SQLiteOpenHelper opens it on the first getWritableDatabase call
     * and then runs onCreate or onUpgrade as needed. Passing null selects the default cursor
     * factory.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, or again from onUpgrade after every
     * table has been dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // create network status table
        String CREATE_NS_TABLE = "CREATE TABLE " + TBL_NET_STAT + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "status INTEGER, "
                + "status_datetime TEXT );";
        // The status_datetime column is plain TEXT, so checkNetworkStatusData can only compare it
        // as a time if addNetworkStatusData writes it in a form SQLite's DATETIME() accepts.
        db.execSQL(CREATE_NS_TABLE);

        // create user table
        String CREATE_US_TABLE = "CREATE TABLE " + TBL_USER + " ("
                + USER_COLUMNS[0] + " INTEGER PRIMARY KEY,"
                + USER_COLUMNS[1] + " TEXT,"
                + USER_COLUMNS[2] + " TEXT,"
                + USER_COLUMNS[3] + " TEXT,"
                + USER_COLUMNS[4] + " INTEGER,"
                + USER_COLUMNS[5] + " TEXT,"
                + USER_COLUMNS[6] + " INTEGER,"
                + USER_COLUMNS[7] + " TEXT,"
                + USER_COLUMNS[8] + " TEXT,"
                + USER_COLUMNS[9] + " INTEGER,"
                + USER_COLUMNS[10] + " TEXT,"
                + USER_COLUMNS[11] + " TEXT,"
                + USER_COLUMNS[12] + " TEXT,"
                + USER_COLUMNS[13] + " TEXT,"
                + USER_COLUMNS[14] + " TEXT,"
                + USER_COLUMNS[15] + " TEXT,"
                + USER_COLUMNS[16] + " TEXT);";
        // The id column is INTEGER PRIMARY KEY without AUTOINCREMENT, so addUser must supply the
        // id, and a second insert with the same id violates the key.
        db.execSQL(CREATE_US_TABLE);


        // create personal table
        String CREATE_PR_TABLE = "CREATE TABLE " + TBL_PERSONAL + " ("
                + PERSONAL_COLUMNS[0] + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PERSONAL_COLUMNS[1] + " INTEGER,"
                + PERSONAL_COLUMNS[2] + " TEXT,"
                + PERSONAL_COLUMNS[3] + " TEXT,"
                + PERSONAL_COLUMNS[4] + " TEXT,"
                + PERSONAL_COLUMNS[5] + " TEXT,"
                + PERSONAL_COLUMNS[6] + " INTEGER,"
                + PERSONAL_COLUMNS[7] + " TEXT,"
                + PERSONAL_COLUMNS[8] + " TEXT,"
                + PERSONAL_COLUMNS[9] + " TEXT,"
                + PERSONAL_COLUMNS[10] + " TEXT,"
                + PERSONAL_COLUMNS[11] + " TEXT,"
                + PERSONAL_COLUMNS[12] + " TEXT,"
                + PERSONAL_COLUMNS[13] + " TEXT,"
                + PERSONAL_COLUMNS[14] + " TEXT,"
                + PERSONAL_COLUMNS[15] + " TEXT,"
                + PERSONAL_COLUMNS[16] + " TEXT,"
                + PERSONAL_COLUMNS[17] + " TEXT,"
                + PERSONAL_COLUMNS[18] + " TEXT,"
                + PERSONAL_COLUMNS[19] + " TEXT,"
                + PERSONAL_COLUMNS[20] + " TEXT,"
                + PERSONAL_COLUMNS[21] + " TEXT,"
                + PERSONAL_COLUMNS[22] + " TEXT,"
                + PERSONAL_COLUMNS[23] + " TEXT);";
        // From the personal table onward, id is an autoincrement key filled by SQLite, and coid is
        // the value that the get and deleteAll methods filter on.
        db.execSQL(CREATE_PR_TABLE);

        // create education table
        String CREATE_ED_TABLE = "CREATE TABLE " + TBL_EDUCATION + " ("
                + EDUCATION_COLUMNS[0] + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + EDUCATION_COLUMNS[1] + " INTEGER,"
                + EDUCATION_COLUMNS[2] + " TEXT,"
                + EDUCATION_COLUMNS[3] + " TEXT,"
                + EDUCATION_COLUMNS[4] + " TEXT,"
                + EDUCATION_COLUMNS[5] + " TEXT);";

        db.execSQL(CREATE_ED_TABLE);

        // create family table
        String CREATE_FM_TABLE = "CREATE TABLE " + TBL_FAMILY + " ("
                + FAMILY_COLUMNS[0] + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + FAMILY_COLUMNS[1] + " INTEGER,"
                + FAMILY_COLUMNS[2] + " TEXT,"
                + FAMILY_COLUMNS[3] + " TEXT,"
                + FAMILY_COLUMNS[4] + " TEXT,"
                + FAMILY_COLUMNS[5] + " INTEGER,"
                + FAMILY_COLUMNS[6] + " TEXT,"
                + FAMILY_COLUMNS[7] + " TEXT);";

        db.execSQL(CREATE_FM_TABLE);

        // create award table
        String CREATE_AW_TABLE = "CREATE TABLE " + TBL_AWARD + " ("
                + AWARD_COLUMNS[0] + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + AWARD_COLUMNS[1] + " INTEGER,"
                + AWARD_COLUMNS[2] + " TEXT,"
                + AWARD_COLUMNS[3] + " TEXT,"
                + AWARD_COLUMNS[4] + " TEXT);";

        db.execSQL(CREATE_AW_TABLE);

        // create service table
        String CREATE_SV_TABLE = "CREATE TABLE " + TBL_SERVICE + " ("
                + SERVICE_COLUMNS[0] + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SERVICE_COLUMNS[1] + " INTEGER,"
                + SERVICE_COLUMNS[2] + " TEXT,"
                + SERVICE_COLUMNS[3] + " TEXT,"
                + SERVICE_COLUMNS[4] + " TEXT);";

        db.execSQL(CREATE_SV_TABLE);

        // create service_profile table
        String CREATE_SP_TABLE = "CREATE TABLE " + TBL_SERVICE_PROFILE + " ("
                + SERVICE_PROFILE_COLUMNS[0] + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SERVICE_PROFILE_COLUMNS[1] + " INTEGER,"
                + SERVICE_PROFILE_COLUMNS[2] + " TEXT,"
                + SERVICE_PROFILE_COLUMNS[3] + " TEXT,"
                + SERVICE_PROFILE_COLUMNS[4] + " TEXT,"
                + SERVICE_PROFILE_COLUMNS[5] + " TEXT,"
                + SERVICE_PROFILE_COLUMNS[6] + " INTEGER);";

        // current_data is INTEGER, so the literal comparison current_data = 1 in getServiceProfile
        // matches the values that addServiceProfile stores.
        db.execSQL(CREATE_SP_TABLE);

        // create training table
        String CREATE_TN_TABLE = "CREATE TABLE " + TBL_TRAINING + " ("
                + TRAINING_COLUMNS[0] + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TRAINING_COLUMNS[1] + " INTEGER,"
                + TRAINING_COLUMNS[2] + " INTEGER,"
                + TRAINING_COLUMNS[3] + " TEXT,"
                + TRAINING_COLUMNS[4] + " TEXT,"
                + TRAINING_COLUMNS[5] + " TEXT,"
                + TRAINING_COLUMNS[6] + " TEXT,"
                + TRAINING_COLUMNS[7] + " INTEGER);";

        // The year column is INTEGER, while getTraining and deleteAllTraining bind year as text;
        // SQLite applies the column's numeric affinity to the bound text before comparing, so the
        // bound text still matches the stored number.
        db.execSQL(CREATE_TN_TABLE);

    }

    /**
     * Both version arguments are ignored: any upgrade drops all nine tables and rebuilds them
     * empty through onCreate. A lower version never reaches this method, because
     * SQLiteOpenHelper's default onDowngrade throws instead.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS network_status");
        // These table names are literals rather than the TBL_ constants, so they must be kept
        // equal to those constants for the drop to take effect.
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("DROP TABLE IF EXISTS personal");
        db.execSQL("DROP TABLE IF EXISTS education");
        db.execSQL("DROP TABLE IF EXISTS family");
        db.execSQL("DROP TABLE IF EXISTS award");
        db.execSQL("DROP TABLE IF EXISTS service");
        db.execSQL("DROP TABLE IF EXISTS service_profile");
        db.execSQL("DROP TABLE IF EXISTS training");

        // Create tables again
        onCreate(db);
    }

    // curd network status
    public void deleteNetworkStatus(){
        // Clears every stored stamp, so the next checkNetworkStatusData call returns false until
        // addNetworkStatusData runs again.
        SQLiteDatabase db = this.getWritableDatabase();
        String delete = "DELETE FROM " + TBL_NET_STAT;
        db.execSQL(delete);
        db.close();
    }

    /**
     * Returns true if any stored stamp, shifted by CHECKUP_DURATION, is not earlier than the
     * current local time. When none qualifies, it deletes every row before returning false, so
     * stale stamps never build up.
     */
    public boolean checkNetworkStatusData(){
        SQLiteDatabase db = this.getWritableDatabase();
        boolean ret = false;
        // Both sides are normalised by DATETIME() to second precision. With an offset of "+0
        // minutes", a row stamped 10:00:00 still passes at 10:00:00 but fails at 10:00:01. With
        // "+5 minutes", the same row passes until 10:05:00.
        String query = "SELECT * FROM " + TBL_NET_STAT + " WHERE DATETIME(status_datetime, '"+ CHECKUP_DURATION +"') >= DATETIME('now','localtime') ";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()){
            ret = true;
        }else{
            // Runs only when no row passed, and it removes all rows, including any whose text
            // DATETIME() could not parse (those compare as NULL and never pass).
            String delete = "DELETE FROM " + TBL_NET_STAT;
            db.execSQL(delete);
        }
        cursor.close();
        // The cursor is closed first, so the database is not closed while a cursor still reads
        // from it.
        db.close();

        return ret;
    }

    /**
     * Writes one row with status 1 and the current time. Older rows are kept, so
     * checkNetworkStatusData passes if any single row is still within the window.
     */
    public void addNetworkStatusData(){
        Date dateNow = new Date();
        // SimpleDateFormat uses the device's default time zone, which lines up with SQLite's
        // 'localtime' modifier in checkNetworkStatusData. The yyyy-MM-dd HH:mm:ss layout is one
        // that DATETIME() parses.
        String strDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateNow);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", 1);
        values.put("status_datetime", strDate);
        db.insert(TBL_NET_STAT, null, values);
        db.close();
    }

    // curd user table
    public void addUser(User user){
        // Inserts one account row. The photo column is left NULL here and is filled later only
        // through updateUserPhoto.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id comes from the User object. If a row with that id exists, SQLiteDatabase.insert
        // returns -1 rather than throwing, and the old row stays, so callers clear the table with
        // deleteAllUser first.
        values.put(US_ID,user.getId());
        values.put(US_ICNO,user.getIcno());
        values.put(US_NAME,user.getName());
        values.put(US_PHONE,user.getTelephone());
        values.put(US_AP_ID,user.getApId());
        values.put(US_AP_TITLE,user.getApTitle());
        values.put(US_BU_ID,user.getBuId());
        values.put(US_AGENCY,user.getAgency());
        values.put(US_STATE_CD,user.getStateCd());
        values.put(US_BU_AGENCY_ID,user.getBuAgencyId());
        // The password goes through Secure.encryptString before storage, and getUser reverses it
        // with Secure.decryptString, so both sides must use the same Secure configuration.
        values.put(US_PASSWORD,Secure.encryptString(user.getPassword()));
        values.put(US_API_KEY,user.getApiKey());
        values.put(US_CREATE_AT,user.getCreatedAt());
        values.put(US_LAST_LOGIN,user.getLastLogin());
        // Stores the result of Secure.getSecretKey() at the time of insertion, not a value carried
        // by the User object.
        values.put(US_ENC_KEY,Secure.getSecretKey());
        values.put(US_EMAIL, user.getEmail());
        db.insert(TBL_USER, null, values);


        db.close();
    }

    /**
     * Updates only the row whose id equals uId. If no such row exists, update changes zero rows
     * and nothing signals the miss.
     */
    public void updateUserPhoto(String photo, int uId){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.US_PHOTO, photo);
        db.update(TBL_USER, values, US_ID + "=?", new String[]{String.valueOf(uId)});
        db.close();
    }

    /**
     * Replaces the stored api_key for the row with this id. Like updateUserPhoto, it affects zero
     * rows when the id is absent.
     */
    public void updateUserApiKey(String key, int uId){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.US_API_KEY, key);
        db.update(TBL_USER, values, US_ID + "=?", new String[]{String.valueOf(uId)});
        db.close();
    }

    /**
     * Reads only the first row of the user table and returns null when the table is empty. It
     * relies on column positions from USER_COLUMNS.
     */
    public User getUser(){
        String query = "SELECT  * FROM " + TBL_USER;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        User user = null;
        if (cursor.moveToFirst() && cursor.getCount() > 0){
            cursor.moveToFirst();
            user = new User();
            // Integer.parseInt throws NumberFormatException on a NULL column (getString returns
            // null), so id, ap_id, bu_id and bu_agency_id must all have been stored.
            user.setId(Integer.parseInt(cursor.getString(0)));
            user.setName(cursor.getString(1));
            user.setIcno(cursor.getString(2));
            user.setTelephone(cursor.getString(3));
            user.setApId(Integer.parseInt(cursor.getString(4)));
            user.setApTitle(cursor.getString(5));
            user.setBuId(Integer.parseInt(cursor.getString(6)));
            user.setAgency(cursor.getString(7));
            user.setStateCd(cursor.getString(8));
            user.setBuAgencyId(Integer.parseInt(cursor.getString(9)));
            // The stored text is decrypted here, so the returned User holds the plain password
            // given to addUser.
            user.setPassword(Secure.decryptString(cursor.getString(10)));
            user.setApiKey(cursor.getString(11));
            user.setCreatedAt(cursor.getString(12));
            user.setLastLogin(cursor.getString(13));
            user.setEncryptKey(cursor.getString(14));
            // Index 16 (photo) is not copied into the User; callers read it separately with
            // getUserPhoto.
            user.setEmail(cursor.getString(15));
        }
        cursor.close();
        db.close();
        return user;
    }

    // get user photo from local
    public String getUserPhoto(int id){
        // Returns "" when no user row has this id, but returns null when the row exists and its
        // photo column was never set.
        String query = "SELECT photo FROM user WHERE id = ?";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        String photo = "";
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            cursor.moveToFirst();
            photo = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return photo;
    }

    /**
     * Removes every account row; the profile tables are left untouched.
     */
    public void deleteAllUser(){
        SQLiteDatabase db = this.getWritableDatabase();
        String delete = "DELETE FROM " + TBL_USER;
        db.execSQL(delete);
        db.close();
    }

    // curd personal table
    public void addPersonal(Personal personal){
        // The id is omitted so SQLite assigns it. Repeated calls for one coid add duplicate rows,
        // and getPersonal returns only the first, so deleteAllPersonal is expected to run before a
        // fresh insert.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PR_COID, personal.getCoid());
        values.put(PR_ICNO, personal.getIcno());
        values.put(PR_NAME, personal.getName());
        values.put(PR_TITLE, personal.getTitle());
        values.put(PR_BIRTH_DATE, personal.getBirthDate());
        values.put(PR_AGE, personal.getAge());
        values.put(PR_STATE_OF_BIRTH, personal.getStateOfBirth());
        values.put(PR_COUNTRY_OF_BIRTH, personal.getCountryOfBirth());
        values.put(PR_GENDER, personal.getGender());
        values.put(PR_NAT_STATUS, personal.getNatStatus());
        values.put(PR_RACE, personal.getRace());
        values.put(PR_ETHNIC, personal.getEthnic());
        values.put(PR_BUMI_STATUS, personal.getBumiStatus());
        values.put(PR_RELIGION, personal.getReligion());
        values.put(PR_MARITAL_STATUS, personal.getMaritalStatus());
        values.put(PR_MOBILE_PHONE, personal.getMobilePhone());
        values.put(PR_EMAIL, personal.getEmail());
        values.put(PR_OFFICE_PHONE, personal.getOfficeTelephone());
        values.put(PR_ADDRESS, personal.getAddress());
        values.put(PR_CITY, personal.getCity());
        values.put(PR_STATE, personal.getState());
        values.put(PR_COUNTRY, personal.getCountry());
        values.put(PR_POSTCODE, personal.getPostCode());
        db.insert(TBL_PERSONAL, null, values);
        db.close();
    }

    /**
     * Returns the first personal row for coid, or null if there is none. The coid is bound as a
     * string parameter.
     */
    public Personal getPersonal(int coid){
        String query = "SELECT  * FROM " + TBL_PERSONAL + " WHERE coid = ?";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(coid)});
        Personal personal = null;
        if (cursor.moveToFirst() && cursor.getCount() > 0){
            cursor.moveToFirst();
            personal = new Personal();
            personal.setId(Integer.parseInt(cursor.getString(0)));
            personal.setCoid(Integer.parseInt(cursor.getString(1)));
            personal.setIcno(cursor.getString(2));
            personal.setName(cursor.getString(3));
            personal.setTitle(cursor.getString(4));
            personal.setBirthDate(cursor.getString(5));
            // Age is parsed from the stored text, so a row saved with a NULL age throws
            // NumberFormatException here.
            personal.setAge(Integer.parseInt(cursor.getString(6)));
            personal.setStateOfBirth(cursor.getString(7));
            personal.setCountryOfBirth(cursor.getString(8));
            personal.setGender(cursor.getString(9));
            personal.setNatStatus(cursor.getString(10));
            personal.setRace(cursor.getString(11));
            personal.setEthnic(cursor.getString(12));
            personal.setBumiStatus(cursor.getString(13));
            personal.setReligion(cursor.getString(14));
            personal.setMaritalStatus(cursor.getString(15));
            personal.setMobilePhone(cursor.getString(16));
            personal.setEmail(cursor.getString(17));
            personal.setOfficeTelephone(cursor.getString(18));
            personal.setAddress(cursor.getString(19));
            personal.setCity(cursor.getString(20));
            personal.setState(cursor.getString(21));
            personal.setCountry(cursor.getString(22));
            personal.setPostCode(cursor.getString(23));
        }
        cursor.close();
        db.close();
        return personal;
    }



    /**
     * The int is concatenated straight into the SQL, which is possible because an int can only
     * render as digits.
     */
    public void deleteAllPersonal(int coid){
        SQLiteDatabase db = this.getWritableDatabase();
        String delete = "DELETE FROM " + TBL_PERSONAL + " WHERE coid = " + String.valueOf(coid);
        db.execSQL(delete);
        db.close();
    }



    // curd education table
    public void addEducation(Education edu){
        // Appends one education row with an autoincrement id; existing rows for the coid are not
        // replaced.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ED_COID, edu.getCoid());
        values.put(ED_CERT_TITLE, edu.getCertTitle());
        values.put(ED_EDU_LEVEL, edu.getEducationLevel());
        values.put(ED_INSTITUTE, edu.getInstitution());
        values.put(ED_CONF_DATE, edu.getConfermentDate());
        db.insert(TBL_EDUCATION, null, values);
        db.close();
    }

    /**
     * Never returns null. An unmatched coid yields an empty list, and rows come back in the order
     * SQLite returns them, because there is no ORDER BY.
     */
    public List<Education> getEducation(int coid){
        List<Education> educations = new ArrayList<Education>();
        String query = "SELECT  * FROM " + TBL_EDUCATION + " WHERE coid = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(coid)});
        if (cursor.moveToFirst() && cursor.getCount() > 0){
            cursor.moveToFirst();
            // Walks the cursor until it moves past the last row, turning each row into one
            // Education in positional column order.
            while(!cursor.isAfterLast()) {
                Education edu = new Education();
                edu.setId(Integer.parseInt(cursor.getString(0)));
                edu.setCoid(Integer.parseInt(cursor.getString(1)));
                edu.setCertTitle(cursor.getString(2));
                edu.setEducationLevel(cursor.getString(3));
                edu.setInstitution(cursor.getString(4));
                edu.setConfermentDate(cursor.getString(5));
                educations.add(edu);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        return educations;
    }

    /**
     * Deletes only the rows for the given coid; other coids' education rows remain.
     */
    public void deleteAllEducation(int coid){
        SQLiteDatabase db = this.getWritableDatabase();
        String delete = "DELETE FROM " + TBL_EDUCATION + " WHERE coid = " + String.valueOf(coid);
        db.execSQL(delete);
        db.close();
    }




    // curd family table
    public void addFamily(Family fmy){
        // Appends one family row. Age goes into an INTEGER column, but getFamily hands it back as
        // a string.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FM_COID, fmy.getCoid());
        values.put(FM_RELATION, fmy.getRelation());
        values.put(FM_NAME, fmy.getName());
        values.put(FM_ICNO, fmy.getIcno());
        values.put(FM_AGE, fmy.getAge());
        values.put(FM_WORK_STATUS, fmy.getWorkStatus());
        values.put(FM_DISABILITY_STATUS, fmy.getDisabilityStatus());
        db.insert(TBL_FAMILY, null, values);
        db.close();
    }

    /**
     * Returns an empty list, not null, when nothing matches. Only id and coid are parsed as ints.
     */
    public List<Family> getFamily(int coid){
        List<Family> families = new ArrayList<Family>();
        String query = "SELECT  * FROM " + TBL_FAMILY + " WHERE coid = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(coid)});
        if (cursor.moveToFirst() && cursor.getCount() > 0){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                Family fmy = new Family();
                fmy.setId(Integer.parseInt(cursor.getString(0)));
                fmy.setCoid(Integer.parseInt(cursor.getString(1)));
                fmy.setRelation(cursor.getString(2));
                fmy.setName(cursor.getString(3));
                fmy.setIcno(cursor.getString(4));
                // getString converts the INTEGER age to text, so a stored 7 is returned as "7".
                fmy.setAge(cursor.getString(5));
                fmy.setWorkStatus(cursor.getString(6));
                fmy.setDisabilityStatus(cursor.getString(7));
                families.add(fmy);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        return families;
    }

    /**
     * Removes all family rows for the coid; used before reloading so the rows are not duplicated.
     */
    public void deleteAllFamily(int coid){
        SQLiteDatabase db = this.getWritableDatabase();
        String delete = "DELETE FROM " + TBL_FAMILY + " WHERE coid = " + String.valueOf(coid);
        db.execSQL(delete);
        db.close();
    }



    // curd award table
    public void addAward(Award awd){
        // Appends one award row; nothing prevents duplicates for the same coid.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(AW_COID, awd.getCoid());
        values.put(AW_NAME, awd.getAwardName());
        values.put(AW_BY, awd.getAwardedBy());
        values.put(AW_DATE, awd.getAwardedDate());
        db.insert(TBL_AWARD, null, values);
        db.close();
    }

    /**
     * Collects every award row for coid in cursor order. An empty result gives an empty list.
     */
    public List<Award> getAward(int coid){
        List<Award> awards = new ArrayList<Award>();
        String query = "SELECT  * FROM " + TBL_AWARD + " WHERE coid = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(coid)});
        if (cursor.moveToFirst() && cursor.getCount() > 0){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                Award awd = new Award();
                awd.setId(Integer.parseInt(cursor.getString(0)));
                awd.setCoid(Integer.parseInt(cursor.getString(1)));
                awd.setAwardName(cursor.getString(2));
                awd.setAwardedBy(cursor.getString(3));
                awd.setAwardedDate(cursor.getString(4));
                awards.add(awd);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        return awards;
    }

    /**
     * Deletes the award rows belonging to this coid only.
     */
    public void deleteAllAward(int coid){
        SQLiteDatabase db = this.getWritableDatabase();
        String delete = "DELETE FROM " + TBL_AWARD + " WHERE coid = " + String.valueOf(coid);
        db.execSQL(delete);
        db.close();
    }


    // curd service table
    public void addService(ServiceHistory svc){
        // Appends one service-history row under the given coid.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SV_COID, svc.getCoid());
        values.put(SV_AP_TITLE, svc.getApTitle());
        values.put(SV_BU_TITLE, svc.getBuTitle());
        values.put(SV_EFTV_DATE, svc.getEffectiveDate());
        db.insert(TBL_SERVICE, null, values);
        db.close();
    }

    /**
     * Returns the service-history rows for coid in cursor order, since there is no ORDER BY. Date
     * text is returned as stored.
     */
    public List<ServiceHistory> getService(int coid){
        List<ServiceHistory> services = new ArrayList<ServiceHistory>();
        String query = "SELECT  * FROM " + TBL_SERVICE + " WHERE coid = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(coid)});
        if (cursor.moveToFirst() && cursor.getCount() > 0){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                ServiceHistory svc = new ServiceHistory();
                svc.setId(Integer.parseInt(cursor.getString(0)));
                svc.setCoid(Integer.parseInt(cursor.getString(1)));
                svc.setApTitle(cursor.getString(2));
                svc.setBuTitle(cursor.getString(3));
                svc.setEffectiveDate(cursor.getString(4));
                services.add(svc);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        return services;
    }

    /**
     * Deletes the service-history rows for this coid only.
     */
    public void deleteAllService(int coid){
        SQLiteDatabase db = this.getWritableDatabase();
        String delete = "DELETE FROM " + TBL_SERVICE + " WHERE coid = " + String.valueOf(coid);
        db.execSQL(delete);
        db.close();
    }



    /**
     * Appends one service_profile row. The current-data flag is stored as given, and
     * getServiceProfile only treats the value 1 as current.
     */
    public void addServiceProfile(ServiceProfile sp){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SP_COID, sp.getCoid());
        values.put(SP_SERVICE_ITEM, sp.getServiceItem());
        values.put(SP_SERVICE_VALUE, sp.getServiceValue());
        values.put(SP_SERVICE_DATE, sp.getServiceDate());
        values.put(SP_SERVICE_END_DATE, sp.getServiceEndDate());
        values.put(SP_CURRENT_DATA, sp.getCurrentData());
        db.insert(TBL_SERVICE_PROFILE, null, values);
        db.close();
    }

    /**
     * Has two modes. When current is 1, item is ignored and all rows flagged current_data = 1 are
     * returned unordered. For any other value, rows of the named service_item are returned sorted
     * by service_date.
     */
    public List<ServiceProfile> getServiceProfile(int coid, int current, String item){
        List<ServiceProfile> services = new ArrayList<ServiceProfile>();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = null;
        String query;
        if (current == 1){
            query = "SELECT  * FROM " + TBL_SERVICE_PROFILE + " WHERE coid = ? AND current_data = 1";
            cursor = db.rawQuery(query, new String[]{String.valueOf(coid)});
        }else{
            // service_date is TEXT, so ORDER BY sorts by character order. Dates sort
            // chronologically only if they are written with fixed-width, most-significant-first
            // fields.
            query = "SELECT  * FROM " + TBL_SERVICE_PROFILE + " WHERE coid = ? AND service_item = ? ORDER BY service_date";
            cursor = db.rawQuery(query, new String[]{String.valueOf(coid), item});
        }

        if (cursor.moveToFirst() && cursor.getCount() > 0){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                ServiceProfile sp = new ServiceProfile();
                sp.setId(Integer.parseInt(cursor.getString(0)));
                sp.setCoid(Integer.parseInt(cursor.getString(1)));
                sp.setServiceItem(cursor.getString(2));
                sp.setServiceValue(cursor.getString(3));
                sp.setServiceDate(cursor.getString(4));
                sp.setServiceEndDate(cursor.getString(5));
                // The flag is parsed from text, so a NULL current_data throws
                // NumberFormatException while reading.
                sp.setCurrentData(Integer.parseInt(cursor.getString(6)));
                services.add(sp);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        return services;
    }

    /**
     * Deletes every service_profile row for the coid, whatever its item or flag.
     */
    public void deleteAllServiceProfile(int coid){
        SQLiteDatabase db = this.getWritableDatabase();
        String delete = "DELETE FROM " + TBL_SERVICE_PROFILE + " WHERE coid = " + String.valueOf(coid);
        db.execSQL(delete);
        db.close();
    }


    // curd training table
    public void addTraining(Training trn){
        // Appends one training row. The year stored here is what getTraining and deleteAllTraining
        // filter on.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TR_COID, trn.getCoid());
        values.put(TR_YEAR, trn.getYear());
        values.put(TR_PROV_NAME, trn.getProviderName());
        values.put(TR_NAME, trn.getTrainingName());
        values.put(TR_START_DATE, trn.getTrainingStartDate());
        values.put(TR_END_DATE, trn.getTrainingEndDate());
        values.put(TR_DAYS, trn.getNumberOfDays());
        db.insert(TBL_TRAINING, null, values);
        db.close();
    }

    /**
     * Filters by both coid and year, so training from other years for the same coid is not
     * returned. The result is empty, not null, when nothing matches.
     */
    public List<Training> getTraining(int coid, int year){
        List<Training> trainings = new ArrayList<Training>();
        String query = "SELECT  * FROM " + TBL_TRAINING + " WHERE coid = ? AND year = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(coid),String.valueOf(year)});
        if (cursor.moveToFirst() && cursor.getCount() > 0){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                Training trn = new Training();
                trn.setId(Integer.parseInt(cursor.getString(0)));
                trn.setCoid(Integer.parseInt(cursor.getString(1)));
                // year is parsed back to int, and number of days (index 7) is read as text.
                trn.setYear(Integer.parseInt(cursor.getString(2)));
                trn.setProviderName(cursor.getString(3));
                trn.setTrainingName(cursor.getString(4));
                trn.setTrainingStartDate(cursor.getString(5));
                trn.setTrainingEndDate(cursor.getString(6));
                trn.setNumberOfDays(cursor.getString(7));
                trainings.add(trn);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        return trainings;
    }

    /**
     * Removes rows only for this coid and year. The year is bound as a parameter, while coid is
     * concatenated into the SQL.
     */
    public void deleteAllTraining(int coid, String year){
        SQLiteDatabase db = this.getWritableDatabase();
        String delete = "DELETE FROM " + TBL_TRAINING + " WHERE coid = " + String.valueOf(coid) + " AND year = ?";
        db.execSQL(delete, new Object[]{year});
        db.close();
    }
}
