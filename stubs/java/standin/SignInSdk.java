package standin;

import android.app.Activity;

import com.selrovan.usersdk.SignListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the third-party sign-in SDKs (Weibo, QQ, Renren) that the login page's three
 * buttons call (not rebuilt): nobody is signed in, so authorize answers onCancel, unless a
 * test's own call to signIn set an id and token for that platform.
 */
public class SignInSdk {
    private static final Map<String, String[]> signedIn = new HashMap<String, String[]>();

    /** platform: "weibo", "qq" or "renren". */
    public static void signIn(String platform, String uid, String token) {
        signedIn.put(platform, new String[] { uid, token });
    }

    public static void signOut() {
        signedIn.clear();
    }

    public static void authorize(Activity activity, String platform, SignListener listener) {
        String[] user = signedIn.get(platform);
        if (user == null) {
            listener.onCancel();
        } else {
            listener.onComplete(user[0], user[1]);
        }
    }
}
