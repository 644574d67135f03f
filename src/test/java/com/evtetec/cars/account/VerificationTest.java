/*
 * Submits verification as a person or as a company, and resubmits after a rejection. Photos go
 * through upload(): it taps a slot, lets takePhoto write a camera picture, and waits until the
 * slot's URL changes to the one the server gave. The checks cover the status text on screen, the
 * user row's type, status and fields, and the stored file. openVerification() passes a uid; the
 * company test opens the screen without one.
 */
package com.evtetec.cars.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.evtetec.cars.AuthenticationActivity;
import com.evtetec.cars.AuthenticationNoPassActivity;
import com.evtetec.cars.R;
import com.loopj.android.image.SmartImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A10: verification from the account tab ("认证"): personal, company, and resubmission after a rejection. */
public class VerificationTest extends AccountBase {

	@Test
	public void dealerVerifiesAsPersonWithIdPhotos() throws Exception {
		loginAs("13800000004");
		AuthenticationActivity a = openVerification("10004");
		tap(a, R.id.realname);
		type(a, R.id.user_name, "赵老板");
		type(a, R.id.user_no, "310101198505051234");
		// usr_pic_2 takes the front ID photo and usr_pic_1 the back one; the refusal test shows
		// that the back photo is the one required.
		upload(a, R.id.usr_pic_2);
		upload(a, R.id.usr_pic_1);
		tap(a, R.id.comit1);
		// After a submit is accepted the status label reads 审核中.
		idleUntil(() -> "审核中".equals(text(a, R.id.zt)));

		assertEquals("赵老板", text(a, R.id.name));
		assertEquals("noreview", field("users", "10004", "status"));
		assertEquals("apppersonal", field("users", "10004", "userType"));
		assertEquals("310101198505051234", field("users", "10004", "identityNo"));
		String front = field("users", "10004", "positivePic");
		assertEquals(((SmartImageView) a.findViewById(R.id.pic_2)).getUrl(), front);
		// The last path segment of the URL names the stored file, so "/img/a.jpg" is looked up as
		// "a.jpg".
		assertNotNull(server.store().file(front.substring(front.lastIndexOf('/') + 1)));
	}

	@Test
	public void dealerVerifiesItsCompanyWithLicence() throws Exception {
		loginAs("13800000004");
		// as the dealer's profile editor ("立即认证") opens it: without a uid
		AuthenticationActivity a = open(AuthenticationActivity.class);
		// Lets the screen's startup replies land before the taps.
		settle();
		tap(a, R.id.enterprise);
		type(a, R.id.companyname, "上海港达车行有限公司");
		type(a, R.id.companyid, "91310115MA1KXXXX2B");
		tap(a, "所在地区");
		// This tap starts the address picker for a result; pickAddress answers it and hands the
		// result back.
		pickAddress(a, "江苏", "苏州");
		type(a, R.id.address1, "外高桥汽车城8号");
		upload(a, R.id.usr_pic_3);
		tap(a, R.id.comit);
		idleUntil(() -> "审核中".equals(text(a, R.id.zt1)));

		// A company verification sets the type appseller, while a personal one sets apppersonal.
		assertEquals("appseller", field("users", "10004", "userType"));
		assertEquals("91310115MA1KXXXX2B", field("users", "10004", "business_licenece_code"));
		assertEquals("苏州", field("users", "10004", "companyCity"));
		assertEquals("外高桥汽车城8号", field("users", "10004", "address"));
	}

	@Test
	public void verificationRefusesMissingPhotoAndBadIdNumber() throws Exception {
		loginAs("13800000004");
		AuthenticationActivity a = openVerification("10004");
		type(a, R.id.user_name, "赵老板");
		// A 14-digit number passes the screen but is refused in the server's reply, while the
		// missing back photo is refused at once.
		type(a, R.id.user_no, "31010119850505");
		upload(a, R.id.usr_pic_2);
		tap(a, R.id.comit1);
		assertEquals("请上传身份证反面照片", toast());

		upload(a, R.id.usr_pic_1);
		tap(a, R.id.comit1);
		idleUntil(() -> "身份证号格式不正确".equals(toast()));
		// The refused submits leave the user type unchanged.
		assertEquals("cardealer", field("users", "10004", "userType"));
	}

	@Test
	public void rejectedPersonResubmitsKeepingTheOtherPhoto() throws Exception {
		loginAs("13800000007");
		AuthenticationNoPassActivity a = open(AuthenticationNoPassActivity.class);
		// The rejection reason and the earlier name come from a server reply.
		idleUntil(() -> "身份证照片不清晰".equals(text(a, R.id.nopass_reason)));
		assertEquals("周驳回", text(a, R.id.user_name));
		String front = upload(a, R.id.usr_pic_2);
		tap(a, R.id.comit);
		idleUntil(a::isFinishing);

		assertEquals("noreview", field("users", "10007", "status"));
		assertEquals(front, field("users", "10007", "positivePic"));
		// The photo that was not retaken keeps its earlier URL.
		assertEquals("/img/id_10007_back.png", field("users", "10007", "counterPic"));
	}

	/** As the account tab's "认证" row opens it for a user not rejected. */
	private static AuthenticationActivity openVerification(String uid) {
		AuthenticationActivity a = open(AuthenticationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class).putExtra("uid", uid));
		settle();
		return a;
	}

	/** Uploads a photo into the slot; returns the URL the server gave it. */
	private static String upload(android.app.Activity a, int slot) throws Exception {
		SmartImageView v = (SmartImageView) a.findViewById(slot);
		// The URL from before the upload is kept, so the wait can tell when the new one arrives.
		String before = v.getUrl();
		takePhoto(a, slot);
		idleUntil(() -> v.getUrl() != null && !v.getUrl().equals(before));
		return v.getUrl();
	}
}
