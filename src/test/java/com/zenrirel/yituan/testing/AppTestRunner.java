package com.zenrirel.yituan.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Runs the app's tests under Robolectric against the stand-in server, started once per JVM on a free port
 * before any app class reads its address. The server and this package stay outside the sandbox's class
 * loader, so tests see the server's state as it holds it.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public static final StubServer SERVER = startServer();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    private static StubServer startServer() {
        try {
            StubServer server = StubServer.start(0);
            // The installed version, so that no update dialog covers the screens under test.
            server.store().setVersionCode(1);
            String api = "http://127.0.0.1:" + server.port() + "/api/";
            System.setProperty("site.http", api);
            System.setProperty("update.check", api + "Basic/Version?RequestID=123");
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver.")
                .doNotAcquirePackage("com.zenrirel.yituan.testing.")
                .build();
    }
}
