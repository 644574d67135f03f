// Stand-in (stubs/): billing service, not rebuilt; always answers unpaid; only a test may mark an order paid.
package billing;

import java.util.HashSet;
import java.util.Set;

/**
 * The online payment service the pay screens ask. No money moves here: pay answers false
 * (unpaid) for every order, except for an order number a test passed to markPaidForTest.
 */
public final class PaymentService {

	private static final Set<String> PAID_FOR_TEST = new HashSet<String>();

	private PaymentService() {
	}

	/**
	 * Asks to pay amount for orderNo. Returns true only when a test marked orderNo paid before;
	 * otherwise false (unpaid).
	 */
	public static synchronized boolean pay(String orderNo, String amount) {
		return orderNo != null && PAID_FOR_TEST.contains(orderNo);
	}

	/** For tests only: the next pay calls for orderNo answer paid. */
	public static synchronized void markPaidForTest(String orderNo) {
		if (orderNo != null) {
			PAID_FOR_TEST.add(orderNo);
		}
	}
}
