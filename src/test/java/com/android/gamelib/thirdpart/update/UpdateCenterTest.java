/*
 * Exercises the update check for both UpdateCenterV1 and UpdateCenterV2. JniGameLib.checkUpdate
 * asks the local GameServer, where UpdateAnswers offers a full apk, a jbsdiff patch, or both, and
 * logs each file it serves. New versions are the installed apk with text appended, so patching the
 * installed bytes reproduces them exactly. Tests click through the center's alerts, using next to
 * skip progress dialogs, then read the final status, the install intent's file and the download
 * directory. status polls while the value is 16; tests expect 17, 18 or 19 at the end.
 */
package com.android.gamelib.thirdpart.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.android.gamelib.GameLib;
import com.android.gamelib.JniGameLib;
import com.android.gamelib.util.Md5Util;

import io.sigpipe.jbsdiff.Diff;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import standin.GameServer;
import standin.UpdateAnswers;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class UpdateCenterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final JniGameLib jni = JniGameLib.getInstance();
    /**
     * Download directory on external storage; tests seed files here named by the patch's MD5 and
     * check it is emptied after a rejected download.
     */
    private final File updates = new File(Environment.getExternalStorageDirectory(), "com.norroro.pocketfairy/update");
    /**
     * Bytes of the installed apk, the base every patch is diffed against.
     */
    private byte[] installed;
    /**
     * Last alert next returned, so the following wait only accepts a newer one.
     */
    private AlertDialog shown;

    @Before
    public void start() throws Exception {
        GameServer.start(app);
        UpdateAnswers.offer(1);
        installed = Files.readAllBytes(new File(app.getApplicationInfo().sourceDir).toPath());
        jni.init(app);
    }

    /** Collects the network (wifi or mobile) as initSDK does and makes the center the updater. */
    private void use(PlatformUpdate center, boolean wifi) {
        // Must precede initSDK, which reads the network state; resetting shown keeps an alert from
        // a previous center from satisfying next.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, wifi ? ConnectivityManager.TYPE_WIFI
                        : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        GameLib.getInstance().initSDK(app, false);
        GameLib.getInstance().setPlatformFunction(app, null, center, null, null, null);
        shown = null;
    }

    /** A new version: the installed apk with text added. */
    private File version(String text) throws Exception {
        File apk = tmp.newFile(text + ".apk");
        // ISO-8859-1 maps each byte to one char and back, so the round trip keeps the apk bytes
        // intact and only appends the text.
        Files.write(apk.toPath(), (new String(installed, "ISO-8859-1") + text).getBytes("ISO-8859-1"));
        return apk;
    }

    private File patchTo(File apk) throws Exception {
        // The patch takes the apk's base name, so v4.apk gets v4.patch, the name
        // UpdateAnswers.served logs.
        File patch = tmp.newFile(apk.getName().replace(".apk", ".patch"));
        try (FileOutputStream out = new FileOutputStream(patch)) {
            Diff.diff(installed, Files.readAllBytes(apk.toPath()), out);
        }
        return patch;
    }

    /** Waits for the next alert that is not a progress spinner. */
    private AlertDialog next() {
        // Captured before waiting: a dialog counts only if it differs from the last one returned,
        // is not a ProgressDialog and is showing.
        AlertDialog before = shown;
        Wait.until(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != before && latest != null && !(latest instanceof ProgressDialog) && latest.isShowing();
        });
        return shown = ShadowAlertDialog.getLatestAlertDialog();
    }

    private AlertDialog press(int button) {
        AlertDialog dialog = next();
        dialog.getButton(button).performClick();
        return dialog;
    }

    private long showing() {
        // Counts dialogs still on screen; tests expect 0 once a flow ends.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    private int status() {
        Wait.until(() -> jni.getCheckUpdateStatus() != 16);
        return jni.getCheckUpdateStatus();
    }

    private void assertInstalled(File apk) throws Exception {
        // Checks status 19, that the next started activity is a package-archive install, that its
        // file matches apk by MD5, and that no dialog remains.
        assertEquals(19, status());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(Md5Util.fileMd5Hex(apk.getPath()), Md5Util.fileMd5Hex(intent.getData().getPath()));
        assertEquals(0, showing());
    }

    private void patchUpdate(PlatformUpdate center) throws Exception {
        use(center, true);
        File apk = version("v4");
        File patch = patchTo(apk);
        UpdateAnswers.offer(1, apk, patch);
        jni.checkUpdate(true);
        // The confirm dialog's title names the offered version.
        assertEquals("Version 4", shadowOf(press(DialogInterface.BUTTON_POSITIVE)).getTitle().toString());
        assertInstalled(apk);
        // The patch is requested twice, the second time with a range starting at byte 0.
        assertEquals(Arrays.asList("v4.patch", "v4.patch bytes=0-"), UpdateAnswers.served);
    }

    @Test
    public void v2PatchUpdateInstallsThePatchedApk() throws Exception {
        patchUpdate(new UpdateCenterV2());
    }

    @Test
    public void v1PatchUpdateInstallsThePatchedApk() throws Exception {
        patchUpdate(new UpdateCenterV1());
    }

    @Test
    public void noUpdateOrServerDown() throws Exception {
        // The offer made in start has no files, so the first check ends in 18 with no dialog.
        for (PlatformUpdate center : new PlatformUpdate[] { new UpdateCenterV1(), new UpdateCenterV2() }) {
            use(center, true);
            jni.checkUpdate(true);
            assertEquals(18, status());
            assertEquals(0, showing());
            GameServer.stop();
            AlertDialog retry;
            try {
                // With the server down, a quiet check ends in 18, while a check with true shows a
                // retry alert.
                jni.checkUpdate(false);
                assertEquals(18, status());
                jni.checkUpdate(true);
                retry = next();
            } finally {
                GameServer.start(app);
            }
            // Retry is pressed only after the restart, so the new attempt reaches the server and
            // finds no update.
            retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(18, status());
        }
    }

    @Test
    public void fullApkOffWifiAsksFirst() throws Exception {
        for (PlatformUpdate center : new PlatformUpdate[] { new UpdateCenterV1(), new UpdateCenterV2() }) {
            // Off wifi with only a full apk, two confirmations are needed before it installs.
            use(center, false);
            File apk = version("full" + center.getClass().getSimpleName());
            UpdateAnswers.offer(1, apk);
            jni.checkUpdate(true);
            press(DialogInterface.BUTTON_POSITIVE);
            press(DialogInterface.BUTTON_POSITIVE);
            assertInstalled(apk);
        }
    }

    @Test
    public void patchFailingMd5FallsBackToTheFullApk() throws Exception {
        for (PlatformUpdate center : new PlatformUpdate[] { new UpdateCenterV1(), new UpdateCenterV2() }) {
            use(center, true);
            String name = center.getClass().getSimpleName();
            File apk = version("a" + name);
            // The patch leads to version b while the full apk is a, so the patched file cannot
            // match and the center falls back to the full apk after a second confirmation.
            UpdateAnswers.offer(1, apk, patchTo(version("b" + name)));
            jni.checkUpdate(true);
            press(DialogInterface.BUTTON_POSITIVE);
            press(DialogInterface.BUTTON_POSITIVE);
            assertInstalled(apk);
        }
    }

    @Test
    public void badDownloadIsDeletedAndCancelEndsByPolicy() throws Exception {
        PlatformUpdate[] centers = { new UpdateCenterV1(), new UpdateCenterV2() };
        // policy picks the center and is also the offer's policy; cancelling ends in 16 + policy,
        // that is 17 then 18.
        for (int policy = 1; policy <= 2; policy++) {
            use(centers[policy - 1], true);
            File apk = version("bad" + policy);
            UpdateAnswers.offer(policy, apk);
            jni.checkUpdate(true);
            next();
            // The served file is replaced with the installed bytes after the offer and before the
            // download is confirmed.
            Files.write(apk.toPath(), installed);
            shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            press(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(16 + policy, status());
            // Nothing is left in the download directory after the rejected file.
            assertEquals(0, updates.list().length);
        }
    }

    @Test
    public void interruptedDownloadResumesOrIsSentWholeOverThePartHeld() throws Exception {
        PlatformUpdate[] centers = { new UpdateCenterV1(), new UpdateCenterV2(), new UpdateCenterV2() };
        for (int i = 0; i < centers.length; i++) {
            use(centers[i], true);
            File apk = version("r" + i);
            File patch = patchTo(apk);
            UpdateAnswers.offer(1, apk, patch);
            UpdateAnswers.honourRange = i < 2; // the last as from a server that ignores the range
            updates.mkdirs();
            // Half the patch is written under its MD5 name as a partial download; for the first
            // two centers the range request resumes at held, and for the last the whole patch is
            // sent even though held bytes exist.
            int held = (int) patch.length() / 2;
            Files.write(new File(updates, Md5Util.fileMd5Hex(patch.getPath()) + ".patch").toPath(),
                    Arrays.copyOf(Files.readAllBytes(patch.toPath()), held));
            jni.checkUpdate(true);
            press(DialogInterface.BUTTON_POSITIVE);
            assertInstalled(apk);
            // Entry 1 of served is the resumed request, whose range starts at the held length in
            // every case.
            assertEquals(patch.getName() + " bytes=" + held + "-", UpdateAnswers.served.get(1));
        }
    }

    @Test
    public void aPatchWithoutTheFullApkEndsTheUpdate() throws Exception {
        for (PlatformUpdate center : new PlatformUpdate[] { new UpdateCenterV1(), new UpdateCenterV2() }) {
            use(center, true);
            // Only a patch is offered; V1 shows one more alert that is cancelled, and both centers
            // end in 17 with no dialog left.
            UpdateAnswers.offer(1, patchTo(version("p" + center.getClass().getSimpleName())));
            jni.checkUpdate(true);
            press(DialogInterface.BUTTON_POSITIVE);
            if (center instanceof UpdateCenterV1) {
                press(DialogInterface.BUTTON_NEGATIVE); // nothing to check the patched apk against
            }
            assertEquals(17, status());
            assertEquals(0, showing());
        }
    }

    @Test
    public void v2ReusesAnEarlierDownloadWhoseMd5Matches() throws Exception {
        use(new UpdateCenterV2(), true);
        File apk = version("v5");
        File patch = patchTo(apk);
        UpdateAnswers.offer(1, apk, patch);
        updates.mkdirs();
        File held = new File(updates, Md5Util.fileMd5Hex(patch.getPath()) + ".patch");
        Files.copy(patch.toPath(), held.toPath());
        // With an MD5-named patch already held, a quiet check installs without serving anything.
        jni.checkUpdate(false);
        assertInstalled(apk);
        // Even after the held patch is deleted, a second check installs and served stays empty.
        assertTrue(held.delete());
        jni.checkUpdate(false);
        assertInstalled(apk);
        assertEquals(0, UpdateAnswers.served.size());
    }
}
