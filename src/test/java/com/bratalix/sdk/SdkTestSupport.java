package com.bratalix.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.http.HttpClient;
import com.bratalix.sdk.utils.IOUtils;
import com.bratalix.stub.login.SignInStandIn;
import com.bratalix.stub.server.StubServer;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Tests: the server replacement on a free loopback port, sign-in, and waiting for SDK events. */
public final class SdkTestSupport {

    /** Starts a fresh server replacement (seed state) and points bratalix.server at it. */
    public static StubServer startServer() {
        StubServer server = new StubServer();
        server.start(0);
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
        return server;
    }

    /** Signs in the seed account "parent" (id 1, children 11 and 12). */
    public static User signIn(StubServer server) {
        return SignInStandIn.signIn(server, "parent");
    }

    /** GETs a URL (a file or page the server replacement serves). */
    public static byte[] fetch(String url) throws IOException {
        return IOUtils.readAll(new URL(url).openStream());
    }

    /** Records every event posted on EventBus.getDefault() from now until close(). */
    public static Events events() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        return events;
    }

    public static class Events {
        private final List<Object> got = new ArrayList<Object>();

        public void onEvent(Object event) {
            synchronized (got) {
                got.add(event);
            }
        }

        /**
         * Waits (10 s at most) for the next event of this type, removes it from the record and
         * returns it; idles the main looper before returning, so onEventMainThread handlers have run.
         */
        public <T> T await(Class<T> type) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                synchronized (got) {
                    for (Object e : got) {
                        if (type.isInstance(e)) {
                            got.remove(e);
                            shadowOf(Looper.getMainLooper()).idle();
                            return type.cast(e);
                        }
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            fail("no " + type.getSimpleName() + " within 10 s");
            return null;
        }

        public void close() {
            EventBus.getDefault().unregister(this);
        }
    }
}
