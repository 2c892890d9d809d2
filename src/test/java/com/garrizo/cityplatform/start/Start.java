package com.garrizo.cityplatform.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

/**
 * The app's start here: runs {@link StartRun} under Robolectric, the app's host.
 * mvn -q test-compile exec:java -Dsteps="type et_phone 13800000000; click tv_login; wait"
 */
public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(StartRun.class, "run"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Robolectric leaves non-daemon threads behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
