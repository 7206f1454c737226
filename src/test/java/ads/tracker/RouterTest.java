package ads.tracker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContextWrapper;

import com.norrinix.net.stub.AdServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RouterTest implements Router.DomainCallback {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private AdServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void domainsComeFromTheServerThenFromTheCacheAndAnUnknownPackageFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Files.write(folder.newFile("domains.json").toPath(), ("{\"" + app.getPackageName()
                + "\":[{\"serviceName\":\"ad\",\"domain\":\"127.0.0.1:8092\"}]}").getBytes(StandardCharsets.UTF_8));
        server = new AdServer(folder.getRoot(), 0);
        Router.DOMAIN_QUERY_URL = server.url() + "saf/service-domain/queryByMatchRule/?";

        Router.getInstance().requestDomains(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "unknown.app";
            }
        }, this);
        assertEquals("failure", results.poll(5, TimeUnit.SECONDS));

        HashMap<String, String> expected = new HashMap<>();
        expected.put("ad", "127.0.0.1:8092");
        Router.getInstance().requestDomains(app, this);
        assertEquals(expected, results.poll(5, TimeUnit.SECONDS));
        Router.getInstance().requestDomains(app, this);
        assertEquals(expected, results.poll());
        assertEquals(server.calls.toString(), 2, server.calls.size());
    }

    @Override
    public void onSuccess(HashMap<String, String> domains) {
        results.add(domains);
    }

    @Override
    public void onFailure() {
        results.add("failure");
    }
}
