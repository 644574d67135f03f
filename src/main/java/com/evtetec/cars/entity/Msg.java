/*
 * Holds one message or invoice row as ten strings and is Parcelable so it can be sent between
 * screens. writeToParcel writes the fields in a fixed order and the Parcel constructor reads them
 * back in that same order; CREATOR calls that constructor when the system rebuilds the object. The
 * public no-arg constructor leaves every field null for reflective filling.
 */
package com.evtetec.cars.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A system message (/user/querymessages) or an invoice (/ticket/myticketlist); Parcelable for the "curMsg" extra. */
public class Msg implements Parcelable {
	private String id;
	private String msg_id;
	private String msg_title;
	private String msg_url;
	private String isread;
	private String ticket_no;
	private String ticket_title;
	private String pay_amount;
	private String status;
	private String created_time;

	public static final Creator<Msg> CREATOR = new Creator<Msg>() {
		@Override
		public Msg createFromParcel(Parcel in) {
			return new Msg(in);
		}

		@Override
		public Msg[] newArray(int size) {
			return new Msg[size];
		}
	};

	public Msg() {
	}

	/**
	 * Reads must match writeToParcel one for one: a field added in only one of the two shifts
	 * every later value, so status would land in pay_amount.
	 */
	protected Msg(Parcel in) {
		id = in.readString();
		msg_id = in.readString();
		msg_title = in.readString();
		msg_url = in.readString();
		isread = in.readString();
		ticket_no = in.readString();
		ticket_title = in.readString();
		pay_amount = in.readString();
		status = in.readString();
		created_time = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 means the object carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(msg_id);
		dest.writeString(msg_title);
		dest.writeString(msg_url);
		dest.writeString(isread);
		dest.writeString(ticket_no);
		dest.writeString(ticket_title);
		dest.writeString(pay_amount);
		dest.writeString(status);
		dest.writeString(created_time);
	}

	public String getId() {
		return id;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public String getMsg_url() {
		return msg_url;
	}

	public String getIsread() {
		return isread;
	}

	public String getTicket_no() {
		return ticket_no;
	}

	public String getTicket_title() {
		return ticket_title;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public String getStatus() {
		return status;
	}

	public String getCreated_time() {
		return created_time;
	}
}
