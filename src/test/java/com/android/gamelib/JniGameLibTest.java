/*
 * Robolectric tests of JniGameLib over a GameLib that start prepares before each test: app and
 * device info, asset copying into the external resource folder, and requests routed to platform
 * hooks. Copying and some request results finish after the call returns, so the tests poll the
 * status getters with Wait.until before asserting. Recording hook subclasses append each hook's
 * name and params to calls, so a test can check order and arguments.
 */
package com.android.gamelib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.android.gamelib.thirdpart.chatroom.PlatformChatroom;
import com.android.gamelib.thirdpart.usercenter.PlatformUserCenter;
import com.android.gamelib.util.Md5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class JniGameLibTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final JniGameLib jni = JniGameLib.getInstance();
    /**
     * Hook names with their params, in the order the recording platforms received them; the
     * recording classes are inner, not static, so they can append here.
     */
    private final List<String> calls = new ArrayList<String>();

    /**
     * Every test begins with no platform hooks set, so a request takes its no-platform path unless
     * the test installs hooks.
     */
    @Before
    public void start() {
        jni.init(context);
        GameLib.getInstance().initSDK(context, false);
        GameLib.getInstance().setPlatformFunction(context, null, null, null, null, null);
    }

    @Test
    public void infoComesFromTheManifestAndDevice() throws Exception {
        JSONObject terminal = new JSONObject(jni.getTerminalInfoStr());
        assertEquals(1001, terminal.getInt("appId"));
        assertEquals(16, terminal.getInt("channelId"));
        assertTrue(terminal.has("networkType") && terminal.has("model"));
        assertEquals(3, jni.getVersionCode());
        assertEquals("1.3", jni.getVersionName());
        assertEquals("com.norroro.pocketfairy", jni.getPackageName());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "com.norroro.pocketfairy/res").getPath(),
                jni.getResourcePath());
        assertFalse(jni.isDevBuild());
        // No signature yet gives an empty hash. A Signature made from the hex text 0102 holds the
        // bytes 1 and 2, so once it is installed the hash must be the hex of their MD5.
        assertEquals("", jni.getSignHash());
        PackageInfo installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        installed.signatures = new Signature[] { new Signature("0102") };
        shadowOf(context.getPackageManager()).installPackage(installed);
        assertEquals(Md5Util.bytesToHex(Md5Util.md5(new byte[] { 1, 2 })), jni.getSignHash());
    }

    @Test
    public void guardedGettersGiveDefaultsBeforeInit() throws Exception {
        // isInit is static, as the null receiver shows; forcing it false sends each guarded getter
        // to its default, and it stays false until something sets it again.
        Field isInit = GameLib.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false);
        assertNull(GameLib.getInstance().getTerminalInfo());
        assertEquals(0, jni.getVersionCode());
        assertEquals("", jni.getVersionName());
        assertEquals("", jni.getPackageName());
        assertEquals("", GameLib.getInstance().getCertSign(context));
    }

    @Test
    public void copyAssetsCopiesTheListedFilesThenOnlyMissingOnes() throws Exception {
        // First pass on an empty folder: both listed files are written, version.txt holding the
        // version name 1.3 and a newline.
        jni.copyAssets();
        Wait.until(() -> jni.getCopyAssetsStatus() != 80);
        assertEquals(82, jni.getCopyAssetsStatus());
        assertEquals(100, jni.getCopyAssetsProgress());
        File res = new File(jni.getResourcePath());
        assertEquals("1.3\n", new String(Files.readAllBytes(new File(res, "version.txt").toPath())));
        File readme = new File(res, "readme.txt");
        assertTrue(readme.exists());

        // Second pass after editing readme.txt and deleting version.txt: only the missing file
        // comes back, so readme.txt keeps the text written here.
        Files.write(readme.toPath(), "kept".getBytes());
        assertTrue(new File(res, "version.txt").delete());
        jni.copyAssets();
        Wait.until(() -> jni.getCopyAssetsStatus() != 80);
        assertEquals(82, jni.getCopyAssetsStatus());
        assertTrue(new File(res, "version.txt").exists());
        assertEquals("kept", new String(Files.readAllBytes(readme.toPath())));
    }

    @Test
    public void copyAssetsFailsWhenTheResourceFolderCannotBeMade() throws Exception {
        File res = new File(jni.getResourcePath());
        assertTrue(res.getParentFile().mkdirs() || res.getParentFile().isDirectory());
        // A plain file now takes the resource path, so the copy cannot create its folder there and
        // must end in 81, not 82.
        assertTrue(res.createNewFile());
        jni.copyAssets();
        Wait.until(() -> jni.getCopyAssetsStatus() != 80);
        assertEquals(81, jni.getCopyAssetsStatus());
    }

    @Test
    public void requestsWithoutAPlatformEndInTheirFailureCodes() {
        jni.login("{}");
        jni.mircoPay("{\"productId\":\"p\",\"productQuantity\":1,\"requestPayAmount\":100,\"notifyMsg\":\"m\"}");
        jni.recharge("{}");
        jni.checkUpdate(false);
        // Login reads 32 straight after the call and 33 later; the test relies on the login having
        // ended by the time the update check leaves 16.
        assertEquals(32, jni.getLoginStatus());
        Wait.until(() -> jni.getCheckUpdateStatus() != 16);
        assertEquals(33, jni.getLoginStatus());
        assertEquals(49, jni.getMircoPayStatus());
        assertEquals(65, jni.getRechargeStatus());
        assertEquals(17, jni.getCheckUpdateStatus());
        assertEquals("", jni.getLoginResult());
        assertFalse(jni.hasThirdLogin());
    }

    @Test
    public void requestsReachTheCallersPlatformHooksWithTheirParams() throws Exception {
        GameLib.getInstance().setPlatformFunction(context, new RecordingUserCenter(), null, null, null,
                new RecordingChatroom());
        String p = "{\"k\":\"v\"}";
        jni.login(p);
        jni.userCenter(p);
        jni.logout(p);
        jni.showFloatIcon(p);
        jni.hideFloatIcon(p);
        jni.onPause(p);
        jni.onResume(p);
        jni.quitDeposit(p);
        jni.clearUserCenter(p);
        jni.initChatroom(p);
        jni.openChatroom(p);
        jni.clearChatroom(p);
        // Order must match the calls exactly, with clearUserCenter reaching the user center's
        // doClear and clearChatroom the chatroom's; each map prints as {k=v}, parsed from the JSON
        // params.
        Wait.until(() -> calls.size() == 12);
        assertEquals("[login{k=v}, openUserCenter{k=v}, logout{k=v}, showFloatIcon{k=v}, hideFloatIcon{k=v}, "
                + "pause{k=v}, resume{k=v}, quitDeposit{k=v}, clear{k=v}, initChatroom{k=v}, openChatroom{k=v}, "
                + "clearChatroom{k=v}]", calls.toString());
        // 34 follows the successful onLoginReuslt inside doLogin; the login type is
        // getPlatformCode's 7, and doHasQuitDeposit's true shows through hasThirdQuitDeposit.
        assertEquals(34, jni.getLoginStatus());
        assertEquals("u1", new JSONObject(jni.getLoginResult()).getString("thirdUserId"));
        assertEquals(7, jni.getLoginPlatformType());
        assertTrue(jni.hasThirdLogin());
        assertTrue(jni.hasThirdQuitDeposit());
    }

    /**
     * Each boolean hook returns calls.add, true for an ArrayList, so all report success; doLogin
     * reports a successful login as u1 with token t1 before returning.
     */
    private class RecordingUserCenter extends PlatformUserCenter {
        public int getPlatformCode() { return 7; }
        protected void doLogin(Context c, Map<String, String> p) {
            calls.add("login" + p);
            onLoginReuslt(true, "u1", "t1", null, null);
        }
        protected boolean doLogout(Context c, Map<String, String> p) { return calls.add("logout" + p); }
        protected boolean doOpenUserCenter(Context c, Map<String, String> p) { return calls.add("openUserCenter" + p); }
        protected boolean doShowFloatIcon(Context c, Map<String, String> p) { return calls.add("showFloatIcon" + p); }
        protected boolean doHideFloatIcon(Context c, Map<String, String> p) { return calls.add("hideFloatIcon" + p); }
        protected void doPause(Context c, Map<String, String> p) { calls.add("pause" + p); }
        protected void doResume(Context c, Map<String, String> p) { calls.add("resume" + p); }
        protected boolean doHasQuitDeposit() { return true; }
        protected void doQuitDeposit(Context c, Map<String, String> p) { calls.add("quitDeposit" + p); }
        protected void doClear(Context c, Map<String, String> p) { calls.add("clear" + p); }
    }

    /**
     * Its clear is recorded as clearChatroom so it cannot be mistaken for the user center's clear.
     */
    private class RecordingChatroom extends PlatformChatroom {
        protected void doInitChatroom(Context c, Map<String, String> p) { calls.add("initChatroom" + p); }
        protected void doOpenChatroom(Context c, Map<String, String> p) { calls.add("openChatroom" + p); }
        protected void doClear(Context c, Map<String, String> p) { calls.add("clearChatroom" + p); }
    }
}
