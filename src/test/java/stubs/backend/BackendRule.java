/*
 * Wraps the in-process backend as a JUnit rule, or as a static starter for @BeforeClass methods.
 * start asks for port 0 so the system picks a free one, and it turns an IOException into an
 * unchecked exception so callers need not declare it.
 */
package stubs.backend;

import org.junit.rules.ExternalResource;

/**
 * Starts the backend replacement (stubs/stubs/backend/Backend) in-process on 127.0.0.1 with a free
 * port for one test class or test, and stops it afterwards:
 * <pre>@Rule public BackendRule backend = new BackendRule();   ...  backend.url()</pre>
 * or, without a rule, {@code String url = BackendRule.start().url();}
 * Starting also sets the system property sc.env.baseUrl (EnvConfig's setting, read when EnvConfig
 * loads or re-sets its environment) to the replacement's URL, so the app's requests reach it.
 */
public class BackendRule extends ExternalResource {
    private Backend backend;

    public static Backend start() {
        try {
            Backend b = Backend.start(0);
            // The property is set only after the server has started, so it always names a port
            // that is listening.
            System.setProperty("sc.env.baseUrl", b.url());
            return b;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void before() {
        backend = start();
    }

    @Override
    protected void after() {
        // after() assumes before() ran; when the rule is used this way the field is always set.
        backend.stop();
    }

    /** Base URL with a trailing slash. */
    public String url() {
        return backend.url();
    }

    public Backend backend() {
        return backend;
    }
}
