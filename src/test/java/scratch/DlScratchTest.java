package scratch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.bratalix.app.util.*;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DlScratchTest {
    @Test
    public void dl() throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final byte[] body = new byte[100000];
        s.createContext("/v.mp4", ex -> { ex.sendResponseHeaders(200, body.length); ex.getResponseBody().write(body); ex.close(); });
        s.start();
        final List<String> log = new ArrayList<>();
        File f = File.createTempFile("vid", ".mp4"); f.delete();
        new DownloadVideoTask("http://127.0.0.1:" + s.getAddress().getPort() + "/v.mp4", f.getPath(), new DownloadTaskListener() {
            public void onStartDownload() { log.add("start"); }
            public void onProgress(long r, long t) { log.add("p" + r + "/" + t); }
            public void onFinished(int r, String p, String u) { log.add("fin" + r); }
        }).execute();
        System.out.println("after execute " + log);
        for (int i = 0; i < 100 && !log.contains("fin1") && !log.contains("fin0"); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println(log);
        assertTrue(log.contains("fin1"));
        assertEquals(100000, f.length());
        s.stop(0);
    }
}
