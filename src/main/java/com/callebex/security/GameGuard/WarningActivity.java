/*
 * Shows a brief warning and then closes itself. It removes the title bar and dims the screen
 * behind its window. It then picks the warning text from the default locale's language and shows a
 * long toast centred on screen that includes the package name. A background thread closes the
 * activity after 3.8 seconds.
 */
package com.callebex.security.GameGuard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.security.NUL;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Locale;

public class WarningActivity extends Activity {
	
    /**
     * Holds this so the anonymous timer thread can call finish.
     */
    private Activity activity = null; 
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		
        // Must run before any content view is set, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);	
        
        // A new LayoutParams replaces the window's attributes wholesale; dimAmount 0.7 darkens
        // whatever lies behind to 70 percent.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);	
        
		String warningText = NUL.try__3("");

			
		// The first language test is a prefix match and the second an exact match; if neither
		// hits, the default text from above stays.
		if (Locale.getDefault().getLanguage().startsWith(SecureObjectFactory.decodeString("")))
		{
			warningText = NUL.try__3("");
		}
		else if (Locale.getDefault().getLanguage().compareTo(SecureObjectFactory.decodeString("")) == 0)
		{
			warningText = NUL.try__3("");
		} 
				
	   Toast toast = Toast.makeText(this, 
	    	      SecureObjectFactory.decodeString("") + getPackageName() +
	    	      NUL.try__3("") +
	    	         	      warningText,
	    	         	      Toast.LENGTH_LONG); 
	    	   toast.setGravity(Gravity.CENTER, 0, 0); 
	    	   toast.show();
	    	   
	          Thread timerThread = new Thread() {
	          	   public void run() {
	                     try {
	                        // 3800 ms, a little longer than a long toast, so the message is not
	                        // cut off by the activity closing; an interrupt only ends the wait
	                        // early.
	                        sleep(3800);
	                     } catch (InterruptedException e) {
	                         e.printStackTrace();
	                     }
	                     activity.finish();
	                   }
	         };    
	         timerThread.start();	   
		}
}
