/*
 * Drives the SDK from a script file under Robolectric: it creates a UnityDriver, launches it, then
 * hands each line that is neither blank nor a "#" comment to driver.run, echoing the line first
 * and printing any non-null result after. The game activity is opened lazily, just before the
 * first line that is not a tap, type, typecode or install action, so those lines can run before
 * the game starts. The finally block closes the driver even when reading the script or running a
 * line throws.
 */
package com.ug.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the SDK under Robolectric as Android and Unity would (not a test; a plain `mvn test` skips it).
 *   mvn -q test -Dtest=UnityHost -Dscript=examples/visitor-role-pay.txt
 * Each script line is a Unity call on the game activity by its method's name, public or not ("login", "pay {...}",
 * "aiHelpEnter {...}"), the player's part on the front screen ("tap <view id name>", "type <view id name> <text>",
 * "typecode <view id name> <phone or e-mail>": the code the server last sent there), or the rest of the phone's:
 * "install <package>" (WeChat, QQ, Alipay), "wechat <errCode> [auth code]" (WeChat answers the SDK's last request:
 * a pay result, or an auth code for login and binding), "permission grant|deny" (Android answers the open permission
 * request). "#" starts a comment. Every UnitySendMessage line and every code the server sends is printed as it
 * happens, and a Unity call that returns a value prints it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "examples/visitor-role-pay.txt");
        UnityDriver driver = new UnityDriver();
        try {
            System.out.println("server stand-in at " + driver.server.getBaseUrl());
            driver.launch();
            boolean started = false;
            for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // String.matches must fit the whole line, so "install com.tencent.mm" leaves the
                // game closed but a bare "install" with no argument opens it; once started is true
                // this check is skipped for the rest of the script.
                if (!started && !line.matches("(tap|type|typecode|install) .*")) {
                    driver.openGame();
                    started = true;
                }
                Object result = driver.run(line);
                if (result != null) {
                    System.out.println("= " + result);
                }
            }
        } finally {
            driver.close();
        }
    }
}
