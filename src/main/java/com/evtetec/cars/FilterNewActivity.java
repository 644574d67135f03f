/*
 * Hosts a brand picker in a container that starts hidden. allBrand puts a BrandFragment into
 * fragment_container under the tag "last" and shows the container. The fragment's touch-back
 * callback leads to backFrg, which finishes that fragment with animation and fades the container
 * to invisible.
 */
package com.evtetec.cars;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.evtetec.cars.fragment.BrandFragment;
import com.evtetec.cars.fragment.SubFragment;

public class FilterNewActivity extends SubActivity implements BrandItemClickListener,TouchBackListener {

    FrameLayout fragment_container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_new);
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
    }

    @Override
    public void onBrandItemClick(String brandName, String brandId) {

    }

    private void backFrg() {
        // Relies on allBrand having added a fragment tagged "last", and that fragment must be a
        // SubFragment for the cast below.
        Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
        ((SubFragment) lastFrg).animateFinish(true);
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Fades from full to zero opacity over 500 ms.
        mAlphaAnimation.setDuration(500);
        fragment_container.startAnimation(mAlphaAnimation);
        fragment_container.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onTouchBackListener() {
        backFrg();
    }

    public void allBrand(View v) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BrandFragment fragment = new BrandFragment();
        // Registering this activity lets the fragment call onTouchBackListener, which closes it
        // through backFrg.
        fragment.setmTouchBackListener(this);
        // replace empties the container before adding, so the "last" tag finds this fragment.
        fragmentTransaction.replace(R.id.fragment_container, fragment, "last");
        fragmentTransaction.commit();
        fragment_container.setVisibility(View.VISIBLE);
    }
}
