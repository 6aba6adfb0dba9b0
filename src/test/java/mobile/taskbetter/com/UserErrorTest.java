/*
 * Checks that when the server answers with an error, the dashboard shows the message from the
 * reply body as a toast; a JDK HttpServer on the app's port stands in place of the usual test
 * server for this class.
 */
package mobile.taskbetter.com;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import mobile.taskbetter.com.dashboard.DashboardActivity;
import server.TaskServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A server that refuses the user fetch: the dashboard shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class UserErrorTest {

    private HttpServer refusing;

    @Before
    public void startRefusingServer() throws Exception {
        // Binds localhost on TaskServer.PORT, where the app sends its requests, and answers every
        // path with status 401 and a JSON body whose message field is Session expired.
        refusing = HttpServer.create(new InetSocketAddress("localhost", TaskServer.PORT), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"message\":\"Session expired\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(401, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        refusing.start();
    }

    @After
    public void stopServer() {
        // Stopping with no delay frees the port for the next test.
        refusing.stop(0);
    }

    @Test
    public void failedUserFetchShowsServerMessage() throws Exception {
        Robolectric.buildActivity(DashboardActivity.class).setup();
        // The reply comes back on another thread, so the loop runs the main looper and sleeps 10
        // ms, up to 300 times, until the latest toast is the message; String.valueOf turns a
        // missing toast into "null" for the comparison.
        for (int i = 0; i < 300 && !"Session expired".equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
    }
}
