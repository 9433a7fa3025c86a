/*
 * Turns UpgradeManager's new-version broadcast into a launch of UpgradeDialogActivity, carrying
 * the upgrade and force extras across.
 */
package veltavo.tortatix.com.customview.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpgradeReceiver extends BroadcastReceiver {
	
	public static final String ACTION_NEW_VERSION_FOUND = "com.customview.action.NEW_VERSION_FOUND";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent.getAction().equals(ACTION_NEW_VERSION_FOUND)) {
			
			boolean manual = intent.getBooleanExtra("manual", false);

			boolean forceUpgrade = intent.getBooleanExtra("force", false);

			Upgrade upgrade = intent.getParcelableExtra("upgrade");

			// Manual checks are left to the caller's OnCheckVersionListener, and only automatic
			// ones open the prompt. NEW_TASK is required to start an activity from a receiver's
			// context.
			if(!manual) {
				
				Intent i = new Intent(context, UpgradeDialogActivity.class);

				i.putExtra("upgrade", upgrade);

				i.putExtra("force", forceUpgrade);

				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				context.startActivity(i);
				
			}
			
		}
		
	}

}
