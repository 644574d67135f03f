/*
 * Holds the process-wide state that screens share. onCreate stores the static instance,
 * initialises the image loader and the chat library, and starts loading the hot brands. Login code
 * sets appUser and its chat token and then calls setTokenFromLogin; logout sets the user back to
 * null. The cached lists and the last search parameters are plain fields that screens read and
 * replace through getters and setters. menu and gift are static, so they are shared by every
 * caller without going through the instance.
 */
package com.evtetec.cars;

import android.app.Application;
import android.util.Log;

import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.entity.CarType;
import com.evtetec.cars.entity.Country;
import com.evtetec.cars.entity.Serial;
import com.evtetec.cars.entity.UseforMenu;
import com.evtetec.cars.entity.Year;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application: the logged-in user, the menu switches and the lists the screens share.
 */
public class App extends Application {
	/**
	 * Assigned in onCreate, so getApp() returns null until the application object has been
	 * created.
	 */
	public static App app;
	/** Which account menu entries are enabled ("enable"/"disable"). */
	public static UseforMenu menu = new UseforMenu();
	/** true: the share screen invites with a gift. */
	public static boolean gift;
	/**
	 * Rewritten by BaseFragmentActivity.checkNet on every check: true when a network is available,
	 * false otherwise.
	 */
	public boolean isNetOk = true;
	/** Chat users whose name and photo are looked up on the home screen. */
	public List<RongIMClient.UserInfo> userInfoList = new ArrayList<RongIMClient.UserInfo>();

	/**
	 * Null while nobody is logged in; screens test it for null to tell a guest from a logged-in
	 * user.
	 */
	private AppUser appUser;
	private ArrayList<AppAuto> needList = new ArrayList<AppAuto>();
	private ArrayList<AppAuto> sellerGoodsList = new ArrayList<AppAuto>();
	private ArrayList<Brand> brandList = new ArrayList<Brand>();
	private List<Brand> hasBrandList = new ArrayList<Brand>();
	private ArrayList<Brand> hotBrandList = new ArrayList<Brand>();
	/**
	 * Unlike the lists above, these four start out null and stay null until their setter is
	 * called.
	 */
	private ArrayList<Serial> serieslist;
	private ArrayList<CarType> typeList;
	private ArrayList<Year> yearList;
	private ArrayList<Country> countryList;
	/**
	 * Null until a screen stores the parameters of its last search.
	 */
	private RequestParams searchPara;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so getApp() returns this instance for everything that follows.
		app = this;
		// The image loader must be initialised before any displayImage call; the default
		// configuration is used.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		RongIM.init(this);
		// The return value is ignored because the request fills the list later, on its own.
		getHotBrandList();
	}

	public static App getApp() {
		return app;
	}

	public AppUser getAppUser() {
		return appUser;
	}

	public void setAppUser(AppUser appUser) {
		this.appUser = appUser;
	}

	/** Connects the chat service with the token the login fetched. */
	public void setTokenFromLogin() {
		// The token is set by LoginActivity after the loginrong request. With no user or no token
		// nothing happens; the null callback means the result of connect is not observed.
		if (appUser != null && appUser.getToken() != null) {
			RongIM.connect(appUser.getToken(), null);
		}
	}

	/** Brands that have cars on offer; screens refill this same list in place. */
	public List<Brand> getHasBrandList() {
		return hasBrandList;
	}

	/** Hot brands of the filter screens: while empty, a call loads them into this same list. */
	public ArrayList<Brand> getHotBrandList() {
		// A request is sent only while the list is empty: never loaded, or the last reply failed
		// or had an "ok" other than "true". Once the list is filled, calls return the cached list
		// without using the network.
		if (hotBrandList.isEmpty()) {
			// rows=10 asks the server for ten hot brands.
			AsyncHttpCilentUtil.getInstance(this).get(getString(R.string.base_url) + "/auto/hotbrand?rows=10", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					try {
						JSONObject json = new JSONObject(content);
						if ("true".equals(json.getString("ok"))) {
							ArrayList<Brand> brands = new Gson().fromJson(json.getString("res"), new TypeToken<ArrayList<Brand>>() {
							}.getType());
							// The list is cleared and refilled in place rather than replaced, so a
							// caller that already holds the returned reference sees the brands
							// once the reply arrives.
							hotBrandList.clear();
							hotBrandList.addAll(brands);
						}
					} catch (JSONException e) {
						// A parse error is only logged; the list stays empty, so the next call
						// tries again.
						Log.e("App", "hot brands", e);
					}
				}
			});
		}
		// Returned at once, so on the first call the list is normally still empty.
		return hotBrandList;
	}

	public ArrayList<AppAuto> getNeedList() {
		return needList;
	}

	/**
	 * Swaps in a new list object; anyone still holding the previous list keeps the old one.
	 */
	public void setNeedList(ArrayList<AppAuto> needList) {
		this.needList = needList;
	}

	public ArrayList<AppAuto> getSellerGoodsList() {
		return sellerGoodsList;
	}

	public void setSellerGoodsList(ArrayList<AppAuto> sellerGoodsList) {
		this.sellerGoodsList = sellerGoodsList;
	}

	public ArrayList<Brand> getBrandList() {
		return brandList;
	}

	public void setBrandList(ArrayList<Brand> brandList) {
		this.brandList = brandList;
	}

	public ArrayList<Serial> getSerieslist() {
		return serieslist;
	}

	public void setSerieslist(ArrayList<Serial> serieslist) {
		this.serieslist = serieslist;
	}

	public ArrayList<CarType> getTypeList() {
		return typeList;
	}

	public void setTypeList(ArrayList<CarType> typeList) {
		this.typeList = typeList;
	}

	public ArrayList<Year> getYearList() {
		return yearList;
	}

	public void setYearList(ArrayList<Year> yearList) {
		this.yearList = yearList;
	}

	public ArrayList<Country> getCountryList() {
		return countryList;
	}

	public void setCountryList(ArrayList<Country> countryList) {
		this.countryList = countryList;
	}

	public RequestParams getSearchPara() {
		return searchPara;
	}

	public void setSearchPara(RequestParams searchPara) {
		this.searchPara = searchPara;
	}
}
