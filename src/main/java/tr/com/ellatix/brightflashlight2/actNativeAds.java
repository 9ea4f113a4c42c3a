/*
 * Shows up to three Facebook native ads on a full-screen page that keeps the screen on, each
 * placed in its own container once it loads. onCreate builds the view, wires the close button and
 * starts all three loads. Each listener updates the shared loading label and fills one container,
 * and onDestroy releases the ads.
 */
package tr.com.ellatix.brightflashlight2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

public class actNativeAds extends AppCompatActivity {

    ScrollView scrollContainer;
    TextView txtLoading;
    Button btnClose;

    /**
     * These are created in onCreate and destroyed in onDestroy, and each listener renders only its
     * own one.
     */
    private NativeAd nativeAd1, nativeAd2, nativeAd3;

    /**
     * Left empty so the back key does nothing, which leaves the close button as the way off this
     * screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // This must run before setContentView adds content to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Because the mask equals the value, each call sets only its own flag, so the second call
        // keeps fullscreen on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.lytnativeads);

        scrollContainer=findViewById(R.id.scrollContainer);
        txtLoading=findViewById(R.id.txtLoading);
        btnClose = findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This ends the whole process, not just this activity.
                System.exit(0);
            }
        });


        // The three loads run at once and may finish in any order. The listeners are field
        // initializers, so they already exist when these calls run.
        nativeAd1 = new NativeAd(this, "YOUR_PLACEMENT_ID_1");
        nativeAd1.setAdListener(listener1);
        nativeAd1.loadAd();

        nativeAd2 = new NativeAd(this, "YOUR_PLACEMENT_ID_2");
        nativeAd2.setAdListener(listener2);
        nativeAd2.loadAd();

        nativeAd3 = new NativeAd(this, "YOUR_PLACEMENT_ID_3");
        nativeAd3.setAdListener(listener3);
        nativeAd3.loadAd();
    }

    @Override
    protected void onDestroy() {
        nativeAd1.destroy();
        nativeAd2.destroy();
        nativeAd3.destroy();
        super.onDestroy();
    }

    /**
     * The three listeners differ only in which ad and container they use, and all of them share
     * txtLoading.
     */
    AdListener listener1 = new AdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            // This runs for each failed ad. If another ad has already loaded, the label is gone
            // and this message is not seen.
            txtLoading.setText( getResources().getString(R.string.adLoadError));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The first ad to load hides the label, even while the other two are still pending.
            txtLoading.setVisibility(View.GONE);

            // The loaded ad is rendered with the library's 300-height template and appended to the
            // adView1 container.
            View adView = NativeAdView.render(actNativeAds.this, nativeAd1, NativeAdView.Type.HEIGHT_300);
            LinearLayout lnlAdView=findViewById(R.id.adView1);
            lnlAdView.addView(adView);

        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };

    AdListener listener2 = new AdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            txtLoading.setText( getResources().getString(R.string.adLoadError));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            txtLoading.setVisibility(View.GONE);

            View adView = NativeAdView.render(actNativeAds.this, nativeAd2, NativeAdView.Type.HEIGHT_300);
            LinearLayout lnlAdView=findViewById(R.id.adView2);
            lnlAdView.addView(adView);

        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };

    AdListener listener3 = new AdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            txtLoading.setText( getResources().getString(R.string.adLoadError));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            txtLoading.setVisibility(View.GONE);

            View adView = NativeAdView.render(actNativeAds.this, nativeAd3, NativeAdView.Type.HEIGHT_300);
            LinearLayout lnlAdView=findViewById(R.id.adView3);
            lnlAdView.addView(adView);

        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };

}
