/*
 * Fills the detail screen's ad placeholder each time a(j) is called with a new object. It stores
 * that object in activity.nativeAd and inflates the ad_unified layout. It then registers the
 * headline, call-to-action, icon and advertiser views, fills them from the object, and replaces
 * whatever the placeholder held before.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevan.scanner.R;
import com.pellevan.scanner.ShowHistoryActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import e.e.b.a.a.s.j;
import e.e.b.a.g.a.p3;

public class ShowHistoryNativeAdLoader implements j.a {
    public final ShowHistoryActivity activity;

    public ShowHistoryNativeAdLoader(ShowHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(j unifiedNativeAd) {
        // Release the previously loaded ad before keeping the new one.
        if (activity.nativeAd != null) {
            activity.nativeAd.a();
        }
        activity.nativeAd = unifiedNativeAd;
        FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
        // The view is inflated with a null parent, so it is attached only when it is added to the
        // frame at the end.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, null);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.e());
        if (unifiedNativeAd.d() == null) {
            // A null d() hides the button with INVISIBLE, so its layout space is kept.
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.d());
        }
        p3 nativeAdImpl = (p3) unifiedNativeAd;
        // Field c is read after casting to p3, so a j of any other class throws
        // ClassCastException. A null c hides the icon with GONE, which frees its space.
        if (nativeAdImpl.c == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAdImpl.c.b_3);
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.b() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.b());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // The object is attached to the view only after every child view has been registered and
        // filled.
        adView.setNativeAd(unifiedNativeAd);
        // Clearing first leaves only the newest ad view in the placeholder.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
