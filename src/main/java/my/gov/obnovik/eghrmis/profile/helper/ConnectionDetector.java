/*
 * Checks whether any network reports a connected state, and turns connection error text into a
 * message for the user. Both methods work through the Context passed to the constructor.
 */
package my.gov.obnovik.eghrmis.profile.helper;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import my.gov.obnovik.eghrmis.profile.R;

public class ConnectionDetector {
	 
    private Context _context;
 
    public ConnectionDetector(Context context){
        this._context = context;
    }
 
    /**
     * Checking for all possible internet providers
     * */
    public boolean isConnectingToInternet(){
    	boolean connected = false;
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
          // A missing service and a null info array both count as not connected.
          if (connectivity != null)
          {
              NetworkInfo[] info = connectivity.getAllNetworkInfo();
              if (info != null)
                  for (int i = 0; i < info.length; i++)
                      if (info[i].getState() == NetworkInfo.State.CONNECTED)
                      {
                          connected = true;
                      }
 
          }
          return connected;
    }
    
    public String handleConnectionError(String tmsg){
    	// Matching runs on an upper-cased copy, so case in the error text does not matter; a null
    	// argument throws NullPointerException. For example, Connection refused becomes CONNECTION
    	// REFUSED and hits the REFUSED branch.
    	String msg = tmsg.toUpperCase();
    	String m = "";
    	
        Resources res = _context.getResources(); 
        if (msg.indexOf("ECONNREFUSED") > -1) {
            m = res.getString(R.string.text_msg_no_server);
		}else if (msg.indexOf("ENETUNREACH") > -1) {
			m = res.getString(R.string.text_msg_no_network);
		} else if (msg.indexOf("EHOSTUNREACH") > -1) {
			m = res.getString(R.string.text_msg_no_server);
		} else if (msg.indexOf("ETIMEDOUT") > -1) {
			m = res.getString(R.string.text_msg_no_server);
		} else if (msg.indexOf("UNABLE TO RESOLVE HOST") > -1) {
			m = res.getString(R.string.text_msg_no_server);
        } else if (msg.indexOf("SSL HANDSHAKE") > -1) {
            m = res.getString(R.string.text_msg_no_server);
        } else if (msg.indexOf("REFUSED") > -1) {
            m = res.getString(R.string.text_msg_no_server);
		} else if (tmsg.indexOf("Server is up and running") < 0) {
			m = tmsg;
        }
		
		return m;
    }
}
