/*
 * Receives an object through the a() callback of j.a, stores it in ResultActivity.nativeAd and
 * shows it in a UnifiedNativeAdView inflated from R.layout.ad_unified. Each value is copied into
 * its view, and views whose value is null are hidden. The finished view then replaces whatever the
 * fl_adplaceholder frame held.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevan.scanner.R;
import com.pellevan.scanner.ResultActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import e.e.b.a.a.s.j;
import e.e.b.a.g.a.p3;

public class ResultAdLoadedListener implements j.a {
    public final ResultActivity activity;

    public ResultAdLoadedListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(j unifiedNativeAd) {
        // The previous ad gets its a() call before the field is overwritten. Without this it
        // would lose its reference first.
        if(activity.nativeAd != null) {
            activity.nativeAd.a();
        }
        activity.nativeAd = unifiedNativeAd;
        FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
        // The view is inflated with a null parent, so it is attached only by the addView at the
        // end.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, null);
        // The four subviews are registered before any text is set, because the getters below read
        // them back from adView.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.e());
        if (unifiedNativeAd.d() == null) {
            // INVISIBLE keeps the button's space in the layout. The missing-icon case below uses
            // GONE, which frees that space.
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.d());
        }
        // The icon drawable is read from p3's c field, so the object must be a p3 or this cast
        // throws ClassCastException.
        p3 ad = (p3) unifiedNativeAd;
        if (ad.c == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.c.b_3);
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.b() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.b());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // setNativeAd runs only after every view is filled, and removeAllViews leaves this view as
        // the frame's only child.
        adView.setNativeAd(unifiedNativeAd);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
