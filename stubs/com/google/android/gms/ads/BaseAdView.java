// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain view that holds
// the banner's place in the layout. It fetches and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
  public BaseAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAdSize(AdSize adSize) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  /** Nothing to load: the stand-in makes no network call. */
  public void loadAd(AdRequest adRequest) {
  }
}
