/*
 * Robolectric tests of the interface chooser dialog, the settings popup menu, the ads and back
 * handling. The chooser shown at launch applies either the simple layout, which hides
 * SIMPLE_HIDES, or the advanced one, which shows them. The choice and a use count survive a
 * relaunch. The menu opens the store by market link, or by web link when only a browser resolves
 * it; it also shows a toast and reopens the chooser. Back opens the native ads screen when online,
 * but needs a second press to exit when offline.
 */
package tr.com.ellatix.brightflashlight2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MenuTest extends AppTest {

    /**
     * These are the views the simple layout hides and the advanced layout shows.
     */
    private static final int[] SIMPLE_HIDES = {R.id.horizontalWheel, R.id.imgSolidFlash, R.id.txtSOSFlash,
            R.id.txtTickValue, R.id.txtLed, R.id.txtScreen, R.id.imgCompass};

    @Test
    public void chooserAppliesSimpleAndChoiceAndUseCountAreSavedOnExit() throws Exception {
        start();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // Picking an interface closes the chooser as well as applying the layout.
        chooser.findViewById(R.id.imgSimple).performClick();
        assertFalse(chooser.isShowing());
        for (int id : SIMPLE_HIDES) assertFalse(view(id).isShown());
        // The use count is 1 after the first launch.
        assertEquals(1, activity.variables.getUsageCount());

        destroyActivity();
        relaunch();
        // The shown list still holds only the first launch's chooser, so after a saved choice the
        // relaunch does not show it again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        for (int id : SIMPLE_HIDES) assertFalse(view(id).isShown());
        // The count is saved on exit and goes up by one for each launch.
        assertEquals(2, activity.variables.getUsageCount());
    }

    @Test
    public void chooserBackClosesWithoutChoiceAndAdvancedShowsAll() throws Exception {
        start();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Back closes the chooser without making a choice, so the next launch shows it again.
        chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(chooser.isShowing());
        destroyActivity();

        relaunch();
        chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(R.id.imgAdvanced).performClick();
        for (int id : SIMPLE_HIDES) assertTrue(view(id).isShown());
    }

    private void menu(int itemId) {
        click(R.id.imgSettings);
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
        // The item is fired through the activity's popup field once the click has shown the popup
        // window.
        activity.popup.getMenu().performIdentifierAction(itemId, 0);
    }

    @Test
    @Config(qualifiers = "w1000dp-h1600dp")
    public void settingsMenuVotesShowsComingSoonAndOpensChooser() throws Exception {
        start();
        // The launch chooser is closed first. On this large screen the settings button is visible,
        // unlike on the 360x640 screen in LedTest.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(view(R.id.imgSettings).isShown());
        menu(R.id.menuVote);
        Intent vote = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), vote.getData());

        // From here on, starting an intent that nothing resolves fails. With a browser registered
        // for the web store address, the second vote must open that address instead of the market
        // link.
        shadowOf(app()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(vote.getData().toString().replaceFirst(
                "market://", "https://play.google.com/store/apps/")));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, browser);
        menu(R.id.menuVote);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        menu(R.id.menuNoAds);
        // The no-ads entry only shows this exact toast.
        assertEquals("Coming Soon..", ShadowToast.getTextOfLatestToast());
        menu(R.id.menuSelectInterface);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bannerShownAndInterstitialOfferedAfterModeChanges() throws Exception {
        start();
        ViewGroup banner = view(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The interstitial is a private field, so it is read by reflection.
        InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitialAd");
        assertTrue(interstitial.isAdLoaded());
        // The test expects isAdLoaded to turn false within 300 mode changes, which it takes as the
        // ad having been shown.
        for (int i = 0; i < 300 && interstitial.isAdLoaded(); i++) click(R.id.txtScreen);
        assertFalse("shown", interstitial.isAdLoaded());
    }

    @Test
    public void backOnlineOpensNativeAdsScreen() throws Exception {
        start();
        activity.onBackPressed();
        // The activity both starts the native ads screen and finishes itself.
        assertEquals(actNativeAds.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOfflineAsksAgainAndSecondBackExits() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, back asks for a second press instead of opening the ads screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        activity.onBackPressed();
        // The first press only shows the doubleback toast: it neither finishes the activity nor
        // starts another.
        assertEquals(activity.getString(R.string.doubleback), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
