package com.garrizo.cityplatform;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The host's part (robolectric.properties): the process looks like the app's on a phone. Bugly and utilcode read
 * its name from /proc/&lt;pid&gt;/cmdline, so the pid is that of a helper process named after the package; its
 * input is a pipe from this JVM, so it ends with it.
 */
@Implements(Process.class)
public class PhoneProcess extends ShadowProcess {
    private static int pid;

    @Implementation
    protected static synchronized int myPid() {
        if (pid == 0) {
            try {
                pid = (int) new ProcessBuilder("bash", "-c", "exec -a com.garrizo.cityplatform cat").start().pid();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return pid;
    }
}
