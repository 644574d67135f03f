/*
 * Three strings per ranking row with getters only; ranking is text, so numeric order needs parsing
 * first.
 */
package com.evtetec.cars.entity;

/** A row of the points ranking. */
public class LeagueTable {
	private String ranking;
	private String user_name;
	private String integral;

	public String getRanking() {
		return ranking;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getIntegral() {
		return integral;
	}
}
