/*
 * Drives the add-ticket form against the server started for the class, with a signed-in user set
 * up before each test. The tests cover filling the form from a saved passenger and when a save
 * creates a new passenger. They also cover field validation, how the document type reshapes the
 * series field, the server's refusal message, and the form's state when its loads fail. The form
 * is opened through Checkout.openForm with races from a real search. Results are read from the
 * intent the form finishes with, and that intent is null while the form stays open.
 */
package org.norvitia.buspay.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.Accounts;
import org.norvitia.buspay.App;
import org.norvitia.buspay.R;
import org.norvitia.buspay.api.Drupal.model.PassengerRequest;
import org.norvitia.buspay.helpers.AppHelper;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.model.CheckoutPassenger;
import org.norvitia.buspay.stub.StubServer;
import org.norvitia.buspay.ui.addTicket.AddTicketActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddTicketTest {

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    @Before
    public void signIn() throws IOException {
        Accounts.signOut();
        Accounts.signedInUser();
    }

    private static AddTicketActivity open() throws IOException {
        // Opens the form for the second outbound race of tomorrow's search, with no return race.
        return Checkout.openForm(AddTicketActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), Checkout.races(1, false)));
    }

    private static CharSequence error(AddTicketActivity form, int layout) {
        // Returns null when the layout shows no error, which the tests use to tell valid fields
        // from refused ones.
        return ((TextInputLayout) form.findViewById(layout)).getError();
    }

    /** The field's own hint (its TextInputLayout reports the floating label instead). */
    private static String ownHint(TextView field) throws ReflectiveOperationException {
        Field hint = TextView.class.getDeclaredField("mHint");
        hint.setAccessible(true);
        // String.valueOf turns a missing hint into the text "null", so a comparison fails instead
        // of throwing.
        return String.valueOf(hint.get(field));
    }

    @Test
    public void savedPassengerFillsTheFormAndComesBackUnsavedUntilChanged() throws IOException {
        // The passenger is created through the service before the form opens, so the form's list
        // of saved passengers includes it. Its answer is not checked here, only the list length
        // afterwards.
        Checkout.service().createPassenger(App.userAuthData.getCsrfToken(), new PassengerRequest("Анна", "Сергеевна", "Смирнова",
                2, AppHelper.textDateToTimestamp("20.10.1995"), "Беларусь", 1, "6504", "111222")).execute();
        int savedId = Checkout.savedPassengers().get(0).getId();
        AddTicketActivity form = open();
        assertEquals(View.GONE, form.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(3, Checkout.spinner(form, R.id.document_type).getCount());
        assertEquals(4, Checkout.spinner(form, R.id.citizenship).getCount());

        // The dialog lists saved passengers as last name plus initials. Picking the first one
        // fills the names, the birth date and the sex and citizenship spinners.
        form.findViewById(R.id.passengers_select).performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Смирнова А. С.", list.getListView().getAdapter().getItem(0).toString());
        list.getListView().performItemClick(null, 0, 0);
        StartApp.settle();
        assertEquals("Смирнова", Checkout.text(form, R.id.passengers_last_name));
        assertEquals("20.10.1995", Checkout.text(form, R.id.passengers_date_of_birth));
        assertEquals("Женский", Checkout.spinner(form, R.id.passengers_sex).getSelectedItem().toString());
        assertEquals("Беларусь", Checkout.spinner(form, R.id.citizenship).getSelectedItem().toString());

        // A save with nothing changed keeps the saved passenger's id and adds no second saved
        // passenger.
        CheckoutPassenger same = (CheckoutPassenger) Checkout.save(form).getSerializableExtra(AddTicketActivity.extraPassenger);
        assertEquals(savedId, same.getId().intValue());
        assertEquals(1, Checkout.savedPassengers().size());

        // Opened again for edit with a new number, the passenger is saved anew.
        form = Checkout.openForm(AddTicketActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), Checkout.races(1, false), same));
        Checkout.text(form, R.id.passengers_number, "999888");
        // The changed document number makes the save create a second saved passenger. The internal
        // uuid stays the same, while the id becomes the new passenger's.
        CheckoutPassenger changed = (CheckoutPassenger) Checkout.save(form).getSerializableExtra(AddTicketActivity.extraPassenger);
        assertEquals(same.getInternalUuid(), changed.getInternalUuid());
        assertEquals(2, Checkout.savedPassengers().size());
        assertEquals(Checkout.savedPassengers().get(1).getId(), changed.getId());
        assertEquals("999888", Checkout.savedPassengers().get(1).getDocumentNum());
    }

    @Test
    public void badFieldsShowErrorsDocumentTypeShapesTheFieldsAndServerRefusalShowsItsMessage() throws Exception {
        AddTicketActivity form = open();
        // On an empty form, save returns null and every required field shows the generic error
        // string. The middle name is not among the required fields.
        assertNull(Checkout.save(form));
        for (int layout : new int[]{R.id.passengers_last_name_til, R.id.passengers_name_til, R.id.passengers_date_of_birth_til,
                R.id.passengers_serial_til, R.id.passengers_number_til}) {
            assertEquals(form.getString(R.string.error), error(form, layout));
        }

        // A passport needs a 4-digit series; an impossible date is refused.
        Checkout.type(form, "Козлов", "Кирилл", "", "31.02.1990", "65", "123456");
        assertNull(Checkout.save(form));
        assertNull(error(form, R.id.passengers_last_name_til));
        assertNull(error(form, R.id.passengers_number_til));
        assertNotNull(error(form, R.id.passengers_date_of_birth_til));
        assertNotNull(error(form, R.id.passengers_serial_til));

        EditText series = form.findViewById(R.id.passengers_serial);
        series.requestFocus();
        // With the default document type, the series field takes phone-style input limited to four
        // characters and has the hint 6500. The length filter is expected first in the field's
        // filter list.
        assertEquals("6500", ownHint(series));
        assertEquals(InputType.TYPE_CLASS_PHONE, series.getInputType());
        assertEquals(4, ((InputFilter.LengthFilter) series.getFilters()[0]).getMax());
        series.clearFocus();

        // A foreign document takes letters and no series; the server refuses a number over 15.
        form.onUserInteraction();
        Checkout.pick(form, R.id.document_type, 2);
        series.requestFocus();
        assertEquals("AB", ownHint(series));
        assertEquals(InputType.TYPE_CLASS_TEXT, series.getInputType());
        series.clearFocus();
        Checkout.type(form, "Козлов", "Кирилл", "", "01.01.1990", "", "AB12345678901234");
        // These fields pass the form's own checks, so the refusal comes from the server. Its
        // message shows as a toast and the form stays open.
        assertNull(Checkout.save(form));
        assertEquals("Неверный номер документа", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void failedLoadsHideTheProgressAndSayAnErrorOccurred() throws IOException {
        // The intent is built while the server is up, because its races come from a search. The
        // server is stopped only while the form opens and is restarted in finally, so later tests
        // still have it.
        Intent intent = AddTicketActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), Checkout.races(1, false));
        StubServer.stop();
        AddTicketActivity form;
        try {
            form = Checkout.openForm(intent);
        } finally {
            StartApp.startServer();
        }
        // Even when its loads fail, the form must hide the progress layout and show the generic
        // error toast.
        assertEquals(View.GONE, form.findViewById(R.id.progress_layout).getVisibility());
        assertEquals("Произошла ошибка", ShadowToast.getTextOfLatestToast());
    }
}
