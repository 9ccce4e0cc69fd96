/*
 * Checks the start-up update prompt against the shared test server: a version code above the
 * installed 1 brings up a dialog whose cancel leaves the main screen open and whose ok downloads a
 * file for the installer, while an equal code shows nothing. Each test sets the code before
 * starting MainActivity, and tearDown puts it back to 1 because one server serves every test in
 * the JVM.
 */
package com.zenrirel.yituan.update;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zenrirel.yituan.MainActivity;
import com.zenrirel.yituan.Ui;
import com.zenrirel.yituan.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() {
        Ui.freshState();
    }

    @After
    public void tearDown() {
        AppTestRunner.SERVER.store().setVersionCode(1);
    }

    @Test
    public void newerVersionAtStartShowsTheDialogAndCancelKeepsTheAppOpen() {
        AppTestRunner.SERVER.store().setVersionCode(10); // "1.0.10": the whole last segment counts
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The dialog appears after setup returns, so the test waits for it before asserting.
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String content = ((TextView) dialog.findViewById(com.dou361.update.R.id.jjdxm_update_content)).getText().toString();
        assertFalse(content.isEmpty());
        dialog.findViewById(com.dou361.update.R.id.jjdxm_update_id_cancel).performClick();
        Ui.settle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void okDownloadsTheNamedFileAndOffersItToTheInstaller() {
        AppTestRunner.SERVER.store().setVersionCode(2);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(com.dou361.update.R.id.jjdxm_update_id_ok).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        Ui.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A non-empty file shows the download really wrote data, not just that an intent was sent.
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void installedVersionShowsNothing() {
        Robolectric.setupActivity(MainActivity.class);
        // Settling first gives any dialog the chance to appear, so the null check cannot pass
        // merely by running too early.
        Ui.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
