/*
 * Central mutable static state for a phone-number authentication flow: operator identity,
 * initialization endpoints, registered listeners, on/off switches, retry and attempt counters,
 * wall-clock and uptime timestamps, and atomic run flags. Nothing here reads or writes these
 * fields, so any order of use is set by the callers. The plain fields give no visibility guarantee
 * between threads; only lastUptimeMillis is volatile and only the Atomic fields support
 * compare-and-set.
 */
package app.auth;

import android.os.SystemClock;

import app.callback2.ActivityLifecycleListener;
import app.callback2.IndexedTripleListener;
import app.callback2.StringPairListener;
import app.callback2.TripleStringListener;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AuthConfig {

    /**
     * operatorCode starts at 0 and operatorName starts at a placeholder until a caller assigns
     * real values.
     */
    public static int operatorCode;
    public static String operatorName = "Unknown_Operator";
    public static String initUrlV3 = "https://sy.cl2009.com//flash/accountInit/v3";

    public static String initUrlV4 = "https://sy.cl2009.com//flash/accountInit/v4";

    public static boolean initialized;
    public static boolean loading;
    public static StringPairListener authListener;
    public static ActivityLifecycleListener tokenCallback;
    public static TripleStringListener taskCallback;
    public static IndexedTripleListener uiConfig;
    /**
     * All timestamps are captured once, when the class loads. The currentTimeMillis values follow
     * the wall clock, which can jump when the clock is changed. The uptimeMillis values are
     * monotonic but stop during deep sleep.
     */
    public static long startTimeMillis = System.currentTimeMillis();

    public static boolean enabled = true;
    public static int retryCount = 4;
    public static long lastTimeMillis = System.currentTimeMillis();
    /**
     * Volatile, so a write on one thread is seen by reads on other threads without locking.
     */
    public static volatile long lastUptimeMillis = SystemClock.uptimeMillis();
    public static long initTimeMillis = System.currentTimeMillis();
    public static long initUptimeMillis = SystemClock.uptimeMillis();
    public static long requestTimeMillis = System.currentTimeMillis();
    public static long requestUptimeMillis = SystemClock.uptimeMillis();
    public static long reportUptimeMillis = SystemClock.uptimeMillis();

    public static int attemptCount = 0;
    public static boolean preloaded = false;
    /**
     * These flags can be claimed with compareAndSet, letting only one thread move a flag from
     * false to true.
     */
    public static AtomicBoolean firstRun = new AtomicBoolean(true);
    public static AtomicBoolean loginRunning = new AtomicBoolean(false);
    public static AtomicBoolean preLoginRunning = new AtomicBoolean(false);
    public static AtomicBoolean authRunning = new AtomicBoolean(false);
    public static AtomicBoolean cancelled = new AtomicBoolean(false);
    public static AtomicBoolean timedOut = new AtomicBoolean(false);
    public static AtomicInteger requestCounter = new AtomicInteger(0);

    public static boolean enabledD = true;
    public static boolean enabledE = true;
    public static boolean enabledF = true;
    public static boolean enabledG = true;
    public static boolean enabledH = true;
    public static boolean enabledI = true;
    public static boolean enabledJ = true;
    public static boolean enabledK = true;

    public static ArrayList<String> pendingTokens = new ArrayList<>();
}
