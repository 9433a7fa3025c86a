/*
 * Robolectric tests of the upgrade check, run against the fake server that BackendTest provides as
 * server. Each test starts the check from the tab screen at launch or from the settings row. It
 * then runs the queued UpgradeService starts by hand, since Robolectric only records service
 * starts. Once UpgradeDialogActivity has been queued, it is built from that very intent and its
 * dialog is read and clicked. The tests then look for the next recorded start (the install view or
 * the exit action) or the latest toast, after editing the server's first upgrade row to steer
 * which case comes up.
 */
package veltavo.tortatix.com.customview.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.tortatix.veltavo.BackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.MainTabActivity;
import com.tortatix.veltavo.ui.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class UpgradeTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs each UpgradeService start the app asks for, as the system would. */
    private void runUpgradeService() {
        Intent service;
        // getNextStartedService removes each recorded start, so the loop drains the whole queue;
        // starts of other services are consumed without being run.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(UpgradeService.class.getName())) {
                // create() then startCommand(0, 1) runs onCreate and onStartCommand on the test
                // thread, with flags 0 and start id 1.
                Robolectric.buildService(UpgradeService.class, service).create().startCommand(0, 1);
            }
        }
    }

    /** The tab screen's launch check ends in the upgrade dialog, which is returned. */
    private Dialog dialogAfterLaunchCheck() {
        Robolectric.buildActivity(MainTabActivity.class).setup();
        runUpgradeService();
        // Only peeks, so the dialog's start stays queued for getNextStartedActivity below; if some
        // other start is queued ahead of it, this condition never holds.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && UpgradeDialogActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
        // Building from the recorded intent hands the activity whatever extras the service put on
        // it; setup() takes it through create, start and resume.
        UpgradeDialogActivity screen = Robolectric.buildActivity(UpgradeDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("UpgradeDialogActivity")).getDialog();
        // The checked-result title confirms the dialog came from a finished check before callers
        // read its message or click its buttons.
        assertEquals(app.getString(R.string.upgrade_checked), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        return dialog;
    }

    @Test
    public void aNewerVersionFoundAtLaunchDownloadsAndAsksToInstall() {
        // Marks external storage as mounted for the download that the positive button sets off.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Dialog dialog = dialogAfterLaunchCheck();
        String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        // The message doubles as the assertion text, so a failure prints what the dialog showed;
        // 3.1 is the newest version name the server gives, as DownloaderTest checks.
        assertTrue(message, message.contains("3.1") && message.contains("Faster pages and fewer crashes."));
        dialog.findViewById(R.id.positiveButton).performClick();
        // The positive button queues another UpgradeService start, the download, which has to be
        // run by hand just like the check.
        runUpgradeService();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(app).getNextStartedActivity();
        // The package-archive MIME type and a path ending in veltavo.apk show the install screen
        // is asked to open the downloaded file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("veltavo.apk"));
    }

    @Test
    public void aRefusedForcedUpgradeExitsTheApp() {
        // The check sends version 30 (see DownloaderTest), so a minimum of 31 makes the installed
        // build too old and the upgrade forced, and its message carries upgrade_invalided.
        server.table("upgrade").get(0).addProperty("minVersionCode", 31);
        Dialog dialog = dialogAfterLaunchCheck();
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains(app.getString(R.string.upgrade_invalided)));
        dialog.findViewById(R.id.negativeButton).performClick();
        // Lets main-looper tasks due within one second run, so an exit posted with a delay of up
        // to a second has been recorded before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.ACTION_EXIT, exit.getAction());
    }

    @Test
    public void aCheckFromSettingsShowsTheUpgradeDialog() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Clicking the upgrade row starts the check from settings; this test asserts only that the
        // dialog activity gets started.
        settings.findViewById(R.id.tg_rl_upgrade).performClick();
        runUpgradeService();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                && UpgradeDialogActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
    }

    @Test
    public void aCheckFromSettingsWithNoNewerVersionSaysSo() {
        // A newest code of 30 equals the version 30 the check sends, so nothing is newer and the
        // check ends in a toast instead of the dialog.
        server.table("upgrade").get(0).addProperty("newVersionCode", 30);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tg_rl_upgrade).performClick();
        runUpgradeService();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast carries a custom view, so its text is read from that view's center_text rather
        // than from a plain toast message.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.center_text);
        assertEquals(app.getString(R.string.no_update), toast.getText().toString());
    }
}
