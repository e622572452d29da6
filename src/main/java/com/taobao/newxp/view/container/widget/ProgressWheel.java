/*
 * Shows a spinning loading image centered over a given parent layout and removes it again. The
 * constructor builds a wrapper holding a 60 dp image; showPb attaches the wrapper to the parent at
 * full size and starts the spin animation, and hidePb detaches it. A shown flag turns repeated
 * show or hide calls into no-ops, and the animation's end also hides the wheel.
 */
package com.taobao.newxp.view.container.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnenor.mobile.sdk.container.R;
import com.taobao.newxp.common.AlimmContext;

public class ProgressWheel {
	private RelativeLayout mPbWrapper;
	private ImageView mProgressImage;
	private ViewGroup mFatherLayout;
	private boolean mIsShown;
	private Context mContext;

	public ProgressWheel(Context context, ViewGroup fatherLayout) {
		mFatherLayout = fatherLayout;
		mContext = context;
		mProgressImage = new ImageView(mContext);
		mProgressImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.taobao_xp_ca_loading));
		mIsShown = false;
		// Converting 60 dp to pixels keeps the image the same physical size across screen
		// densities.
		int pixels = (int) AlimmContext.getAliContext().getAppUtils().dipToPixels(60.0F);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				pixels, pixels);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mPbWrapper = new RelativeLayout(mContext);
		mPbWrapper.addView(mProgressImage, params);

	}

	public void showPb() {
		// This guard stops the wrapper being added twice, which addView would reject because the
		// wrapper would already have a parent.
		if (!mIsShown) {
			mIsShown = true;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mFatherLayout.addView(mPbWrapper, params);
			mPbWrapper.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.taobao_xp_ca_progressbar);
			LinearInterpolator lin = new LinearInterpolator();
			anim.setInterpolator(lin);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// Once the animation ends, the wheel removes itself from the parent.
					hidePb();

				}
			});

			mProgressImage.startAnimation(anim);

		}
	}

	public void hidePb() {
		if (mIsShown) {
			mIsShown = false;
			mFatherLayout.removeView(mPbWrapper);
		}

	}

}
