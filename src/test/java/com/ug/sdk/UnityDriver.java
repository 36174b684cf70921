/*
 * Test harness that plays Android and Unity around the SDK. Building a driver resets the SDK's
 * static state, guards System.exit, starts the account server and captures System.out. Then
 * launch, openGame or startGame bring up the launcher and game activities, and run executes one
 * script line at a time. Every step ends in settle, which drains the main looper and waits for
 * background requests. Callbacks are read back from messages through last, runFor and until, and
 * close restores System.out, the security manager and the server.
 */
package com.ug.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quadania.jielan.GiantSDKActivityEX;
import com.quadania.jielan.wxapi.WXEntryActivity;
import com.quadania.jielan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.ug.sdk.bridge.unity.DiyActivity;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.stub.server.AccountServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the parts Android and Unity play around the SDK, for the start (UnityHost) and the tests: starts the
 * account-server stand-in on a free loopback port, launches the app the way Android does (UGApplication, the
 * launcher DiyActivity with its agreement, then the activity it starts), calls the Unity activity's methods by
 * name, taps and types on the front screen, plays the phone around the SDK (codes, other apps, WeChat's answers,
 * permission answers) and collects the UnitySendMessage lines.
 */
public class UnityDriver {
    /**
     * The account server, started on a free port in the constructor and stopped in close.
     */
    public final AccountServer server;
    /**
     * Every UnitySendMessage line printed, in order; each access locks on the list because lines
     * can be printed from SDK threads while the test reads.
     */
    public final List<String> messages = new ArrayList<>();
    /**
     * Set by launch; find falls back to it when no game is open or the game is finishing.
     */
    public DiyActivity launcher;
    /**
     * Set by openGame; method calls from run, wechat and permission all act on it.
     */
    public GiantSDKActivityEX game;
    public ActivityController<GiantSDKActivityEX> gameController;
    /**
     * The real System.out, captured before the constructor replaces it and restored by close.
     */
    private final PrintStream console = System.out;
    /** The status the SDK passed to System.exit (which is refused, so the test goes on), or null. */
    public static volatile Integer exitStatus;
    /** A submitExtraData line: type, role id and level of the role "Hero" on server s1 "S1". */
    public static final String ROLE = "submitExtraData {\"type\":%d,\"roleID\":\"%s\",\"roleName\":\"Hero\",\"roleLevel\":\"%s\","
            + "\"serverID\":\"s1\",\"serverName\":\"S1\",\"vip\":\"0\",\"createTime\":\"1700000000\",\"lastLevelUpTime\":\"\"}";

    public UnityDriver() throws Exception {
        // Order matters: the SDK statics are cleared and exitStatus reset before anything runs,
        // then the exit guard, the server and the stdout capture are installed.
        resetSdk();
        exitStatus = null;
        // This security manager allows every permission and refuses only System.exit: it records
        // the status, then throws so the calling code unwinds instead of the JVM stopping.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("System.exit(" + status + ") refused in a test");
            }
        });
        // Port 0 lets the server pick a free port; the system property then points the SDK at its
        // base URL.
        server = new AccountServer(0).start();
        System.setProperty("ug.server.url", server.getBaseUrl());
        // Only println(String) is intercepted: lines beginning with UnitySendMessage are kept in
        // messages, and every line still reaches the real console.
        System.setOut(new PrintStream(new ByteArrayOutputStream(), true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("UnitySendMessage ")) {
                    synchronized (messages) {
                        messages.add(line);
                    }
                }
                console.println(line);
            }
        });
    }

    public void close() {
        // Settling first lets pending callbacks and requests finish while the capture and the
        // server are still in place.
        settle();
        System.setSecurityManager(null);
        System.setOut(console);
        server.stop();
    }

    /**
     * The SDK keeps its state in static singletons, which outlive one test inside a JVM: a new run starts
     * with none of them (the application's local config in GlobalConfig stays, as Android would keep it).
     */
    static void resetSdk() throws Exception {
        for (String name : new String[] {"com.ug.sdk.UGPlatform", "com.ug.sdk.service.SDKManager",
                "com.ug.sdk.service.login.UGLoginManager", "com.ug.sdk.service.binding.UGBindingManager",
                "com.ug.sdk.service.pay.UGPayManager", "com.ug.sdk.service.share.UGShareManager",
                "com.ug.sdk.service.certification.RealNameManager", "com.ug.sdk.service.evaluate.EvaluateManager",
                "com.ug.sdk.service.delete.DeleteAccount", "com.ug.sdk.store.UserStore",
                "com.ug.sdk.service.permission.UGPermissionManager",
                "com.ug.sdk.service.resetpwd.OfficialAccountResetPWDManager",
                "com.evvenia.gup.payment.api.PayPlatformSdk", "com.quadania.mobileappsdk.common.IZTLibBase"}) {
            // Class.forName throws if any named class is missing, so the whole reset fails rather
            // than skipping that class.
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                // Only static fields whose type is the class itself are nulled, which clears the
                // singleton instance and leaves every other static alone.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Then the flags the SDK keeps outside its singletons are put back to their starting
        // values, and the dialog stacks are emptied.
        setStatic("com.ug.sdk.service.SDKManager", "IsBinding", true);
        setStatic("com.ug.sdk.service.pay.Alipay.AlipayComponent", "_isPaying", false);
        setStatic("com.ug.sdk.service.pay.WechatPay.WechatPayComponent", "_isPaying", false);
        setStatic("com.ug.sdk.service.login.ZT.ZTLogin", "inited", false);
        setStatic("com.ug.sdk.ui.dialog.BindingDialog", "_bindDialogOpen", false);
        setStatic("com.ug.sdk.ui.dialog.BindingDialog", "_changeAccountDialogOpen", false);
        setStatic("com.ug.sdk.ui.utils.UGLoadingUtils", "loadingDialog", null);
        SDKManager.dialogStack.clear();
        SDKManager.dialogFragmentStack.clear();
    }

    /** Sets a static field, private or not, of the named class. */
    public static void setStatic(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the launcher (INTERNET granted, as Android does at install); its agreement dialog (when shown) waits for a tap. */
    public UnityDriver launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // setup drives the activity through create, start and resume; settle then lets its
        // agreement request answer.
        launcher = Robolectric.buildActivity(DiyActivity.class).setup().get();
        settle();
        return this;
    }

    /** Starts the activity the launcher asked for, as Android would. */
    public UnityDriver openGame() {
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Fails loudly when the launcher started nothing, for example when the agreement is still
        // waiting for a tap.
        if (next == null) {
            throw new IllegalStateException("the launcher started no activity");
        }
        // The game is built from the launcher's own intent, so it sees the extras the launcher
        // set.
        gameController = Robolectric.buildActivity(GiantSDKActivityEX.class, next).setup();
        game = gameController.get();
        settle();
        return this;
    }

    /** The system recreates the game activity (e.g. on a configuration change): its dialogs come back from its saved state. */
    public void recreate() {
        // game is read again because recreate replaces the activity instance.
        gameController.recreate();
        game = gameController.get();
        settle();
    }

    /** Launches the app, accepts the agreement and opens the game activity. */
    public UnityDriver startGame() throws Exception {
        launch();
        run("tap ug_protocol_ok");
        return openGame();
    }

    /** Lets the main looper and the background replies settle: stops once nothing changed for a while. */
    public void settle() {
        // Exits after 8 quiet rounds in a row, a quiet round being one where messages did not grow
        // and no SDK request was active. With a 25 ms sleep per round that is at least about 200
        // ms of calm, and never more than 15 s overall.
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        int seen = -1;
        while (quiet < 8 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int now;
            synchronized (messages) {
                now = messages.size();
            }
            // Any new message or running request resets the count: for example, sizes 3, 4, 4, 4
            // give quiet 0, 0, 1, 2.
            quiet = now == seen && requestsInFlight() == 0 ? quiet + 1 : 0;
            seen = now;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once, without the final idle.
                return;
            }
        }
        // A last idle runs whatever the final round's replies posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK's HTTP requests still running (ApiRequest's thread pool). */
    private static int requestsInFlight() {
        try {
            // Reads the static executor by reflection; any failure, such as a missing field,
            // counts as no requests, so settle then relies on messages alone.
            Field field = Class.forName("com.ug.sdk.api.ApiRequest").getDeclaredField("executor");
            field.setAccessible(true);
            return ((java.util.concurrent.ThreadPoolExecutor) field.get(null)).getActiveCount();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * One line of a script: a Unity call ("login", "pay {...}"), the player's "tap id" / "type id text" /
     * "typecode id phone-or-email", or the phone's "install package" / "wechat errCode [auth code]" /
     * "permission grant|deny".
     */
    public Object run(String line) throws Exception {
        List<String> words = split(line.trim());
        // The first word picks the action and the rest are its arguments, with {...}, [...] and
        // quoted blocks kept whole by split.
        String name = words.remove(0);
        Object result = null;
        if (name.equals("tap")) {
            View view = find(words.get(0));
            // A tap fails only when no click listener ran and the view is not clickable, so a
            // clickable view with no listener passes silently.
            if (!view.performClick() && !view.isClickable()) {
                throw new IllegalStateException("nothing listens to a tap on " + words.get(0));
            }
        } else if (name.equals("type")) {
            ((TextView) find(words.get(0))).setText(words.size() > 1 ? words.get(1) : "");
        } else if (name.equals("typecode")) {
            ((TextView) find(words.get(0))).setText(code(words.get(1)));
        } else if (name.equals("install")) {
            install(words.get(0));
        } else if (name.equals("wechat")) {
            wechat(Integer.parseInt(words.get(0)), words.size() > 1 ? words.get(1) : null);
        } else if (name.equals("permission")) {
            permission(words.get(0).equals("grant"));
        } else {
            // Any other first word is an activity method called by name, with the remaining words
            // as its arguments.
            result = call(name, words);
        }
        // Every line, whatever it did, ends with settle, so the next line sees its results.
        settle();
        return result;
    }

    /** The last UnitySendMessage line for the callback method, e.g. "OnLoginResult", or null. */
    public JSONObject last(String method) throws Exception {
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                // A line splits into UnitySendMessage, the object, the method and the payload:
                // "UnitySendMessage X OnChoosePayTypeResult 8" gives method OnChoosePayTypeResult
                // and payload 8.
                String[] parts = messages.get(i).split(" ", 4);
                if (parts[2].equals(method)) {
                    String payload = parts.length > 3 ? parts[3] : "";
                    // A JSON payload is parsed as it is; any other payload, including none, is
                    // wrapped under value, so 8 becomes {"value":"8"}.
                    return payload.startsWith("{") ? new JSONObject(payload) : new JSONObject().put("value", payload);
                }
            }
        }
        return null;
    }

    /** The view with this id name on the front screen: the newest showing dialog, else the front activity. */
    public View find(String idName) {
        // The game counts as the front only while it exists and is not finishing; otherwise ids
        // resolve against the launcher.
        Activity front = game != null && !game.isFinishing() ? game : launcher;
        int id = front.getResources().getIdentifier(idName, "id", front.getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Shown dialogs are searched newest first and before the activity, so a view in a dialog
        // hides one with the same id underneath.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            View view = dialog.isShowing() && dialog.getWindow() != null
                    ? dialog.getWindow().getDecorView().findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        View view = front.getWindow().getDecorView().findViewById(id);
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " on the front screen");
        }
        return view;
    }

    /** The text of a view on the front screen. */
    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    /** Settles until the condition holds (server replies come on other threads), at most 20 s; its last value. */
    public boolean until(Callable<Boolean> condition) throws Exception {
        // Settling between checks lets replies from other threads land; after 20 s the loop gives
        // up, and the condition is read once more for the result.
        for (long end = System.currentTimeMillis() + 20000; !condition.call() && System.currentTimeMillis() < end; ) {
            settle();
        }
        return condition.call();
    }

    /** Runs the line, then waits for a new callback of the method: that one, or null. */
    public JSONObject runFor(String line, String method) throws Exception {
        // Counting before and after, rather than using last alone, keeps an older callback of the
        // same method from passing as the answer.
        int before = count(method);
        run(line);
        until(() -> count(method) > before);
        return count(method) > before ? last(method) : null;
    }

    private int count(String method) {
        synchronized (messages) {
            // Same split as in last: the third word is the method.
            return (int) messages.stream().filter(m -> m.split(" ", 4)[2].equals(method)).count();
        }
    }

    /** Unity's "login", then the player's tap on this button of the login screen: the OnLoginResult it brought, or null. */
    public JSONObject login(String button) throws Exception {
        run("login");
        // Returns null when no login result came within until's limit.
        return runFor("tap " + button, "OnLoginResult");
    }

    /** The visitor login on the login screen, which must succeed: the "data" of its OnLoginResult. */
    public JSONObject visitorLogin() throws Exception {
        return ok(login("ug_btn_visitor_login"));
    }

    /** The "data" of a successful callback payload. */
    public static JSONObject ok(JSONObject result) throws Exception {
        assertNotNull("no callback", result);
        assertEquals(result.toString(), 0, result.getInt("code"));
        return result.getJSONObject("what").getJSONObject("data");
    }

    /** The user the SDK has signed in, or null. */
    public static UGUser user() {
        return SDKManager.getInstance().getLoginedUser();
    }

    /** Taps a button whose callback calls System.exit (refused in tests, recorded in exitStatus). */
    public void tapExit(String idName) throws Exception {
        try {
            // Only SecurityException is swallowed; any other exception from the tap still fails
            // the test.
            run("tap " + idName);
        } catch (SecurityException refused) {
        }
    }

    /** The code the server sent to this phone or address (once the request has arrived), as the SMS or mail shows it. */
    public String code(String target) throws Exception {
        // Waits, within until's limit, for the server to record a code for this target; null if
        // none came.
        until(() -> server.lastCode(target) != null);
        return server.lastCode(target);
    }

    /** Installs an app as the SDK finds it on a phone: WeChat signed and set up as the OpenSDK checks it, others plain. */
    public static void install(String pkg) throws Exception {
        if (pkg.equals("com.tencent.mm")) {
            installWeChat();
        } else {
            install(pkg, null);
        }
    }

    /** Installs an app, signed with this certificate (hex) or unsigned (null). */
    public static void install(String pkg, String cert) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // A null certificate installs the package with no signatures.
        info.signatures = cert == null ? null : new Signature[] {new Signature(cert)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = new Bundle();   // the OpenSDK sends a pay request to the class WeChat names here
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Installs WeChat as the served OpenSDK accepts it: signed with the certificate it checks for (read from it). */
    public static void installWeChat() throws Exception {
        try (InputStream in = UnityDriver.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            // The class bytes are read as ISO-8859-1 so each byte becomes one character and the
            // hex text inside survives; the first run matching the pattern is used as the
            // certificate.
            Matcher m = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            assertTrue(m.find());
            install("com.tencent.mm", m.group());
        }
    }

    /**
     * WeChat answers the SDK's last request to it (the newest started activity, when it went to WeChat): a pay
     * result, or an auth answer with this code (login and binding). It goes, as WeChat sends it, to the app's own
     * wxapi activity, which is returned.
     */
    public Activity wechat(int errCode, String authCode) {
        // Peeking leaves WeChat's request queued. Only a request to com.tencent.mm with the pay
        // command counts as a pay; anything else, including no request at all, gets an auth
        // answer.
        Intent request = shadowOf(game).peekNextStartedActivity();
        boolean pay = request != null && request.getComponent() != null
                && "com.tencent.mm".equals(request.getComponent().getPackageName())
                && request.getIntExtra("_wxapi_command_type", 0) == ConstantsAPI.COMMAND_PAY_BY_WX;
        BaseResp resp = pay ? new PayResp() : new SendAuth.Resp();
        if (!pay) {
            ((SendAuth.Resp) resp).code = authCode;
        }
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The response is packed as WeChat sends it: the response fields, the token key and the
        // sendresp content, addressed to the app's own entry class.
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Class<? extends Activity> entry = pay ? WXPayEntryActivity.class : WXEntryActivity.class;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = extras;
        args.content = "weixin://sendresp";
        // send starts the entry activity from the game; getNextStartedActivity then takes that
        // intent, and the entry activity is built from it.
        assertTrue(MMessageActV2.send(game, args));
        Activity answered = Robolectric.buildActivity(entry, shadowOf(game).getNextStartedActivity()).setup().get();
        settle();
        return answered;
    }

    /** Android's answer, as the player chose, to the permission request that is open. */
    public void permission(boolean grant) {
        // An open request is required. The grant or denial is stored on the shadow application
        // first, so later permission checks agree with the answer given to the activity.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        if (grant) {
            shadowOf(game.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(game.getApplication()).denyPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** A POST to the server stand-in, as another device of the player would send it: the server's reply. */
    public JSONObject post(String path, JSONObject body, String bearer) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + bearer);
        // app_id 10001 is added to the caller's body object before it is sent.
        c.getOutputStream().write(body.put("app_id", "10001").toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The value of an object's field, private or not (the stand-ins' state has no public accessors). */
    public static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The one player the server stand-in holds. */
    public Object player() throws Exception {
        // Takes the first value of the server's users map, so it expects the server to hold
        // exactly one player.
        return ((Map<?, ?>) field(server, "users")).values().iterator().next();
    }

    /** Whether a log line of the tag contains the text. */
    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /** The MD5 of the text (UTF-8) in lower-case hex. */
    public static String md5(String text) throws Exception {
        // %032x pads the digest's number with leading zeros, so a digest starting with a zero byte
        // still gives 32 digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** Calls the game activity's method by name, as Unity does through JNI: public or not, declared here or above. */
    private Object call(String name, List<String> args) throws Exception {
        // Walks from the game's class up through its superclasses. The first method with the right
        // name and argument count wins, so overloads are told apart only by their count.
        for (Class<?> type = game.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != args.size()) {
                    continue;
                }
                method.setAccessible(true);
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String arg = args.get(i);
                    // Each word is converted by its parameter's type: "6.00" for a double becomes
                    // 6.0, a boolean is true only for "true" in any case, and any other type gets
                    // the string.
                    values[i] = types[i] == int.class ? Integer.valueOf(arg)
                            : types[i] == double.class ? Double.valueOf(arg)
                            : types[i] == boolean.class ? Boolean.valueOf(arg) : arg;
                }
                // Unity calls in from its own thread; Robolectric's main looper stands in for it here.
                return method.invoke(game, values);
            }
        }
        // Reached when no class up the chain has a method with this name and argument count.
        throw new NoSuchMethodException(name + " with " + args.size() + " argument(s)");
    }

    /** Words split on spaces; a {..} or [..] block, or a "quoted" text, is one word. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ' ') {
                i++;
                continue;
            }
            int end;
            if (c == '{' || c == '[') {
                // Brackets are counted from the opening one until the depth returns to 0, so
                // nested blocks stay whole: for {"a":[1]} the depth goes 1, 2, 1, 0. An unbalanced
                // block takes the rest of the line.
                int depth = 0;
                end = i;
                do {
                    char d = line.charAt(end++);
                    depth += d == '{' || d == '[' ? 1 : d == '}' || d == ']' ? -1 : 0;
                } while (depth > 0 && end < line.length());
                words.add(line.substring(i, end));
            } else if (c == '"') {
                // The quotes are dropped from the word, and a closing quote must be present.
                end = line.indexOf('"', i + 1);
                words.add(line.substring(i + 1, end));
                end++;
            } else {
                end = line.indexOf(' ', i);
                // A last word with no space after it runs to the end of the line.
                end = end < 0 ? line.length() : end;
                words.add(line.substring(i, end));
            }
            i = end;
        }
        return words;
    }
}
