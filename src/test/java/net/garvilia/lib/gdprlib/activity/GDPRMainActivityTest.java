/*
 * Walks the consent activity through its fragment screens: a first run through begin, each consent
 * step and the summary, a declined required item, a returning user with stored consent seeing the
 * warning, age, modify, review and edit screens, and back from begin cancelling. The static
 * helpers share one controller: start() launches with app details and consent items and drains the
 * main looper, recreate() rebuilds the activity on that same controller, and click() taps a view
 * in the fragment in gdpr_content and drains again. consentGiven() asserts the activity finished
 * with RESULT_OK before reading the flag.
 */
package net.garvilia.lib.gdprlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

import net.garvilia.lib.gdprlib.R;
import net.garvilia.lib.gdprlib.consent.GDPRConsentItem;
import net.garvilia.lib.gdprlib.fragment.AgeFragment;
import net.garvilia.lib.gdprlib.fragment.BeginFragment;
import net.garvilia.lib.gdprlib.fragment.ConsentStepFragment;
import net.garvilia.lib.gdprlib.fragment.EditFragment;
import net.garvilia.lib.gdprlib.fragment.ModifyFragment;
import net.garvilia.lib.gdprlib.fragment.ReviewFragment;
import net.garvilia.lib.gdprlib.fragment.SummaryFragment;
import net.garvilia.lib.gdprlib.storage.ConsentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GDPRMainActivityTest {

  /**
   * required is 1 for a required item, 0 for an optional one; an empty url means the item has no
   * link.
   */
  static GDPRConsentItem item(String key, int required, String url) {
    GDPRConsentItem item = new GDPRConsentItem();
    item.key = key;
    item.title = key + " title";
    item.required = required;
    item.url = url;
    return item;
  }

  static GDPRMainActivity start(boolean isSetup, GDPRConsentItem... items) {
    // Extras carry the caller's name and package, a policy URL, the setup flag and the consent
    // items.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), GDPRMainActivity.class)
        .putExtra("appName", "Caller").putExtra("appPackage", "com.caller")
        .putExtra("globalPrivacyURL", "https://example.com/privacy").putExtra("isSetup", isSetup)
        .putParcelableArrayListExtra("consentItems", new ArrayList<>(Arrays.asList(items)));
    controller = Robolectric.buildActivity(GDPRMainActivity.class, intent).setup();
    // Draining the looper commits the fragment transactions started during setup before shown() is
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    return controller.get();
  }

  /**
   * Replaced by every start(), so recreate() acts on the activity started last.
   */
  static ActivityController<GDPRMainActivity> controller;

  /** As on a rotation. */
  static GDPRMainActivity recreate() {
    controller.recreate();
    shadowOf(Looper.getMainLooper()).idle();
    return controller.get();
  }

  static Fragment shown(GDPRMainActivity activity) {
    return activity.getSupportFragmentManager().findFragmentById(R.id.gdpr_content);
  }

  static void click(GDPRMainActivity activity, int id) {
    // Taps inside the fragment now in gdpr_content; with no fragment there, getView() cannot be
    // reached.
    shown(activity).getView().findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  static Boolean consentGiven(GDPRMainActivity activity) {
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    // An absent extra reads as false.
    return shadowOf(activity).getResultIntent().getBooleanExtra("consentGiven", false);
  }

  @Test
  public void firstRunWalksEveryStepAndReturnsConsent() {
    // ads is required and has a link; stats is optional with an empty url.
    GDPRMainActivity activity = start(true, item("ads", 1, "https://example.com/ads"), item("stats", 0, ""));
    assertTrue(shown(activity) instanceof BeginFragment);
    click(activity, R.id.gdpr_button);
    assertTrue(shown(activity) instanceof ConsentStepFragment);
    assertEquals("Privacy 1/2", activity.getSupportActionBar().getTitle());
    // The link shows for an item with a url and is gone for one with an empty url, as the next
    // step asserts.
    assertEquals(View.VISIBLE, shown(activity).getView().findViewById(R.id.gdpr_link).getVisibility());
    click(activity, R.id.gdpr_agree);
    assertEquals("Privacy 2/2", activity.getSupportActionBar().getTitle());
    assertEquals(View.GONE, shown(activity).getView().findViewById(R.id.gdpr_link).getVisibility());
    // Recreated on a step and on the summary, the flow keeps its place and the answers given.
    activity = recreate();
    assertEquals("Privacy 2/2", activity.getSupportActionBar().getTitle());
    click(activity, R.id.gdpr_decline);
    activity = recreate();
    assertTrue(shown(activity) instanceof SummaryFragment);
    // Back from the summary returns to the last consent step.
    activity.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Privacy 2/2", activity.getSupportActionBar().getTitle());
    click(activity, R.id.gdpr_decline);
    assertTrue(shown(activity) instanceof SummaryFragment);
    click(activity, R.id.gdpr_button);
    // True: the required ads item was agreed, and declining the optional stats item does not
    // matter.
    assertTrue(consentGiven(activity));

    ConsentStore store = new ConsentStore(activity);
    // Answers are stored under <key>_agreed as 1 or 0; the −1 default shows whether one was
    // written.
    assertEquals(1, store.getInt("ads_agreed", -1));
    assertEquals(0, store.getInt("stats_agreed", -1));
    assertTrue(store.hasStoredConsent());

    // With no consent items, Start leads straight to the summary.
    activity = start(false);
    click(activity, R.id.gdpr_button);
    assertTrue(shown(activity) instanceof SummaryFragment);
    click(activity, R.id.gdpr_button);
    assertTrue(consentGiven(activity));
  }

  @Test
  public void missingRequiredAnswerReturnsFalse() {
    GDPRMainActivity activity = start(false, item("ads", 1, ""));
    click(activity, R.id.gdpr_button);
    click(activity, R.id.gdpr_decline);
    click(activity, R.id.gdpr_button);
    // Declining the required item still finishes with RESULT_OK, but consentGiven is false.
    assertFalse(consentGiven(activity));
  }

  @Test
  public void returningUserConfirmsAgeOnceThenModifies() {
    ConsentStore store = new ConsentStore(RuntimeEnvironment.getApplication());
    GDPRConsentItem saved = item("ads", 1, "");
    // Stores an agreed ads answer before the activity starts, as a returning user would have.
    saved.agree();
    saved.save(store);

    GDPRMainActivity activity = start(true, item("ads", 1, ""));
    // The passed item picks up the stored agreement.
    assertTrue(activity.getConsentItems().get(0).isAgreed());
    // A returning user first sees a warning dialog; its positive button leads to the age screen.
    AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(warning.isShowing());
    warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(shown(activity) instanceof AgeFragment);
    click(activity, R.id.gdpr_button);
    assertTrue(shown(activity) instanceof ModifyFragment);

    // Started again, the age is not asked a second time and the modify screen comes first.
    activity = start(true, item("ads", 1, ""));
    assertTrue(shown(activity) instanceof ModifyFragment);
    click(activity, R.id.gdpr_review);
    ((ListView) shown(activity).getView().findViewById(R.id.gdpr_list)).performItemClick(null, 0, 0);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shown(activity) instanceof EditFragment);
    // Recreated on the edit screen, the flow stays there.
    activity = recreate();
    click(activity, R.id.gdpr_decline);
    assertTrue(shown(activity) instanceof ReviewFragment);
    // Declining writes 0 and a timestamp above zero for the item.
    assertEquals(0, store.getInt("ads_agreed", -1));
    assertTrue(store.getLong("ads_tstamp", -1) > 0);
  }

  @Test
  public void backFromBeginCancels() {
    GDPRMainActivity activity = start(false, item("ads", 1, ""));
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
    // Back on the begin screen finishes with RESULT_CANCELED.
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
  }
}
