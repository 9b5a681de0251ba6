/*
 * Shows a person's personal and address details as a sectioned list. onCreateView inflates the
 * layout, binds an empty PersonalListAdapter to the lvPersonal list, and then calls getData.
 * getData reads the stored user and asks PersonalDbHelper to load that user's record, handing it
 * this fragment. Results arrive through personalHandlerCallBack, which either shows an error
 * dialog or stores the record in mPersonal and calls initDataPersonal to append the rows.
 * initDataPersonal reads mPersonal, so it must run only after a record has been stored.
 */
package my.gov.obnovik.eghrmis.profile;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

import my.gov.obnovik.eghrmis.profile.entity.DataItem;
import my.gov.obnovik.eghrmis.profile.entity.Personal;
import my.gov.obnovik.eghrmis.profile.entity.User;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;
import my.gov.obnovik.eghrmis.profile.helper.ConnectionDetector;
import my.gov.obnovik.eghrmis.profile.helper.PersonalListAdapter;
import my.gov.obnovik.eghrmis.profile.helper.db.DatabaseHelper;
import my.gov.obnovik.eghrmis.profile.helper.db.PersonalDbHelper;

public class FragmentPersonal extends SherlockFragment{
	
	private View rootView;
	private DatabaseHelper db;
	private PersonalListAdapter mAdapter;
	/**
	 * Set by personalHandlerCallBack and dereferenced throughout initDataPersonal, so it is null
	 * until a successful callback has stored a record.
	 */
	private Personal mPersonal;
	private PersonalDbHelper prDb;
	private User user;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_personal, container, false);
		// The adapter must be bound before getData, because the rows added later by
		// initDataPersonal go into whatever mAdapter holds at that moment.
		initPersonalListView();
		getData(false);
		
		return rootView;
	}
	
	/**
	 * Loads the user's personal record and passes refresh on to PersonalDbHelper.getData
	 * unchanged. When refresh is true a fresh adapter is bound first, so the rows built afterwards
	 * replace the old list instead of being appended after it. With false, the adapter from
	 * initPersonalListView is reused as it is.
	 */
	public void getData(boolean refresh){
		if (refresh) {
			// initiate adapter
			mAdapter = new PersonalListAdapter(getActivity().getApplicationContext());
			
			// initiate list view here
			ListView personalList = (ListView)rootView.findViewById(R.id.lvPersonal);
			personalList.setAdapter(mAdapter);
		}
		
		// retrieve from DatabaseHelper
		db = new DatabaseHelper(getActivity());
		// The user id is read from the local database on every call; if getUser returns null, the
		// user.getId() call below throws.
		user = db.getUser();
		
        // initiate PersonalDbHelper
		prDb = new PersonalDbHelper(getSherlockActivity(), this);
		
		// get data from online & cache
		prDb.getData(user.getId(), refresh);
	}
	
	/**
	 * Creates the adapter with the application context rather than the activity and binds it to
	 * lvPersonal; getData(true) repeats the same two steps.
	 */
	public void initPersonalListView(){
		// initialize adapter here
		mAdapter = new PersonalListAdapter(getActivity().getApplicationContext());
		
		// initate list view here
		ListView personalList = (ListView)rootView.findViewById(R.id.lvPersonal);
		personalList.setAdapter(mAdapter);
	}
	
	/**
	 * Appends rows in a fixed order: a note row, the personal section header, 17 personal rows,
	 * the address section header and 5 address rows, 25 entries in all. It only adds, so calling
	 * it twice on one adapter lists everything twice.
	 */
	public void initDataPersonal(){
		Resources res = getResources();
		
		String txtNote = res.getString(R.string.text_personal_note),
			   txtPersonalSubHeader = res.getString(R.string.text_personal_header), 
			   txtIcno = res.getString(R.string.text_personal_icno),
               txtName = res.getString(R.string.text_personal_name),
               txtTitle = res.getString(R.string.text_personal_title),
               txtBirthdate = res.getString(R.string.text_personal_birthdate),
               txtAge = res.getString(R.string.text_personal_age),
               txtState = res.getString(R.string.text_personal_state),
               txtCountry = res.getString(R.string.text_personal_country),
               txtGender = res.getString(R.string.text_personal_gender),
               txtNatstatus = res.getString(R.string.text_personal_natstatus),
               txtRace = res.getString(R.string.text_personal_race),
               txtEthnic = res.getString(R.string.text_personal_ethnic),
               txtBumistatus = res.getString(R.string.text_personal_bumistatus),
               txtReligion = res.getString(R.string.text_personal_religion),
               txtMaritalstatus = res.getString(R.string.text_personal_maritalstatus),
               txtMobileno = res.getString(R.string.text_personal_mobileno),
               txtOfficeno = res.getString(R.string.text_personal_officeno),
               txtEmail = res.getString(R.string.text_personal_email),
               txtAddressHeader = res.getString(R.string.text_address_header),
               txtAddressStreet = res.getString(R.string.text_address_street),
               txtAddressCity = res.getString(R.string.text_address_city),
               txtAddressState = res.getString(R.string.text_address_state),
               txtAddressCountry = res.getString(R.string.text_address_country),
               txtAddressPostcode = res.getString(R.string.text_address_postcode);
		
		// 1st row note
        DataItem note = new DataItem();
        // Note and header rows carry the literal "x" as label, with their text in the value, and
        // they go in through the adapter's section methods rather than addItem.
        note.setLabel("x");
        note.setValue(txtNote);
        mAdapter.addSectionNoteItem(note);
        
		// 2nd row section header - Personal
        DataItem personalHeader = new DataItem();
        personalHeader.setLabel("x");
        personalHeader.setValue(txtPersonalSubHeader);
        mAdapter.addSectionHeaderItem(personalHeader);
        
        // personal data rows, label & value
        DataItem icno = new DataItem();
        icno.setLabel(txtIcno);
        icno.setValue(mPersonal.getIcno());
        // Only some rows call setColor(1): IC number, name, birth date, state and country of
        // birth, gender, nationality status, race and religion. The others leave the color unset.
        icno.setColor(1);
        mAdapter.addItem(icno);
        
        DataItem name = new DataItem();
        name.setLabel(txtName);
        name.setValue(mPersonal.getName());
        name.setColor(1);
        mAdapter.addItem(name);
        
        DataItem title = new DataItem();
        title.setLabel(txtTitle);
        title.setValue(mPersonal.getTitle());
        mAdapter.addItem(title);
        
        DataItem birthdate = new DataItem();
        birthdate.setLabel(txtBirthdate);
        // The raw birth date is passed through CommonUtil.convertDate before it is stored as the
        // row value.
        birthdate.setValue(CommonUtil.convertDate(mPersonal.getBirthDate()));
        birthdate.setColor(1);
        mAdapter.addItem(birthdate);
        
        DataItem age = new DataItem();
        age.setLabel(txtAge);
        // String.valueOf turns the age into text, so 35 becomes "35".
        age.setValue(String.valueOf(mPersonal.getAge()));
        mAdapter.addItem(age);
        
        DataItem state = new DataItem();
        state.setLabel(txtState);
        state.setValue(mPersonal.getStateOfBirth());
        state.setColor(1);
        mAdapter.addItem(state);
        
        DataItem country = new DataItem();
        country.setLabel(txtCountry);
        country.setValue(mPersonal.getCountryOfBirth());
        country.setColor(1);
        mAdapter.addItem(country);
        
        DataItem gender = new DataItem();
        gender.setLabel(txtGender);
        gender.setValue(mPersonal.getGender());
        gender.setColor(1);
        mAdapter.addItem(gender);
        
        DataItem natstatus = new DataItem();
        natstatus.setLabel(txtNatstatus);
        natstatus.setValue(mPersonal.getNatStatus());
        natstatus.setColor(1);
        mAdapter.addItem(natstatus);
        
        DataItem race = new DataItem();
        race.setLabel(txtRace);
        race.setValue(mPersonal.getRace());
        race.setColor(1);
        mAdapter.addItem(race);
        
        DataItem ethnic = new DataItem();
        ethnic.setLabel(txtEthnic);
        ethnic.setValue(mPersonal.getEthnic());
        mAdapter.addItem(ethnic);
        
        DataItem bumistatus = new DataItem();
        bumistatus.setLabel(txtBumistatus);
        bumistatus.setValue(mPersonal.getBumiStatus());
        mAdapter.addItem(bumistatus);
        
        DataItem religion = new DataItem();
        religion.setLabel(txtReligion);
        religion.setValue(mPersonal.getReligion());
        religion.setColor(1);
        mAdapter.addItem(religion);
        
        DataItem maritalstatus = new DataItem();
        maritalstatus.setLabel(txtMaritalstatus);
        maritalstatus.setValue(mPersonal.getMaritalStatus());
        mAdapter.addItem(maritalstatus);
        
        DataItem mobileno = new DataItem();
        mobileno.setLabel(txtMobileno);
        mobileno.setValue(mPersonal.getMobilePhone());
        mAdapter.addItem(mobileno);
        
        // Email is added before the office number, so the list order follows these addItem calls,
        // not the order in which the labels are read above.
        DataItem email = new DataItem();
        email.setLabel(txtEmail);
        email.setValue(mPersonal.getEmail());
        mAdapter.addItem(email);
        
        DataItem officeno = new DataItem();
        officeno.setLabel(txtOfficeno);
        officeno.setValue(mPersonal.getOfficeTelephone());
        mAdapter.addItem(officeno);
        
		// section header - Address
        DataItem addressHeader = new DataItem();
        addressHeader.setLabel("x");
        addressHeader.setValue(txtAddressHeader);
        mAdapter.addSectionHeaderItem(addressHeader);
        
        DataItem addressStreet = new DataItem();
        addressStreet.setLabel(txtAddressStreet);
        addressStreet.setValue(mPersonal.getAddress());
        mAdapter.addItem(addressStreet);
        
        DataItem addressCity = new DataItem();
        addressCity.setLabel(txtAddressCity);
        addressCity.setValue(mPersonal.getCity());
        mAdapter.addItem(addressCity);
        
        DataItem addressState = new DataItem();
        addressState.setLabel(txtAddressState);
        addressState.setValue(mPersonal.getState());
        mAdapter.addItem(addressState);
        
        DataItem addressCountry = new DataItem();
        addressCountry.setLabel(txtAddressCountry);
        addressCountry.setValue(mPersonal.getCountry());
        mAdapter.addItem(addressCountry);
        
        DataItem addressPostcode = new DataItem();
        addressPostcode.setLabel(txtAddressPostcode);
        addressPostcode.setValue(mPersonal.getPostCode());
        mAdapter.addItem(addressPostcode);
	}
	
	public void personalHandlerCallBack(String errMsg, Personal pr)
	{
		// Any errMsg other than the exact empty string takes the error branch, including null;
		// success is signalled only by "".
		if (!"".equals(errMsg)) {
			// something wrong
			ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
			String orgMsg = errMsg, msg;
			// handleConnectionError may supply a replacement message. An empty result keeps the
			// original text, so the dialog always gets the caller's message or its replacement.
			msg = cd.handleConnectionError(orgMsg);
			if (!msg.isEmpty()){
				orgMsg = msg;
			}
			CommonUtil.messageBoxOrg(getActivity(),orgMsg,getActivity(),false);
		} else
		{
			// The record is stored before initDataPersonal runs, because that method reads
			// mPersonal rather than taking a parameter.
			mPersonal = pr;
			// init data here
			initDataPersonal();
		}
		
	}

}
