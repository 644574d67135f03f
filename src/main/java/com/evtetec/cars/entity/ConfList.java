/*
 * Serializable pair of a configuration text and its id, both plain strings that start null.
 */
package com.evtetec.cars.entity;

import java.io.Serializable;

public class ConfList implements Serializable {
	private String conf;
	private String confid;

	public String getConf() {
		return conf;
	}

	public void setConf(String conf) {
		this.conf = conf;
	}

	public String getConfid() {
		return confid;
	}

	public void setConfid(String confid) {
		this.confid = confid;
	}

}
