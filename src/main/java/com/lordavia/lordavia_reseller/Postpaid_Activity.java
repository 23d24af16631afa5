package com.lordavia.lordavia_reseller;

/**
 * Holds the postpaid bill amount that Recharge_Activity sets and Confirmation
 * sends as "amount" (the convenience charge is sent beside it).
 */
public class Postpaid_Activity {

	public static String originalAmt = "";
}
