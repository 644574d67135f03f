/*
 * Base for a panel fragment that slides in from the right edge and consumes touches on its root
 * view. A subclass assigns view and screenWidth in onCreateView, which the lifecycle runs before
 * onStart, where the view's x is animated from screenWidth to 0. animateBack and animateFinish
 * reuse one animator field: each cancels any running animation, then moves the view to x = 0 or to
 * x = screenWidth. Every touch event on the view is passed to an optional TouchBackListener.
 */
package com.evtetec.cars.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.evtetec.cars.TouchBackListener;

@SuppressLint("NewApi")
public class SubFragment extends Fragment implements View.OnTouchListener{
    View view;
    VelocityTracker tracker;
    ObjectAnimator animator;
    int screenWidth;

    private int _xDelta;
    private int duration=170;

    @Override
    public void onStart() {
        // The slide-in runs for 500 ms, the value of the last setDuration call before start.
        animator=ObjectAnimator.ofFloat(view, "x", new float[]{screenWidth,0});
        animator.setDuration( (long)(duration*view.getX()/screenWidth));
        animator.setDuration(500);
        animator.start();
        super.onStart();
    }
    private void animateFromVelocity(float v){
        if(v > 0){
            if(view.getX() < (screenWidth/2) && view.getX()+duration*v/1000 < screenWidth){
                animateBack(false);
            }else{
                animateFinish(true);
            }
        }else{
            if(view.getX() > (screenWidth/2) && view.getX() + duration*v/1000 > screenWidth/2){
                animateFinish(false);
            }else{
                animateBack(true);
            }
        }
    }
    private void cancelPotentialAnimation(){
        // Listeners are removed before cancel so the cancel delivers no end or cancel callbacks to
        // them; with no earlier animator there is nothing to stop.
        if(animator != null){
            animator.removeAllListeners();
            animator.cancel();
        }
    }
    protected void animateBack(boolean withVelocity){
        cancelPotentialAnimation();
        animator=ObjectAnimator.ofFloat(view, "x", new float[]{view.getX(),0});
        // Scaled time is 170 × x / screenWidth: with screenWidth 1080 and x 540 that is 85 ms, so
        // a view near 0 snaps back quickly.
        if(withVelocity)
            animator.setDuration((long) (duration*view.getX()/screenWidth));
        else
            animator.setDuration(duration);
        animator.start();
    }
    public void animateFinish(boolean withVelocity){
        cancelPotentialAnimation();
        animator=ObjectAnimator.ofFloat(view, "x", new float[]{view.getX(),screenWidth});
        // Scaled time uses the distance left to the right edge: with screenWidth 1080 and x 270,
        // 170 × 810 / 1080 = 127.5, truncated to 127 ms.
        if(withVelocity)
            animator.setDuration((long) (duration*(screenWidth-view.getX())/screenWidth));
        else
            animator.setDuration(duration);
        animator.start();
    }
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouch(View v, MotionEvent event) {
    	if(mTouchBackListener!=null){
    		mTouchBackListener.onTouchBackListener();
    	}
    	
        // Returning true consumes every event, so touches never reach views behind the panel; the
        // listener is called once per event, moves included.
        return true;
    };
    private TouchBackListener mTouchBackListener;
	public TouchBackListener getmTouchBackListener() {
		return mTouchBackListener;
	}
	public void setmTouchBackListener(TouchBackListener mTouchBackListener) {
		this.mTouchBackListener = mTouchBackListener;
	}
}
