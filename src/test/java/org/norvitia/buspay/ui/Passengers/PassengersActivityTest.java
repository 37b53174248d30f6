/*
 * Tests the saved-passengers list screen. It covers the empty placeholder, a row for a passenger
 * created straight through the server API, opening the form for a new or an existing passenger,
 * and the error block when loading fails. Each test signs in again and opens the screen.
 * addAndReturn is how a test makes the list load again after changing server state or the session.
 */
package org.norvitia.buspay.ui.Passengers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.Accounts;
import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.Passenger;
import org.norvitia.buspay.api.Drupal.model.PassengerRequest;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.ui.PassengerView.PassengerViewActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassengersActivityTest {

    private Activity screen;

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    @Before
    public void open() throws IOException {
        Accounts.signOut();
        Accounts.signedInUser();
        screen = Robolectric.buildActivity(PassengersActivity.class, PassengersActivity.createIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
        StartApp.settle();
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** Taps add and comes back from the passenger form, which makes the list load again. */
    private Intent addAndReturn() {
        screen.findViewById(R.id.passengers_add).performClick();
        Intent form = shadowOf(screen).getNextStartedActivity();
        // The form is never run; a cancelled result is delivered straight to the list screen,
        // which is enough to make it load again.
        shadowOf(screen).receiveResult(form, Activity.RESULT_CANCELED, null);
        StartApp.settle();
        return form;
    }

    @Test
    public void listShowsThePlaceholderOrTheSavedPassengersAndOpensThem() throws IOException {
        assertEquals(View.VISIBLE, visibility(R.id.passengers_placeholder));
        // Created through the API with the session's CSRF token, so the screen does not show it
        // until its next load.
        JsonElement created = DrupalApi.getInstance().getService().createPassenger(App.userAuthData.getCsrfToken(),
                new PassengerRequest("Иван", "Иванович", "Иванов", 1, 637459200, "Россия", 1, "6500", "123456"))
                .execute().body();
        // The new id sits under result.id in the JSON reply and is later matched against the
        // passenger handed to the form.
        int id = created.getAsJsonObject().getAsJsonObject("result").get("id").getAsInt();

        Intent form = addAndReturn();
        assertEquals(PassengerViewActivity.class.getName(), form.getComponent().getClassName());
        // Add opens the form with a passenger whose id is null, the same as the blank passenger
        // the form treats as new.
        assertNull(((Passenger) form.getSerializableExtra("passenger")).getId());
        assertEquals(View.GONE, visibility(R.id.passengers_placeholder));
        RecyclerView list = screen.findViewById(R.id.passengers_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        // Row 0 must show the full name as last, first and middle name.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Иванов Иван Иванович", ((TextView) row.findViewById(R.id.passengers_fio)).getText().toString());

        row.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Integer.valueOf(id), ((Passenger) open.getSerializableExtra("passenger")).getId());
        screen.findViewById(R.id.passengers_back_btn).performClick();
        StartApp.settle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedLoadShowsTheErrorBlockAndTheNextLoadTheList() {
        // Dropping the session cookie makes the next load fail, which must switch the screen to
        // its error block and show the error toast.
        DrupalApi.getInstance().clearCookie();
        addAndReturn();
        assertEquals(View.VISIBLE, visibility(R.id.passengers_error));
        assertEquals(View.GONE, visibility(R.id.passengers_rv));
        assertEquals(screen.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());

        // Signing in again restores the session, so the next load succeeds. With no passengers
        // saved, the list and the placeholder both show.
        Accounts.signIn(App.getUserSecret().getUsername(), App.getUserSecret().getPassword());
        addAndReturn();
        assertEquals(View.GONE, visibility(R.id.passengers_error));
        assertEquals(View.VISIBLE, visibility(R.id.passengers_rv));
        assertEquals(View.VISIBLE, visibility(R.id.passengers_placeholder));
    }
}
