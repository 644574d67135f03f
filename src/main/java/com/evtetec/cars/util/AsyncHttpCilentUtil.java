/*
 * Lazily builds one AsyncHttpClient with a 15000 ms timeout; the method is synchronized, so
 * concurrent first calls still share that single instance.
 */
package com.evtetec.cars.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * One shared http client for all requests.
 */
public class AsyncHttpCilentUtil {
	private static AsyncHttpClient client;

	public static synchronized AsyncHttpClient getInstance(Context context) {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(15000);
		}
		return client;
	}
}
