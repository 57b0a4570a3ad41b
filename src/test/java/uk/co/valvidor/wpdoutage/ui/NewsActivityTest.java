/*
 * Tests the news screen against the test server, which is started once per class. The first test
 * registers the device and fetches the news list through the same manager the app uses, so it
 * knows which items the server holds. It then opens NewsActivity and checks three things: the
 * order of the rows, that every item is marked read, and what each row's click starts. The second
 * test calls NewsItemAdapter directly. It binds one view holder to a row with a link and then
 * rebinds it to a row without one. installBrowser makes only the storm link resolvable.
 */
package uk.co.valvidor.wpdoutage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.TestApp;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.remote.gcm.InitialSetupTask;
import uk.co.valvidor.wpdoutage.remote.rest.manager.BaseManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.FetchNotificationsManager;
import uk.co.valvidor.wpdoutage.remote.rest.response.NewsItem;
import uk.co.valvidor.wpdoutage.ui.activities.NewsActivity;
import uk.co.valvidor.wpdoutage.ui.adapters.NewsItemAdapter;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /**
     * The storm item's link. installBrowser registers a handler for an ACTION_VIEW intent on
     * exactly this URI, so no other link resolves to an activity.
     */
    private static final String STORM_LINK = "https://example.org/storm-advice";

    @BeforeClass
    public static void startServer() throws Exception {
        // Registration and the news fetch below both need the server running before any test
        // starts.
        TestApp.start();
    }

    @Test
    public void newsListsTheItemsNewestFirstMarksThemReadAndOpensTheirLink() {
        AtomicBoolean registered = new AtomicBoolean();
        // The task's callback sets the flag, and the wait below holds the test until that callback
        // has run.
        new InitialSetupTask(() -> registered.set(true)).execute();
        TestApp.await(registered::get);
        AtomicReference<List<NewsItem>> served = new AtomicReference<>();
        // Fetches the served list independently of the screen, so the test can check each item's
        // read state before and after the screen opens.
        new FetchNotificationsManager().execute(new BaseManager.RequestListener<List<NewsItem>>() {
            @Override
            public void onSuccess(List<NewsItem> result) {
                served.set(result);
            }

            @Override
            public void onFailure() {
            }
        });
        TestApp.await(() -> served.get() != null);
        // The first item is still unread before the screen opens, so the later read checks show
        // that the screen did the marking.
        assertFalse(AppPreferences.isNewsItemRead(served.get().get(0)));
        // Registered before the screen opens, so the storm row's click has an activity to resolve
        // to.
        Application app = installBrowser();

        NewsActivity news = TestApp.show(NewsActivity.class);
        RecyclerView list = news.findViewById(R.id.recycler_news);
        // Rows are laid out asynchronously, so the test waits for both children before reading
        // their headlines.
        TestApp.await(() -> list.getChildCount() == 2);

        // Newest first: the storm warning is above the register item.
        assertEquals("Storm warning for the South West", headline(list, 0));
        assertEquals("Priority Services Register", headline(list, 1));
        // Opening the list marks every served item read, not only the rows that are clicked.
        for (NewsItem item : served.get()) {
            assertTrue(AppPreferences.isNewsItemRead(item));
        }
        // The second row starts nothing, so getNextStartedActivity gives null. The first row then
        // starts an intent whose data is the storm link.
        list.getChildAt(1).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        list.getChildAt(0).performClick();
        assertEquals(STORM_LINK, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRecycledRowWithoutALinkOpensNothing() {
        // One Date serves as both date arguments of each item, so their order plays no part here.
        Date now = new Date();
        List<String> opened = new ArrayList<>();
        // The raw adapter type lets the test call onCreateViewHolder and onBindViewHolder without
        // naming the holder's type. opened::add records any link the adapter tries to open.
        RecyclerView.Adapter adapter = new NewsItemAdapter(Arrays.asList(
                new NewsItem("Storm", "Wind", STORM_LINK, "Storm", now, now),
                new NewsItem("Plain", "Text", null, "Plain", now, now)), opened::add);
        // The parent is built on the application returned by installBrowser, so the storm link is
        // resolvable here as well. The view type is 0.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(installBrowser()), 0);
        // The same holder is bound to the storm row and then to the linkless row, as recycling
        // does. The click must not use the link left over from the first bind.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        row.itemView.performClick();
        assertTrue(opened.isEmpty());
    }

    /** An app that opens the storm item's link. */
    private static Application installBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        // The resolve info is matched only against an ACTION_VIEW intent for STORM_LINK.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORM_LINK)), browser);
        return app;
    }

    private static String headline(RecyclerView list, int row) {
        // getChildAt takes the on-screen child index, which equals the adapter position here
        // because both rows are visible and unscrolled.
        return ((TextView) list.getChildAt(row).findViewById(R.id.text_news_item_headline)).getText().toString();
    }
}
