/*
 * Download callbacks UpgradeManager forwards from service results to the prompt activity.
 */
package veltavo.tortatix.com.customview.upgrade;

public interface UpgradeManager$OnProgressListener {

	public void onDownloadStart();

	public void onProgress(int total, int upgradedSize);

	public void onDownloadComplete(String apkPath);

}
