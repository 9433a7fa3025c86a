/*
 * Builds a CustomDialog through CustomDialog$Builder on a bare Activity and checks the title,
 * message and both button labels. It then taps each button and checks the shared listener saw
 * which button was pressed, in tap order.
 */
package veltavo.tortatix.com.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The confirm dialog the screens build with CustomDialog$Builder, from custom_dialog_template. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void showsTitleMessageButtonsAndCallsTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records the which value of every click, for both buttons.
        final List<Integer> clicks = new ArrayList<Integer>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        // Both buttons share one listener, so only the which argument tells them apart.
        CustomDialog dialog = new CustomDialog$Builder(activity).setTitle("Delete draft")
                .setMessage("Remove this draft?").setPositiveButton("Delete", listener)
                .setNegativeButton("Keep", listener).create();
        dialog.show();
        // Idling the main looper runs any work posted by show before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals("Delete draft", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Remove this draft?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("Delete", ((TextView) dialog.findViewById(R.id.positiveButton)).getText().toString());
        assertEquals("Keep", ((TextView) dialog.findViewById(R.id.negativeButton)).getText().toString());

        // Positive is tapped first, so clicks holds BUTTON_POSITIVE and then BUTTON_NEGATIVE.
        dialog.findViewById(R.id.positiveButton).performClick();
        dialog.findViewById(R.id.negativeButton).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(1));
    }
}
