/*
 * Holds the current backend environment and its two base URLs as mutable statics. reSetEnv
 * recomputes them from the HOSTS table or from the base-URL system property. The static block
 * selects production when the class loads, so both URLs are set before any read.
 */
package com.alrebex.sc.ui;

import java.util.Arrays;
import java.util.List;

/**
 * The backend environments: 0 production, 1 SIT, 2 UAT, 3 pre-release, 4 UAT2 (the indices
 * UserCenterSdkManager maps to its own configs). {@link #H5_URL} is the base of every API path,
 * {@link #MOBILE_URL} the base of the H5 pages.
 * <p>
 * The system property {@code sc.env.baseUrl}, read at start and kept over every switch, puts both
 * on another server: the API at that URL, the pages under its {@code h5/}. The switch chosen in
 * debug builds is kept by {@code EnvSwitcher}.
 */
public class EnvConfig {

    public static final String BASE_URL_PROPERTY = "sc.env.baseUrl";

    private static final List<String> ENV_NAMES = Arrays.asList("PROD", "SIT", "UAT", "PRE", "UAT2");
    private static final String[] HOSTS = {
            "app.example", "sit-app.example", "uat-app.example", "pre-app.example", "uat2-app.example"};

    public static String H5_URL;
    public static String MOBILE_URL;

    private static int currentEnv;
    private static boolean debugAble;

    static {
        reSetEnv(0);
    }

    public static void reSetEnv(int env) {
        // Out-of-range indices fall back to production: reSetEnv(7) and reSetEnv(-1) both pick 0.
        currentEnv = env >= 0 && env < HOSTS.length ? env : 0;
        // The property is read on every call, so while it is set it overrides any environment
        // switch. currentEnv still records the chosen index.
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            H5_URL = apiUrl(currentEnv);
            MOBILE_URL = getMobileUrl(currentEnv);
        } else {
            // A trailing slash is added if missing, and MOBILE_URL is that base followed by h5/.
            H5_URL = base.endsWith("/") ? base : base + "/";
            MOBILE_URL = H5_URL + "h5/";
        }
    }

    public static int getCurrentEnv() {
        return currentEnv;
    }

    /** Names of the environments, by index. */
    public static List<String> getEnvList() {
        return ENV_NAMES;
    }

    public static String getMobileUrl() {
        return MOBILE_URL;
    }

    /** The H5 base of environment {@code position}. */
    public static String getMobileUrl(int position) {
        // position indexes HOSTS directly, so it must be 0 to 4. Other values throw
        // ArrayIndexOutOfBoundsException.
        return "https://" + HOSTS[position] + "/h5/";
    }

    private static String apiUrl(int position) {
        return "https://" + HOSTS[position] + "/";
    }

    /** Whether the app is a debug build, where the environment may be switched. */
    public static boolean isDebugAble() {
        return debugAble;
    }

    public static void setDebugAble(boolean debug) {
        debugAble = debug;
    }
}
