package cn.com.melneria.shopping;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import shopping.backend.BackendProcess;

/**
 * The host's part: starts the backend replacement before the first test's application is created,
 * as the application's start-up calls (ads, hot words) go out before a test's own set-up runs.
 * Registered with surefire in the pom.
 */
public class BackendFirst extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        BackendProcess.ensureStarted();
    }
}
