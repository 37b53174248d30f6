/*
 * Exercises the main screen in Robolectric. It covers the bottom-navigation tabs and the status
 * bar colour each one sets, opening a given tab from an intent, and a remote-config message dialog
 * filtered by the installed version code. It also covers the help tab's seven items and two
 * fragments shown inside the activity. The remote-config tests write a JSON file to a temporary
 * folder and point a system property at it before each activity start, and that property is reset
 * after each test. A local server is started once per class, and every test begins signed out.
 */
package org.norvitia.buspay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.norvitia.buspay.api.Calls.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Calls;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.ui.BusStations.BusStationsFragment;
import org.norvitia.buspay.ui.Contacts.ContactsFragment;
import org.norvitia.buspay.ui.Help.HelpFragment;
import org.norvitia.buspay.ui.Profile.ProfileFragment;
import org.norvitia.buspay.ui.PurchaseHistory.PurchaseHistoryFragment;
import org.norvitia.buspay.ui.RaceSearchForm.RaceSearchFormFragment;
import org.norvitia.buspay.ui.StaticViewer.StaticViewerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String CONFIG = "buspay.remoteconfig.file";
    /**
     * Expected status bar colour while the search tab is shown; the other tabs checked here set
     * the white colour resource.
     */
    private static final int SEARCH_BAR = Color.parseColor("#C5D2D4");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Read when each test instance is built, before startWith changes the property, so
     * restoreConfig can put that value back.
     */
    private final String config = System.getProperty(CONFIG);
    private MainActivity main;
    /**
     * Latest dialog seen before the newest activity start; startWith compares against it so a
     * dialog left from an earlier start is not taken for a new one.
     */
    private Dialog before;

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    @Before
    public void signedOut() {
        App.userAuthData = null;
    }

    @After
    public void restoreConfig() {
        System.setProperty(CONFIG, config);
    }

    private Fragment tab(int item) {
        // Item 0 means no click: the fragment now in the container is returned, which is how tests
        // read the starting tab or a fragment swapped in by hand.
        if (item != 0) click(main.findViewById(item));
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Publishes the message as the remote config, starts MainActivity; returns the new dialog or null. */
    private AlertDialog startWith(String message) throws IOException {
        File file = folder.newFile();
        // The message JSON is stored as a quoted, escaped string value under the message key, not
        // as a nested object.
        Files.write(file.toPath(), ("{\"message\":" + new com.google.gson.Gson().toJson(message) + "}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(CONFIG, file.getPath());
        before = ShadowDialog.getLatestDialog();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper so any work queued on the main thread during start, such as
        // showing the dialog, has run before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Null covers three cases: no dialog at all, the same dialog as before this start, or one
        // that is no longer showing.
        return latest != before && latest != null && latest.isShowing() ? (AlertDialog) latest : null;
    }

    /**
     * Uses a fixed id and text. A null linkText leaves out both link_text and url, which is the
     * case where the dialog hides its positive button.
     */
    private static String message(int version, String op, String linkText) {
        return "{\"id\":7,\"version\":" + version + ",\"version_conditional\":\"" + op + "\",\"message\":\"Вышла версия\""
                + (linkText == null ? "" : ",\"link_text\":\"" + linkText + "\",\"url\":\"https://example.test/app\"") + "}";
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void fourTabsSwapFragmentsAndStatusBarAndHistoryOpensFromIntent() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int white = main.getResources().getColor(R.color.colorWhite);
        assertTrue(tab(0) instanceof RaceSearchFormFragment);
        assertEquals(SEARCH_BAR, main.getWindow().getStatusBarColor());
        assertTrue(tab(R.id.nav_history) instanceof PurchaseHistoryFragment);
        assertEquals(white, main.getWindow().getStatusBarColor());
        assertTrue(tab(R.id.nav_help) instanceof HelpFragment);
        assertTrue(tab(R.id.nav_profile) instanceof ProfileFragment);
        assertEquals(white, main.getWindow().getStatusBarColor());
        assertTrue(tab(R.id.nav_search) instanceof RaceSearchFormFragment);
        assertEquals(SEARCH_BAR, main.getWindow().getStatusBarColor());

        // createIntent gets the previous activity only as a context. The tab id it carries makes
        // the new activity start on history, and until waits for that fragment to be committed.
        main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(main, R.id.nav_history)).setup().get();
        Calls.until(() -> tab(0) instanceof PurchaseHistoryFragment);
        assertEquals(R.id.nav_history, ((BottomNavigationView) main.findViewById(R.id.nav_view)).getSelectedItemId());
    }

    @Test
    public void publishedMessageShowsAsDialogWithLinkOnlyWhenSet() throws IOException {
        // Integer.MAX_VALUE with "<" holds for any installed version code, so the dialog must
        // appear. Its positive button then opens the url with ACTION_VIEW.
        AlertDialog dialog = startWith(message(Integer.MAX_VALUE, "<", "Обновить"));
        View window = dialog.getWindow().getDecorView();
        assertEquals(main.getString(R.string.message), text(window, R.id.alertTitle));
        assertEquals("Вышла версия", text(window, android.R.id.message));
        assertEquals(main.getString(R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.test/app", link.getDataString());

        assertEquals(View.GONE, startWith(message(Integer.MAX_VALUE, "<", null)).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // Truncated JSON must produce no dialog and must not close the activity.
        assertNull(startWith("{\"version\": 5,"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void versionRuleComparesVersionCodeWithEachOperatorAndMinus250Closes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int code = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // Each case is an operator character followed by a signed offset added to the installed
        // version code. With a code of 10, "<+1" sends version 11 and shows, while "<+0" sends 10
        // and stays hidden. So "<" is strict, "=" needs an exact match, and "!" stays hidden even
        // at offset 0.
        String[] shown = {"<+1", "=+0", ">-1"};
        String[] hidden = {"<+0", "=+1", "=-1", ">+0", "!+0"};
        for (String c : shown) assertTrue(c, startWith(message(code + Integer.parseInt(c.substring(1)), c.substring(0, 1), "Ok")) != null);
        for (String c : hidden) assertNull(c, startWith(message(code + Integer.parseInt(c.substring(1)), c.substring(0, 1), "Ok")));
        assertFalse(main.isFinishing());
        // A version of -250 with "=" must finish the activity, as the assertion below requires,
        // unlike every other version tried in this test.
        startWith(message(-250, "=", null));
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void helpTabShowsVersionAndEachOfItsSevenItemsDoesItsThing() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(R.id.nav_help);
        RecyclerView menu = main.findViewById(R.id.help_menu_list_items);
        Calls.until(() -> menu.getChildCount() == 7);
        PackageInfo info = main.getPackageManager().getPackageInfo(main.getPackageName(), 0);
        // Expected text is the version name, two spaces, the build label and the version code.
        assertEquals(info.versionName + "  сборка: " + info.versionCode, text(main.getWindow().getDecorView(), R.id.help_version));
        // Slugs for the two list-dialog items, indexed first by item minus one and then by the
        // picked position; item 1 has six entries and item 2 has two.
        String[][] pages = {{"deti", "jivot", "bagaj", "bezopasnaya-oplata", "terror", "nelper"}, {"polz", "politika"}};
        for (int item = 1; item <= 2; item++) {
            for (int k = 0; k < pages[item - 1].length; k++) {
                // The item is clicked again for every entry, so the latest dialog is always the
                // one that click just opened.
                click(menu.getChildAt(item));
                ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
                list.performItemClick(null, k, k);
                Intent viewer = shadowOf(main).getNextStartedActivity();
                assertEquals(StaticViewerActivity.class.getName(), viewer.getComponent().getClassName());
                assertEquals(pages[item - 1][k], viewer.getStringExtra(StaticViewerActivity.EXTRA_SLUG));
                // The viewer title must be the picked entry's text as the dialog's adapter holds
                // it.
                assertEquals(list.getAdapter().getItem(k).toString(), viewer.getStringExtra(StaticViewerActivity.EXTRA_TITLE));
            }
        }
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@transit.example"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.test";
        mailApp.activityInfo.name = "mail.test.Compose";
        // Registers a mail app so the SENDTO intent has a handler to resolve to under
        // Robolectric's package manager.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        // Both arrays are indexed by menu position; positions 1 and 2 open the dialogs tested
        // above, so their empty entries are never read.
        String[] opened = {"https://transit.example/static/passazhiram", "", "", "https://transit.example/img/carrier.pdf",
                "tel:88000000000", mail.getDataString(), "geo:55.0000000,65.0000000"};
        String[] actions = {Intent.ACTION_VIEW, "", "", Intent.ACTION_VIEW, Intent.ACTION_DIAL, Intent.ACTION_SENDTO, Intent.ACTION_VIEW};
        for (int item : new int[] {0, 3, 4, 5, 6}) {
            click(menu.getChildAt(item));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(actions[item] + " " + opened[item], intent.getAction() + " " + intent.getDataString());
        }
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Besides starting intents, the clicks above also copy the support address to the
        // clipboard and report it with a toast.
        assertEquals("support@transit.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.text_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void busStationsAndContactsShowTheirLayoutsInAnActivity() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow makes the swap synchronous, so tab(0) returns the new fragment straight away.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new BusStationsFragment()).commitNow();
        assertEquals(main.getString(R.string.bus_stations_title), text(0));
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new ContactsFragment()).commitNow();
        assertEquals(main.getString(R.string.contacts_title), text(0));
        // Child index 2 of the contacts layout is expected to be the e-mail text view.
        assertEquals(main.getString(R.string.d_email), text(2));
    }

    /**
     * Reads a TextView that is a direct child of the current fragment's root view, which must be a
     * ViewGroup.
     */
    private String text(int child) {
        return ((TextView) ((ViewGroup) tab(0).getView()).getChildAt(child)).getText().toString();
    }
}
