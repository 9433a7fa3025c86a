package veltavo.tortatix.com.customview.upgrade;

/**
 * Upgrade Error Handle Listener
 */
public interface UpgradeManager$OnErrorListener {

	/**
	 * error raise
	 * @param errorCode:
	 * {@link UpgradeManager#ERROR_CHECK_VERSION }
	 * {@link UpgradeManager#ERROR_UPGRADE }
	 * {@link UpgradeManager#ERROR_CANCEL_UPGRADE }
	 */
	public void onError(int errorCode);
	
}
