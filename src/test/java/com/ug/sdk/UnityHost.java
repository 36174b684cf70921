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
 * Each script line is a Unity call on the game activity ("login", "pay {...}") or the player's part on the front
 * screen ("tap <view id name>", "type <view id name> <text>"); "#" starts a comment. Every UnitySendMessage line
 * is printed as it happens, and a Unity call that returns a value prints it.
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
                if (!started && !line.startsWith("tap ") && !line.startsWith("type ")) {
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
