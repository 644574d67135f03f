/*
 * Exercises the seller and buyer profile editors against the stub server. It covers uploading a
 * workspace photo picked from the gallery, saving a region from the region picker's result, and
 * the info rows reached from a home page. user reads one field of a user record from the store for
 * the asserts. galleryPhoto writes a small JPEG into the activity's cache dir, so the gallery
 * result points at a real file.
 */
package com.evtetec.cars.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.evtetec.cars.AppSellerInfoActivity;
import com.evtetec.cars.CompanyInfoEditNewActivity1;
import com.evtetec.cars.CompanyInfosNewActivity;
import com.evtetec.cars.CompanyNoproceInfoEditActivity1;
import com.evtetec.cars.R;

import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** S2: the seller profile editors: workspace photos and regions, and the info rows of the home pages. */
public class EditorTest extends SocialTestBase {

	static String user(String uid, String field) {
		// JsonObject.get returns null for an absent field, so a missing field throws here instead
		// of giving null.
		return server.store().byId("users", uid).get(field).getAsString();
	}

	/** A photo the gallery hands back: a content URI whose DATA column names a JPEG file. */
	static Uri galleryPhoto(Activity a) throws Exception {
		File file = new File(a.getCacheDir(), "workspace.jpg");
		// A blank 40×30 RGB image is enough, since only the upload is checked.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return galleryPhoto(file);
	}

	/** A company seller adds a workspace photo from the gallery and sets the company's region. */
	@Test
	public void sellerAddsWorkspacePhotoAndCompanyRegion() throws Exception {
		loginAs("13800000003");
		AppSellerInfoActivity a = Robolectric.buildActivity(AppSellerInfoActivity.class,
				new Intent().putExtra("uid", "10003")).setup().get();
		// com_name fills in after the profile has loaded.
		waitFor(() -> ((TextView) a.findViewById(R.id.com_name)).getText().length() > 0);
		assertEquals("91120116MA05XXXX1A", ((TextView) a.findViewById(R.id.tel)).getText().toString());

		a.findViewById(R.id.usr_pic_2).performClick();
		// The photo slot opens a chooser dialog, and its gallery entry starts a GET_CONTENT
		// intent.
		Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		Intent gallery = started(a);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryPhoto(a)));
		// workspaceimg is a comma-separated list, and it changes once the new photo's /upload/
		// path has been added.
		waitFor(() -> user("10003", "workspaceimg").contains("/upload/"));
		String[] photos = user("10003", "workspaceimg").split(",");
		assertEquals(2, photos.length);
		// The existing photo stays first, so the upload adds a second entry instead of replacing
		// one.
		assertTrue(photos[0].endsWith("/img/workspace_c20001.png"));

		Ui.tap(a, "公司所在地");
		Intent region = started(a);
		shadowOf(a).receiveResult(region, Activity.RESULT_OK,
				new Intent().putExtra("flage", "1").putExtra("province", "河北").putExtra("city", "唐山市"));
		waitFor(() -> "唐山市".equals(user("10003", "companyCity")));
		assertEquals("河北", user("10003", "companyProvince"));
	}

	/** The info row shows the dealer being viewed; a buyer's own editor keeps the region when the picker is cancelled. */
	@Test
	public void infoRowsOfHomePages() throws Exception {
		loginAs("13800000001");
		CompanyInfosNewActivity dealer = Robolectric.buildActivity(CompanyInfosNewActivity.class,
				new Intent().putExtra("uid", "10004")).setup().get();
		waitFor(() -> ((TextView) dealer.findViewById(R.id.user_name)).getText().length() > 0);
		Ui.tap(dealer, "详细资料");
		CompanyNoproceInfoEditActivity1 info = Robolectric.buildActivity(CompanyNoproceInfoEditActivity1.class,
				started(dealer)).setup().get();
		waitFor(() -> ((TextView) info.findViewById(R.id.user_name)).getText().length() > 0);
		assertEquals("赵老板", ((TextView) info.findViewById(R.id.user_name)).getText().toString());

		CompanyInfosNewActivity mine = Robolectric.buildActivity(CompanyInfosNewActivity.class,
				new Intent().putExtra("uid", "10001")).setup().get();
		waitFor(() -> ((TextView) mine.findViewById(R.id.user_name)).getText().length() > 0);
		Ui.tap(mine, "详细资料");
		CompanyInfoEditNewActivity1 edit = Robolectric.buildActivity(CompanyInfoEditNewActivity1.class,
				started(mine)).setup().get();
		TextView region = edit.findViewById(R.id.user_addresss);
		waitFor(() -> region.getText().length() > 0);
		assertEquals("想买一台越野车", ((TextView) edit.findViewById(R.id.seller_info)).getText().toString());
		Ui.tap(edit, "所在地");
		Intent picker = started(edit);
		shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("flage", "0").putExtra("province", "").putExtra("city", ""));
		assertEquals("北京", region.getText().toString());
		// A real pick then saves the province and city on the user record.
		shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("flage", "1").putExtra("province", "河北").putExtra("city", "保定市"));
		waitFor(() -> "保定市".equals(user("10001", "city")));
		assertEquals("河北", user("10001", "province"));
	}
}
