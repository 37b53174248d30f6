package org.norvitia.buspay.stub;

/**
 * Test-only: plays the payment provider's notice that an order was paid. The stand-in server's own
 * payment page never pays.
 */
public final class Payments {

    private Payments() {
    }

    /** Marks the order paid; false when it is not awaiting payment. */
    public static boolean markPaid(int orderId) {
        StubServer server = StubServer.running;
        synchronized (server) {
            server.expire();
            StubServer.Order order = server.orders.get(orderId);
            if (order == null || order.state() != 1) return false;
            for (StubServer.Batch batch : order.batches) server.setState(batch, 2);
            return true;
        }
    }
}
