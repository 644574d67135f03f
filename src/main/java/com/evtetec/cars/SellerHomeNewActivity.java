/*
 * Seller home screen that swaps one content fragment into fragmentRoot for each bottom-navigation
 * choice and launches other screens for search, filters, the mall, the map and login-gated pages.
 * Each tab handler that takes a View builds a new fragment and commits a replace only when the
 * static curNavIndex differs from its own index, so tapping the current tab again does nothing.
 * onCreate sets curNavIndex to 2 before initFragment picks the first tab from the "nav" intent
 * extra. A separate overlay in seller_fragment_container is opened by onPublic, and while it is
 * visible, onBackPressed dismisses it instead of leaving the screen.
 */
package com.evtetec.cars;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.evtetec.cars.agency.AgencyActivity;
import com.evtetec.cars.agency.InvoiceListActivity;
import com.evtetec.cars.discover.DiscoverFragment;
import com.evtetec.cars.fragment.ChoosePublicFragment;
import com.evtetec.cars.fragment.FriendListFragment;
import com.evtetec.cars.fragment.SellerMenu1Fragment;
import com.evtetec.cars.fragment.SellerMenu1FragmentCollection;
import com.evtetec.cars.fragment.SellerMenu2Fragment;
import com.evtetec.cars.fragment.SellerMenu4FragmentNewNow;
import com.evtetec.cars.shop.AutoMallActivity;
import com.evtetec.cars.shop.NeedActivity;

@SuppressLint("NewApi")
public class SellerHomeNewActivity extends HomeActivity {
    /**
     * Index of the tab now shown in fragmentRoot. The tab handlers skip their transaction when it
     * already matches. Menu 1 records 1, favorites 5 and discover 6.
     */
    public static int curNavIndex = 1;
    /**
     * Assigned in onCreate before initFragment; every tab transaction goes through it, so no tab
     * handler can run before onCreate has set it.
     */
    private FragmentManager fMgr;
    /**
     * The two menu-1 buttons are alternatives: onCreate hides one of them depending on the user
     * type.
     */
    RadioButton seller_nav_bt_1, seller_nav_bt_1_1;
    RadioButton seller_nav_bt_2;
    RadioButton seller_nav_bt_3;
    RadioButton seller_nav_bt_4;
    RadioButton seller_find;
    /**
     * Assigned at the end of onCreate and never cleared in this class, so it refers to the most
     * recently created instance.
     */
    public static SellerHomeNewActivity instances;
    /**
     * Host of the ChoosePublicFragment overlay; its visibility decides what the back button does.
     */
    private FrameLayout fragment_container;
    /**
     * Kept as fields so onBackPressed can hide the same fragment instance that onPublic put in the
     * container.
     */
    private FragmentTransaction fragmentChooseTransaction;
    private ChoosePublicFragment fragment;


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_new_home);
        seller_nav_bt_1 = (RadioButton) findViewById(R.id.seller_nav_bt_1);
        seller_nav_bt_1_1 = (RadioButton) findViewById(R.id.seller_nav_bt_1_1);
        seller_find=(RadioButton) findViewById(R.id.seller_find);
        // Only one menu-1 button stays visible: an appbuyer user keeps seller_nav_bt_1_1, while
        // any other user type, or no user at all, keeps seller_nav_bt_1.
        if(app.getAppUser()!=null){
            if("appbuyer".equals(app.getAppUser().getUserType())){
                seller_nav_bt_1.setVisibility(View.GONE);
            }else{
                seller_nav_bt_1_1.setVisibility(View.GONE);
            }
        }else{
            seller_nav_bt_1_1.setVisibility(View.GONE);
        }



        seller_nav_bt_2 = (RadioButton) findViewById(R.id.seller_nav_bt_2);
        seller_nav_bt_3 = (RadioButton) findViewById(R.id.seller_nav_bt_3);
        seller_nav_bt_4 = (RadioButton) findViewById(R.id.seller_nav_bt_4);
        // Set to 2 before initFragment, so the default tab matches the index. Because of this, the
        // guarded sellerMenu2(View) would skip its replace, which is why initFragment calls the
        // unguarded variants.
        curNavIndex = 2;
        fragment_container = (FrameLayout) findViewById(R.id.seller_fragment_container);

        // Default checked tab; initFragment checks a different button when the nav extra is "1".
        seller_nav_bt_2.setChecked(true);
        fMgr = getFragmentManager();
        if(App.app.getAppUser()== null){
        }
        initFragment();
        instances = this;
    }

    @Override
    public void onMsg(View view) {
        replaceAc(MsgListActivity.class);
    }

    //底部收藏预约跳转
    public void onFavBottom(View v) {
        updateUnReadCount();
        // Example: on discover (6), tapping favorites replaces the fragment and records 5; tapping
        // favorites again finds 5 and commits nothing.
        if (curNavIndex != 5) {
            curNavIndex = 5;
            FragmentTransaction ft = fMgr.beginTransaction();
            Fragment sf = new SellerMenu1FragmentCollection();
            // Favorites and discover reuse the "sellerMenu1" tag, so a lookup by that tag finds
            // whichever of the three fragments is current.
            ft.replace(R.id.fragmentRoot, sf, "sellerMenu1");
            ft.commit();
        }
    }

    public void onFind(View view) {
        updateUnReadCount();
        if (curNavIndex != 6) {
            curNavIndex = 6;
            FragmentTransaction ft = fMgr.beginTransaction();
            Fragment sf = new DiscoverFragment();
            ft.replace(R.id.fragmentRoot, sf, "sellerMenu1");
            ft.commit();
        }
    }

    // 车源搜索需求跳转
    public void onSearchAction(View view) {
        startActivity(new Intent(this, FilterActivity1.class).putExtra(
                "is_from_need", true));
    }

    //底部公共按钮处理
    public void onPublic(View v){
        FragmentManager fragmentManager = getFragmentManager();
        // Stored in the field, although onBackPressed begins a fresh transaction of its own.
        fragmentChooseTransaction = fragmentManager.beginTransaction();

        fragment = new ChoosePublicFragment();
        fragment.setVisable();
        fragmentChooseTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        // Replacing under the tag "last" removes any earlier overlay fragment from the container,
        // so repeated taps leave only one.
        fragmentChooseTransaction.replace(R.id.seller_fragment_container,fragment,"last");
        fragmentChooseTransaction.commit();
        fragmentChooseTransaction.show(fragment);

        // Making the container visible is what sends the next back press into the dismiss branch
        // of onBackPressed.
        fragment_container.setVisibility(View.VISIBLE);

    }



    //价格筛选
    public void onPriceFilter(View v){
        startActivity(new Intent(this,PriceFilterActivity.class));
    }
    //品牌搜索
    public void onBrandSearch(View v){
        startActivity(new Intent(this,BrandActivity.class));
    }
    //征车
    public void onNe(View v){
         startActivity(new Intent(this,NeedActivity.class));
    }
    // 进入商圈
    public void onMall(View v){
        startActivity(new Intent(this, AutoMallActivity.class));
    }
    //进入附近
    public void onCom(View v){
         // Without a logged-in user, the map is not opened; the user gets a toast and is sent to
         // login instead.
         if(App.app.getAppUser() != null){
            startActivity(new Intent(this, MapActivity.class));
        }else{
            showToast("亲，你还没有登录");
            replaceAc(LoginActivity.class);

        }
    }



    @Override
    public void onBackPressed() {
        // While the overlay is visible, back plays the bottom_out animation and hides the
        // fragment, and the activity is not finished.
        if (fragment_container.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.bottom_out);

            fragment_container.startAnimation(animation);
            animation
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // The container turns INVISIBLE only when the animation ends, so the
                            // slide-out is seen first. Until then it is still VISIBLE, and a
                            // second back press takes this branch again.
                            if (fragment_container != null) {
                                fragment_container
                                        .setVisibility(View.INVISIBLE);
                            }
                        }
                    });


            // Hides the overlay fragment in parallel with the container animation.
            fragmentChooseTransaction = getFragmentManager().beginTransaction();
            fragmentChooseTransaction.hide(fragment);
            fragmentChooseTransaction.commit();
        } else {

            super.onBackPressed();
        }

    }



    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initFragment() {
        // A nav extra of "1" opens menu 1 and checks its button, "2" opens menu 2, and a missing
        // or other value commits SellerMenu2Fragment directly, with seller_nav_bt_2 left checked
        // from onCreate.
        if ("1".equals(getIntent().getStringExtra("nav"))) {
            sellerMenu1();
            seller_nav_bt_1.setChecked(true);
        } else if ("2".equals(getIntent().getStringExtra("nav"))) {
            sellerMenu2();
            seller_nav_bt_2.setChecked(true);
        } else {

            FragmentTransaction ft = fMgr.beginTransaction();
            Fragment sellerMenu2 = new SellerMenu2Fragment();
            ft.replace(R.id.fragmentRoot, sellerMenu2, "sellerMenu2");
            ft.commit();
        }


    }
    public void sellerMenu1(View v) {
        updateUnReadCount();
        if (curNavIndex != 1) {
            curNavIndex = 1;
            FragmentTransaction ft = fMgr.beginTransaction();
            Fragment sf = new SellerMenu1Fragment();
            ft.replace(R.id.fragmentRoot, sf, "sellerMenu1");
            ft.commit();
        }
    }

    /**
     * Unguarded variant used by initFragment: it always records 1 and commits SellerMenu1Fragment,
     * even when menu 1 is already current.
     */
    public void sellerMenu1() {
        updateUnReadCount();
        curNavIndex = 1;
        FragmentTransaction ft = fMgr.beginTransaction();
        Fragment sf = new SellerMenu1Fragment();
        ft.replace(R.id.fragmentRoot, sf, "sellerMenu1");
        ft.commit();
    }

    public void sellerMenu2(View v) {
        updateUnReadCount();
        if (curNavIndex != 2) {

            curNavIndex = 2;
            FragmentTransaction ft = fMgr.beginTransaction();
            Fragment sf = new SellerMenu2Fragment();
            ft.replace(R.id.fragmentRoot, sf, "sellerMenu2");
            ft.commit();


        }
    }
    /**
     * Unguarded variant: it always commits, so it works even though onCreate has already set
     * curNavIndex to 2.
     */
    public void sellerMenu2() {
        updateUnReadCount();
        curNavIndex = 2;
        FragmentTransaction ft = fMgr.beginTransaction();
        Fragment sf = new SellerMenu2Fragment();
        ft.replace(R.id.fragmentRoot, sf, "sellerMenu2");
        ft.commit();
    }


    //转向搜索主页面
    public void onSearch(View view) {

        {
            // From menu 1, search is started with is_from_need set to true; from any other tab, it
            // goes through replaceAc without that extra.
            if (curNavIndex == 1) {
                startActivity(new Intent(this, SearchMainActivity.class).putExtra("is_from_need", true));
            } else {
                replaceAc(SearchMainActivity.class);
            }
            // The no_an animation is used for both enter and exit of the search screen.
            overridePendingTransition(R.anim.no_an, R.anim.no_an);
        }

    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void sellerMenu3(View v) {
        // A logged-out tap goes to login and unchecks the radio button, so the tab does not look
        // selected. curNavIndex is untouched, so the earlier tab stays current.
        if (App.app.getAppUser()== null) {
            replaceAc(LoginActivity.class);
            seller_nav_bt_3.setChecked(false);
        } else {
            updateUnReadCount();
            if (curNavIndex != 3) {
                curNavIndex = 3;
                FragmentTransaction ft = fMgr.beginTransaction();
                Fragment sellerMenu3 = new FriendListFragment();
                ft.replace(R.id.fragmentRoot, sellerMenu3, "sellerMenu3");
                ft.commit();
            }
        }

    }

    public void sellerMenu4(View v) {

        // The same login gate as sellerMenu3; a logged-in user gets SellerMenu4FragmentNewNow as
        // tab 4.
        if (App.app.getAppUser()== null) {
            replaceAc(LoginActivity.class);
            seller_nav_bt_4.setChecked(false);
        } else {
            updateUnReadCount();
            if (curNavIndex != 4) {
                curNavIndex = 4;
                FragmentTransaction ft = fMgr.beginTransaction();
                Fragment sf = new SellerMenu4FragmentNewNow();
                ft.replace(R.id.fragmentRoot, sf, "sellerMenu4");
                ft.commit();
            }
        }
    }

    @Override
    protected void onResume() {
        // updateUnReadCount runs before super.onResume on every return to the screen.
        updateUnReadCount();
        super.onResume();

    }

    private void updateUnReadCount() {
    }

    //待办按钮
    public void daiban(View view){
        // Without a logged-in user, a toast is shown and login opens in place of AgencyActivity.
        if(App.app.getAppUser()== null){
            showToast(getString(R.string.log_tip));
            replaceAc(LoginActivity.class);
        }else{
            replaceAc(AgencyActivity.class);
        }
    }
    //发票
    public void fapiao(View view){
        if(App.app.getAppUser()== null){
            showToast(getString(R.string.log_tip));
            replaceAc(LoginActivity.class);
        }else{
            replaceAc(InvoiceListActivity.class);
        }
    }


}
