/*
 * Drives the native-ads activity under Robolectric. The stub NativeAd answers loadAd() through a
 * post to the main looper, so idling the looper delivers onAdLoaded and fills the ad slots. The
 * error test skips idling and calls a listener's onError directly.
 */
package tr.com.ellatix.brightflashlight2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdError;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NativeAdsTest extends AppTest {

    private actNativeAds ads;

    private void open() {
        // Only create() runs, so callbacks the ad stubs post stay queued on the main looper until
        // a test idles it.
        controller = Robolectric.buildActivity(actNativeAds.class).create();
        ads = (actNativeAds) controller.get();
    }

    @Test
    public void threeAdsRenderAndLoadingTextHides() {
        open();
        // Idling runs the queued onAdLoaded calls; each of the three slots should then hold
        // exactly one rendered view.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.adView1, R.id.adView2, R.id.adView3})
            assertEquals(1, ((ViewGroup) ads.findViewById(id)).getChildCount());
        assertEquals(View.GONE, ads.findViewById(R.id.txtLoading).getVisibility());

        // Back is expected to be swallowed, so the close button is the way out.
        ads.onBackPressed();
        assertFalse(ads.isFinishing());
        assertTrue(ads.findViewById(R.id.btnClose).hasOnClickListeners());
    }

    @Test
    public void loadErrorShowsErrorText() {
        open();
        // No load has been delivered yet because the looper was not idled; the error goes straight
        // to the second listener.
        ads.listener2.onError(null, new AdError(1001, "No fill"));
        TextView loading = ads.findViewById(R.id.txtLoading);
        assertEquals(ads.getString(R.string.adLoadError), loading.getText().toString());
        assertEquals(View.VISIBLE, loading.getVisibility());
    }
}
