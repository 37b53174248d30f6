/*
 * Calls each endpoint of the two services in one long scenario against the server started for the
 * class, and checks that the answer models read what comes back. The steps depend on each other,
 * so their order can't be changed freely. The registered phone, the restored password, the csrf
 * token from sign-in, the race found by search and the passenger and order ids all feed later
 * calls. The helpers unwrap answers through Calls.body, which fails the test on any non-2xx answer
 * or empty body.
 */
package org.norvitia.buspay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.norvitia.buspay.api.Calls.body;
import static org.norvitia.buspay.api.Calls.day;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvitia.buspay.Accounts;
import org.norvitia.buspay.App;
import org.norvitia.buspay.api.BusPay.BusPayApi;
import org.norvitia.buspay.api.BusPay.BusPayService;
import org.norvitia.buspay.api.Drupal.DrupalApi;
import org.norvitia.buspay.api.Drupal.DrupalService;
import org.norvitia.buspay.api.Drupal.model.*;
import org.norvitia.buspay.api.model.Constant;
import org.norvitia.buspay.api.model.FreePlace;
import org.norvitia.buspay.api.model.Race;
import org.norvitia.buspay.api.model.TicketType;
import org.norvitia.buspay.host.StartApp;
import org.norvitia.buspay.stub.Payments;
import org.norvitia.buspay.stub.StubServer;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final DrupalService drupal = DrupalApi.getInstance().getService();
    private final BusPayService busPay = BusPayApi.getInstance().getService();

    @BeforeClass
    public static void server() throws IOException {
        StartApp.startServer();
    }

    /**
     * Collects the ids of a race's free places in the order the server lists them. The test
     * compares their count with the race's own free-place count and books the last one.
     */
    private List<String> seats(Race race) throws IOException {
        List<String> seats = new ArrayList<>();
        for (FreePlace place : body(busPay.getFreePlaces(race.getDispatchStationId(), race.getArrivalStationId(), race.getId())).getResult()) {
            seats.add(place.getId());
        }
        return seats;
    }

    private OrdersResponse.OrderInfo order(int id) throws IOException {
        return body(drupal.orderInfo(String.valueOf(id)));
    }

    @Test
    public void everyServiceMethodGetsAnAnswerItsModelReads() throws IOException {
        assertTrue(body(drupal.getToken()).string().matches("[0-9a-f]{40}"));
        String phone = Accounts.newPhone();
        Accounts.register(phone);
        // Restoring takes two calls. The first, with phone and key, asks for a code, which is read
        // back from the test server. The second sends that code, and the code then works as the
        // password for signing in.
        assertTrue(body(drupal.restorePassword(new PasswordRequest(phone, "key"))).getSuccess());
        String pass = StubServer.lastCode(phone);
        assertTrue(body(drupal.restorePassword(new PasswordRequest(phone, pass, "key"))).getErrors().isEmpty());
        Accounts.signIn(phone, pass);
        int uid = App.userAuthData.getCurrentUser().getUid();
        String csrf = App.userAuthData.getCsrfToken();
        // The profile answer is parsed here with Gson into ProfileResponse rather than read
        // through a typed model.
        assertEquals(phone, new Gson().fromJson(body(drupal.profile(uid)), ProfileResponse.class).getPhone());
        assertEquals(phone + "@mail.test", body(drupal.patchProfile(uid, csrf, new ProfileRequest(phone + "@mail.test", phone, ""))).getMail());

        // Tomorrow's races between the first two stations, with returns the day after.
        int from = body(busPay.getDispatchStations()).getResult().get(0).getSid();
        int to = body(busPay.getArrivalStations(from)).getResult().get(0).getAid();
        // Dates go out as Unix seconds: day(n) is midnight UTC in milliseconds, divided by 1000.
        // The first return race, listed under getReturned, must leave from where the first
        // outbound race arrives.
        SearchRacesResponse.Result found = body(drupal.searchRaces(from, to, day(1).getTime() / 1000, day(2).getTime() / 1000)).getResult();
        Race race = found.getDispatch().get(0);
        assertEquals(race.getArrivalStation(), found.getReturned().get(0).getDispatchStation());
        List<String> raceIds = new ArrayList<>();
        // getRaces for the same day and stations must list the race that search found.
        for (Race one : body(busPay.getRaces(from, to, day(1).getTime() / 1000)).getResult()) {
            raceIds.add(one.getId());
        }
        assertTrue(raceIds.contains(race.getId()));
        List<TicketType> types = body(busPay.getRaceInfo(race.getDispatchStationId(), race.getArrivalStationId(), race.getId())).getResult().getTicketTypes();
        assertEquals(race.getTicketCost(), types.get(0).getPrice());
        // Insurance is priced for the first two ticket types' prices. The second result is read
        // through toString, since the list holds plain Objects.
        List<Object> insurance = body(busPay.getInsuranceCost(Arrays.asList(types.get(0).getPrice(), types.get(1).getPrice()))).getResult();
        assertTrue(insurance.size() == 2 && Double.parseDouble(insurance.get(1).toString()) > 0);
        List<String> seats = seats(race);
        assertEquals((int) race.getFreePlaceCount(), seats.size());
        Constant constant = body(busPay.getConstants()).getConstant();
        assertEquals("Россия", constant.getCountries().get(0).getName());
        assertEquals(Integer.valueOf(6), constant.getDocumentTypes().get(0).getNumberRegexMaxLength());

        // The passenger is created as Петров, then patched to Сидоров with citizenship Казахстан.
        // The passenger list and later the booked ticket must show the patched values.
        int passengerId = Calls.passenger(csrf, "Петров");
        PassengerRequest changed = new PassengerRequest("Иван", "", "Сидоров", 1, 631152000, "Казахстан", 1, "6500", "123456");
        assertEquals(passengerId, body(drupal.patchPassenger(passengerId, csrf, changed)).getAsJsonObject()
                .getAsJsonObject("result").get("id").getAsInt());
        assertEquals("Казахстан", body(drupal.getPassengers()).getPassengerList().get(0).getCitizenship());

        String seat = seats.get(seats.size() - 1);
        // The last free seat is booked with insurance flag 1. The order's payment form URL must be
        // the app's API URL plus payment/ and the order id.
        int orderId = body(Calls.reserve(csrf, race, passengerId, 1, Collections.singletonList(seat))).getResult().getId();
        assertEquals(App.getApplicationInstance().getApiUrl() + "payment/" + orderId, order(orderId).getPaymentFormUrl());
        OrdersResponse.Batch listed = body(drupal.getBatches()).getOrderInfo().get(0).getBatches().get(0);
        Ticket ticket = listed.getTickets().get(0);
        assertEquals("Сидоров " + seat, ticket.getTicketInfo().getPassenger().getLastName() + " " + ticket.getPlaceId());
        assertEquals(ticket.getId(), body(drupal.batchInfo(listed.getId(), csrf)).getTickets().get(0).getId());
        // Refunds are tried only after the order has been marked paid. Afterwards the ticket must
        // report status 5 and insurance status 3.
        assertTrue(Payments.markPaid(orderId));
        RefundRequest refund = new RefundRequest("Сидоров Иван", phone, "ул. Ленина, 1");
        assertEquals(200, drupal.refundInsurance(String.valueOf(ticket.getId()), csrf, refund).execute().code());
        assertEquals(200, drupal.refundTicket(String.valueOf(ticket.getId()), csrf, refund).execute().code());
        Ticket returned = order(orderId).getBatches().get(0).getTickets().get(0);
        assertEquals("5 3", returned.getStatus() + " " + returned.getTicketInfo().getInsuranceStatus());
        // After the refund the same seat is reserved again, this time without insurance, and that
        // order is cancelled. Its state must then read 4.
        int unpaid = body(Calls.reserve(csrf, race, passengerId, 0, Collections.singletonList(seat))).getResult().getId();
        assertTrue(body(drupal.cancelOrder(unpaid, csrf, new HashMap<String, String>())).getAsJsonObject().get("success").getAsBoolean());
        assertEquals(Integer.valueOf(4), order(unpaid).getState());
        assertTrue(drupal.deletePassenger(passengerId, csrf).execute().isSuccessful());
        assertTrue(body(drupal.getPassengers()).getPassengerList().isEmpty());

        // Logout ends the session on the server, so the same profile call that worked before now
        // gets 403. The local session is also cleared, so later tests start signed out.
        assertTrue(body(drupal.getPage("polz")).getBody().getValue().startsWith("<p>"));
        assertTrue(body(drupal.logout()).getSuccess());
        assertEquals(403, drupal.profile(uid).execute().code());
        Accounts.signOut();
    }
}
