/*
 * Supplies the eight profile screens to a view pager, creating a new fragment for a page index
 * whenever the pager asks for one. Because this extends FragmentStatePagerAdapter, the pager may
 * destroy pages that leave view and keep only their saved state. It then calls getItem again when
 * such a page returns.
 */
package my.gov.obnovik.eghrmis.profile.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;

import my.gov.obnovik.eghrmis.profile.FragmentAward;
import my.gov.obnovik.eghrmis.profile.FragmentEducation;
import my.gov.obnovik.eghrmis.profile.FragmentFamily;
import my.gov.obnovik.eghrmis.profile.FragmentMain;
import my.gov.obnovik.eghrmis.profile.FragmentPersonal;
import my.gov.obnovik.eghrmis.profile.FragmentServiceHistory;
import my.gov.obnovik.eghrmis.profile.FragmentServiceProfile;
import my.gov.obnovik.eghrmis.profile.FragmentTraining;

/**
 * A pager adapter that represents the 8 profile fragments, in
 * sequence.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Must equal the number of cases in getItem, because the pager asks for every index from 0 up
     * to this value minus one.
     */
    private final int PAGES = 8;


    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        SherlockFragment fragment = null;
        // The case order sets the page order in the pager, from FragmentMain at index 0 to
        // FragmentTraining at index 7.
        switch(position){
            case 0:
                fragment = new FragmentMain();
                break;
            case 1:
                fragment = new FragmentPersonal();
                break;
            case 2:
                fragment = new FragmentEducation();
                break;
            case 3:
                fragment = new FragmentFamily();
                break;
            case 4:
                fragment = new FragmentAward();
                break;
            case 5:
                fragment = new FragmentServiceHistory();
                break;
            case 6:
                fragment = new FragmentServiceProfile();
                break;
            case 7:
                fragment = new FragmentTraining();
                break;
            default:
                // Any index outside 0 to 7 throws here. With getCount returning 8, the pager never
                // asks for such an index.
                throw new IllegalArgumentException("The item position should be less or equal to:"+ PAGES);


        }
        return fragment;
    }

    private FragmentManager getSupportFragmentManager() {
        return null;
    }

    @Override
    public int getCount() {
        return PAGES;
    }


}
