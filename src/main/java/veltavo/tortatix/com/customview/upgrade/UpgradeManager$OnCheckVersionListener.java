/*
 * Callbacks UpgradeManager makes during one version check, from its start to its outcome.
 */
package veltavo.tortatix.com.customview.upgrade;

public interface UpgradeManager$OnCheckVersionListener {

	public void onCheckStart();

	public void onCheckFinished();

	public void onNoUpdate();

	public void onUpdateUnavailable();

	public void onNewVersionFound(Upgrade upgrade, boolean isForce);

}
