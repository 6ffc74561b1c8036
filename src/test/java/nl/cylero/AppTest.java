package nl.cylero;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import nl.cylero.helpers.LocationHelper;
import nl.cylero.helpers.PreferenceHelper;
import nl.cylero.helpers.StorageHelper;

/**
 * Each test starts with the sample locations of stubs/data stored as if downloaded, location
 * permission granted, no favourites, and a review server that answers nothing until a test tells
 * it what to answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * One server for the whole run: ApiManager builds its adapter once, on the first endpoint.
     */
    private static MockWebServer server;

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUpApp() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationHelper.sCountryLocations = null;
        List<Integer> favorites = PreferenceHelper.loadFavorites(app);
        if (favorites != null) {
            favorites.clear();
        }
        for (Object code : LocationHelper.codes) {
            String filename = "nfn_locations_" + code.toString().toLowerCase() + ".json";
            File data = new File("stubs/data", filename);
            StorageHelper.writeContent(app, filename, data.exists() ? new String(Files.readAllBytes(data.toPath()), "UTF-8") : "[]");
        }
        serve(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    protected static void serve(Dispatcher dispatcher) throws IOException {
        if (server == null) {
            server = new MockWebServer();
            server.start();
            System.setProperty("nfn.endpoint", "http://127.0.0.1:" + server.getPort());
        }
        server.setDispatcher(dispatcher);
    }

    /**
     * Starts the home screen as the launcher does.
     */
    protected static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Taps the home row with the given title and returns the intent that the tap started.
     */
    protected static Intent homeRow(String title) {
        MainActivity main = home();
        ListAdapter rows = ((ListView) main.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, null);
            TextView text = (TextView) row.findViewById(R.id.txtTitle);
            if (text != null && text.getText().toString().equals(title)) {
                row.performClick();
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Opens a location's detail screen as the home search does.
     */
    protected DetailActivity detail(int id) {
        Intent intent = new Intent(app, DetailActivity.class).putExtra("object", LocationHelper.getLocationById(app, id));
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /**
     * Opens the screen that a tap on the given view of the activity starts.
     */
    protected static <T extends Activity> T open(Class<T> screen, Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, while the review server's answers come in
     * on other threads.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.call()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /**
     * The text of each row's view with the given id, in list order.
     */
    protected static List<String> texts(ListAdapter adapter, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            TextView text = (TextView) row.findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
