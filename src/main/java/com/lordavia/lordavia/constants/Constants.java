package com.lordavia.lordavia.constants;

/**
 * Operators and their codes, in the same order. Prepaid names begin with "Pre",
 * postpaid ones with "Pos"; the others are DTH.
 */
public class Constants {

	public static final String[] operatorArr = { "Prepaid Airtel",
			"Prepaid Vodafone", "Prepaid BSNL", "Postpaid Airtel",
			"Postpaid Vodafone", "DTH Tata Sky", "DTH Dish TV" };

	public static final int[] operatorArrValue = { 1, 2, 3, 11, 12, 21, 22 };
}
