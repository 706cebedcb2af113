package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.rodean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job A7/A8: the launcher's code entry and QR scanner accept only well-formed codes. */
@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    private static void enterCode(Loader loader, String code) throws Exception {
        loader.findViewById(R.id.loader_button_code).performClick();
        OpenProject.settle();
        EditText input = loader.findViewById(R.id.loader_enter_code);
        input.setText(code);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        OpenProject.settle();
    }

    private static void scan(Loader loader, String value) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        loader.findViewById(R.id.loader_button_qr).performClick();
        QrScannerDialog dialog = (QrScannerDialog) ShadowDialog.getLatestDialog();
        dialog.onScanResult(new com.google.zxing.Result(value, null, null, null));
        OpenProject.settle();
    }

    @Test
    public void accessCodeOpensItsProjectAndShortCodeIsRefused() throws Exception {
        Loader loader = OpenProject.launcher(null);
        enterCode(loader, "TAL");
        assertEquals(loader.getString(R.string.invalid_code), ((TextView) loader.findViewById(R.id.portal_large_msg_title)).getText().toString());
        assertNull(shadowOf(loader).getNextStartedActivity());

        loader = OpenProject.launcher(null);
        enterCode(loader, "TALKS");
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhoneMain.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void scannedCodeNeedsAKnownPrefix() throws Exception {
        Loader loader = OpenProject.launcher(null);
        scan(loader, "xx~" + OpenProject.HARBOUR);
        assertEquals(loader.getString(R.string.invalid_code), ((TextView) loader.findViewById(R.id.portal_large_msg_title)).getText().toString());
        assertNull(shadowOf(loader).getNextStartedActivity());

        loader = OpenProject.launcher(null);
        scan(loader, "sp~" + OpenProject.HARBOUR);
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhoneMain.class.getName(), next.getComponent().getClassName());
    }
}
