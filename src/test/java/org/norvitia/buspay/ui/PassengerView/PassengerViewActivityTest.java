/*
 * Tests the passenger form screen against a local server: creating, editing and deleting a saved
 * passenger, and the field checks and server error shown on save. Each test signs out and signs in
 * again through Accounts. The assertions expect that user to start with no saved passengers. Every
 * screen action is followed by settle so server calls finish before the form or the server's list
 * is checked.
 */
package org.norvitia.buspay.ui.PassengerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.Accounts;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.model.Passenger;
import org.norvitia.buspay.host.StartApp;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassengerViewActivityTest {

    private Activity screen;

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    @Before
    public void signedIn() throws IOException {
        Accounts.signOut();
        Accounts.signedInUser();
    }

    private void open(Passenger passenger) {
        screen = Robolectric.buildActivity(PassengerViewActivity.class,
                PassengerViewActivity.createIntent(RuntimeEnvironment.getApplication(), passenger)).setup().get();
        StartApp.settle();
    }

    private TextView field(int id) {
        return screen.findViewById(id);
    }

    private void fill(String last, String first, String birth, String serial, String number) {
        field(R.id.passenger_last_name).setText(last);
        field(R.id.passenger_first_name).setText(first);
        field(R.id.passenger_date_of_birth).setText(birth);
        field(R.id.passenger_serial).setText(serial);
        field(R.id.passenger_number).setText(number);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        StartApp.settle();
    }

    private static List<Passenger> saved() throws IOException {
        // Asks the server directly for the signed-in user's passengers, bypassing the screen, so
        // saved state is checked where it is stored.
        return DrupalApi.getInstance().getService().getPassengers().execute().body().getPassengerList();
    }

    /** Which of the form's fields show an error, as a string of l(ast), f(irst), m(iddle), b(irth), s(erial), n(umber). */
    private String errors() {
        int[] tils = {R.id.passenger_last_name_til, R.id.passenger_first_name_til, R.id.passenger_middle_name_til,
                R.id.passenger_date_of_birth_til, R.id.passenger_serial_til, R.id.passenger_number_til};
        StringBuilder marked = new StringBuilder();
        for (int i = 0; i < tils.length; i++) {
            // Letters are appended in field order, so the result is an ordered subset of lfmbsn,
            // for example "bn" when only birth date and number are flagged.
            if (((TextInputLayout) screen.findViewById(tils[i])).getError() != null) marked.append("lfmbsn".charAt(i));
        }
        return marked.toString();
    }

    @Test
    public void createsChangesAndDeletesASavedPassenger() throws IOException {
        open(new Passenger());
        // A blank passenger means a new one, so there is nothing to delete yet.
        assertEquals(View.GONE, screen.findViewById(R.id.passenger_delete).getVisibility());
        assertEquals(3, ((Spinner) screen.findViewById(R.id.passenger_document_type)).getCount());
        assertEquals("Россия", ((Spinner) screen.findViewById(R.id.passenger_citizenship)).getSelectedItem().toString());
        // Birth date typed without separators; reopening the saved passenger shows it back as
        // 15.03.1990.
        fill("Иванов", "Иван", "15031990", "6500", "123456");
        field(R.id.passenger_middle_name).setText("Иванович");
        click(R.id.passenger_save);
        assertTrue(screen.isFinishing());
        Passenger passenger = saved().get(0);
        assertEquals("Иванов Иван Иванович", passenger.GetFullName());
        // No document type was picked, so the spinner's default is saved as type 1.
        assertEquals(Integer.valueOf(1), passenger.getDocumentType());

        open(passenger);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.passenger_delete).getVisibility());
        assertEquals("15.03.1990", field(R.id.passenger_date_of_birth).getText().toString());
        assertEquals("6500", field(R.id.passenger_serial).getText().toString());
        field(R.id.passenger_first_name).setText("Пётр");
        ((Spinner) screen.findViewById(R.id.passenger_sex)).setSelection(1);
        // Spinner position 1 is saved as gender 2. Fields left untouched, such as the document
        // number, keep their saved values.
        click(R.id.passenger_save);
        assertTrue(screen.isFinishing());
        passenger = saved().get(0);
        assertEquals("Пётр", passenger.getFirstName());
        assertEquals(Integer.valueOf(2), passenger.getGender());
        assertEquals("123456", passenger.getDocumentNum());

        open(passenger);
        // Deleting finishes the screen and leaves the server's list empty.
        click(R.id.passenger_delete);
        assertTrue(screen.isFinishing());
        assertTrue(saved().isEmpty());
    }

    @Test
    public void formMarksBadFieldsAndShowsTheServersMessage() throws IOException {
        open(new Passenger());
        // Empty form: every field except the middle name is required, giving lfbsn.
        click(R.id.passenger_save);
        assertEquals("lfbsn", errors());
        // A future birth date, a three-digit serial and a seven-digit number are all rejected,
        // while both names now pass.
        fill("Иванов", "Иван", "01.01.2999", "650", "1234567");
        click(R.id.passenger_save);
        assertEquals("bsn", errors());
        // A four-digit serial now passes, but a 1900 birth date and a five-digit number still
        // fail. No toast below means no server reply was shown.
        fill("Иванов", "Иван", "01.01.1900", "6500", "12345");
        click(R.id.passenger_save);
        assertEquals("bn", errors());
        assertFalse(screen.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        ((Spinner) screen.findViewById(R.id.passenger_document_type)).setSelection(2);
        // Switching document type changes the local rules, so a twelve-letter serial and a short
        // mixed number pass the form. The server's rejection then appears as a toast, and nothing
        // is saved.
        StartApp.settle();
        fill("Иванов", "Иван", "15.03.1990", "ABCDEFGHIJKL", "X1");
        click(R.id.passenger_save);
        assertEquals("", errors());
        assertEquals("Неверная серия документа", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(saved().isEmpty());
    }
}
