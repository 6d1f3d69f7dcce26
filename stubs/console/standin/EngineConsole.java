package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.gamelib.JniGameLib;
import com.norroro.pocketfairy.JniUmengLib;
import com.norroro.pocketfairy.LogoActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native game engine (not rebuilt): a console that starts the game under
 * Robolectric, with the game-server and account-server stand-ins on their loopback ports, and
 * reads one command per line: a JniGameLib or JniUmengLib method by name with its arguments, as
 * the engine calls them (e.g. "login {}", "getLoginStatus", "event level_up 3"), or the player's
 * fingers: "screen", "tap ID" (or the text it shows), "type ID TEXT", "back". After each it lets the main looper run and
 * prints what came back. Files given to play.sh are offered as the new version.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineConsole {
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
    private final Application app = RuntimeEnvironment.getApplication();

    public static void main(String[] args) {
        // the test runs in Robolectric's own class loader, so the files go over as a property
        System.setProperty("standin.newVersion", String.join(File.pathSeparator, args));
        System.exit(new JUnitCore().run(EngineConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        GameServer.start(app);
        String newVersion = System.getProperty("standin.newVersion", "");
        if (!newVersion.isEmpty()) {
            String[] names = newVersion.split(File.pathSeparator);
            File[] files = new File[names.length];
            for (int i = 0; i < files.length; i++) {
                files[i] = new File(names[i]).getAbsoluteFile();
            }
            UpdateAnswers.offer(1, files);
        }
        AccountServer.start(app);
        activities.add(Robolectric.buildActivity(LogoActivity.class).setup());
        System.out.println("> " + top().getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        news();
        System.out.println("> " + top().getClass().getSimpleName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                String answer = run(words[0], rest);
                settle();
                news();
                System.out.println(answer == null ? "> " + top().getClass().getSimpleName() : "< " + answer);
            } catch (Exception e) {
                System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    private String run(String command, String rest) throws Exception {
        switch (command) {
            case "":
                return null;
            case "screen":
                StringBuilder out = new StringBuilder();
                print(root(), out);
                return out.toString().trim();
            case "tap":
                View tapped = find(rest);
                while (!tapped.isClickable() && tapped.getParent() instanceof View) {
                    tapped = (View) tapped.getParent();
                }
                tapped.performClick();
                return null;
            case "type":
                String[] idText = rest.split(" ", 2);
                ((EditText) find(idText[0])).setText(idText.length > 1 ? idText[1] : "");
                return null;
            case "back":
                for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog() != null) {
                        dialog().dispatchKeyEvent(key);
                    } else {
                        top().dispatchKeyEvent(key);
                    }
                }
                return null;
            default:
                return call(command, rest);
        }
    }

    /** Calls the bridge method of that name, its arguments taken from the rest of the line. */
    private String call(String name, String rest) throws Exception {
        for (Object bridge : new Object[] { JniGameLib.getInstance(), JniUmengLib.getInstance() }) {
            for (Method method : bridge.getClass().getMethods()) {
                if (!method.getName().equals(name)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                String[] parts = rest.split("\\s+", Math.max(types.length, 1));
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String text = types.length == 1 ? rest : parts[i];
                    args[i] = types[i] == boolean.class ? Boolean.parseBoolean(text)
                            : types[i] == int.class ? Integer.parseInt(text) : text;
                }
                Object result = method.invoke(bridge, args);
                return method.getReturnType() == void.class ? null : String.valueOf(result);
            }
        }
        throw new IllegalArgumentException("no such command: " + name);
    }

    /** Runs the main looper while worker threads answer, then opens what was started. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            // a frame drawn in software runs what scrolls and slides, as the screen would
            View root = root();
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888)));
            Thread.sleep(25);
        }
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activities.add(Robolectric.buildActivity(type, next).setup());
            } catch (Exception e) {
                System.out.println("  started " + next);
            }
        }
        while (activities.size() > 1 && top().isFinishing()) {
            activities.remove(activities.size() - 1).pause().stop().destroy();
            activities.get(activities.size() - 1).resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int toasts;
    private int logs;

    /** Prints the toasts shown and the app's log lines (info and up) since the last command. */
    private void news() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> all = ShadowLog.getLogs();
        for (; logs < all.size(); logs++) {
            ShadowLog.LogItem item = all.get(logs);
            if (item.type >= Log.INFO && !item.tag.startsWith("WindowOnBack")) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
    }

    private Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "-";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "-";
        }
    }

    /** Shown and at least partly on the screen, so a pager's neighbouring pages are left out. */
    private boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private void print(View view, StringBuilder out) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(idName(view)).append(": ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof TextView && view.getId() != View.NO_ID) {
            out.append(idName(view)).append(": (").append(((TextView) view).getHint()).append(")\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private View find(String id) {
        View found = search(root(), id);
        if (found == null) {
            throw new IllegalArgumentException("no visible view " + id);
        }
        return found;
    }

    private View search(View view, String id) {
        if (!onScreen(view)) {
            return null;
        }
        if (idName(view).equals(id) || view instanceof TextView && ((TextView) view).getText().toString().equals(id)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = search(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
