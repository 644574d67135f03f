/*
 * Declares an empty public class test with no fields or methods.
 */
package com.evtetec.cars.buyerOrder;

public class test {
}
