package com.payfort;

import evnelia.com.evnelia.payfort.PayFortData;

/**
 * Stand-in for the PayFort card payment service, which is not rebuilt: every purchase is answered
 * unpaid, unless a test's own call to setPays(true) lets it through.
 */
public final class PayFortGateway {
    public static final int RESPONSE_PURCHASE_SUCCESS = 1;
    public static final int RESPONSE_PURCHASE_FAILURE = 2;

    private static boolean pays;

    private PayFortGateway() {
    }

    public static void setPays(boolean value) {
        pays = value;
    }

    public static int purchase(PayFortData data) {
        data.responseMessage = pays ? "Success" : "Payment declined";
        return pays ? RESPONSE_PURCHASE_SUCCESS : RESPONSE_PURCHASE_FAILURE;
    }
}
