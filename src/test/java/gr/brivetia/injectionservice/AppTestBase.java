package gr.brivetia.injectionservice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;
import gr.brivetia.injectionservice.models.Settings;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.ApiInterface;
import gr.brivetia.injectionservice.utils.Configuration;
import gr.brivetia.injectionservice.utils.DBUtils;
import gr.brivetia.injectionservice.utils.Utils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs each test against a fresh backend stand-in on a free port, unless injectionservice.dbUrl
 * already points at a running one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        if (System.getProperty("injectionservice.dbUrl") == null) {
            backend = BackendServer.start(0);
            System.setProperty("injectionservice.dbUrl", "http://127.0.0.1:" + backend.port() + "/");
        }
        Utils.setSettings(new Settings());
        new Utils().identifyLanguage(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
            System.clearProperty("injectionservice.dbUrl");
        }
    }

    /** Logs the data file's customer in on the backend and stores the user, as LoginActivity does. */
    protected static User login() throws Exception {
        User user = new User();
        user.setEmail("maria@example.com");
        user.setPassword("secret12");
        user = new Retrofit.Builder().baseUrl(Configuration.getDbUrl()).addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiInterface.class).login(user).execute().body();
        new DBUtils().saveUser(user);
        return user;
    }

    /** Runs the main looper, letting the backend's answers arrive, until done or 5 s have passed. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
