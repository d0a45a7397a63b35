/*
 * Runs a multi-screen privacy consent flow inside one content container, taking the app name,
 * package, privacy URL and a parcelled list of consent items from the launching intent. Each
 * consent item gets its own step fragment; goToNextStep walks those steps in order and then opens
 * a summary, while the other screens are swapped in through the public show methods. Fields
 * holding each shown screen record what sits on the back stack, and onBackPressed clears them in a
 * fixed order so currentStep stays in line with what is visible. Answers are loaded from and saved
 * to a ConsentStore that the activity opens in onCreate and closes in onDestroy.
 */
package net.garvilia.lib.gdprlib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;

import net.garvilia.lib.gdprlib.fragment.AgeFragment;
import net.garvilia.lib.gdprlib.fragment.BeginFragment;
import net.garvilia.lib.gdprlib.fragment.ConsentStepFragment;
import net.garvilia.lib.gdprlib.fragment.DeleteFragment;
import net.garvilia.lib.gdprlib.fragment.DisplayFragment;
import net.garvilia.lib.gdprlib.fragment.DownloadFragment;
import net.garvilia.lib.gdprlib.fragment.EditFragment;
import net.garvilia.lib.gdprlib.fragment.ModifyFragment;
import net.garvilia.lib.gdprlib.fragment.PolicyFragment;
import net.garvilia.lib.gdprlib.fragment.ReviewFragment;
import net.garvilia.lib.gdprlib.fragment.SummaryFragment;
import net.garvilia.lib.gdprlib.R;
import net.garvilia.lib.gdprlib.storage.ConsentStore;
import net.garvilia.lib.gdprlib.consent.GDPRConsentItem;

public class GDPRMainActivity extends AppCompatActivity {

  /**
   * Each screen field is set when its show method opens it and cleared when onBackPressed pops it,
   * so a non-null field means that screen is still on the back stack.
   */
  BeginFragment beginFragment = null;
  PolicyFragment policyFragment = null;
  SummaryFragment summaryFragment = null;
  AgeFragment ageFragment = null;
  ModifyFragment modifyFragment = null;
  DisplayFragment displayFragment = null;
  ReviewFragment reviewFragment = null;
  EditFragment editFragment = null;
  DeleteFragment deleteFragment = null;
  DownloadFragment downloadFragment = null;

  /**
   * Filled from intent extras; getStringExtra returns null when an extra is absent, so these can
   * end up null despite the empty default.
   */
  String appName = "";
  String appPackage = "";
  String globalPrivacyUrl = "";
  /**
   * Parallel to consentSteps: step fragment i shows item i, and restoreFlow, onSaveInstanceState
   * and showEditFragment all index by that shared position.
   */
  ArrayList<GDPRConsentItem> consentItems = null;
  ArrayList<ConsentStepFragment> consentSteps = null;
  /**
   * Zero-based index into consentSteps; -1 means no consent step is showing, either before the
   * first step or after backing out of step 0.
   */
  int currentStep = -1;
  ConsentStore consentStore = null;

  public void showToast(String message) {
    // Posting to the UI thread lets fragments or background work call this from any thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(GDPRMainActivity.this, message, Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gdprmain);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(this.getString(R.string.gdpr_privacy_bar));
    }

    // The store is created before loadConsentItems because that call reads each item's saved
    // answers through it.
    consentStore = new ConsentStore(this);
    readAppName();
    readAppPackage();
    readGlobalPrivacyUrl();
    loadConsentItems();
    // Runs last because the start screen depends on the store and on the consent steps already
    // built. A recreated activity, e.g. after a rotation, keeps the screens its fragment manager
    // restored instead.
    if (savedInstanceState == null) {
      chooseStartScreen();
    } else {
      restoreFlow(savedInstanceState);
    }
  }

  /**
   * The answers given so far and the step index outlive a recreation of the activity.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // One entry per item, in list order, holding -1, 0 or 1 from the item's agreed field, so
    // restoreFlow can put each answer back by position.
    int[] agreed = new int[consentItems.size()];
    for (int i = 0; i < agreed.length; i++) {
      agreed[i] = consentItems.get(i).agreed;
    }
    outState.putIntArray("agreed", agreed);
    outState.putInt("currentStep", currentStep);
  }

  /**
   * Takes back the saved answers and step index, and points the consent steps and the tracked
   * screens at the restored fragments, which get their items again.
   */
  private void restoreFlow(Bundle state) {
    int[] agreed = state.getIntArray("agreed");
    // The loop is bounded by consentSteps, which loadConsentItems rebuilt from the same intent
    // with one step per item, matching the saved array's length.
    currentStep = state.getInt("currentStep", -1);
    FragmentManager fragMgr = getSupportFragmentManager();
    for (int i = 0; i < consentSteps.size(); i++) {
      consentItems.get(i).agreed = agreed[i];
      // Restored fragments are new instances, not the ones loadConsentItems built, so swapping
      // them in by their per-step tag keeps showConsentStep and back navigation working on the
      // fragment actually on screen.
      ConsentStepFragment restored = (ConsentStepFragment) fragMgr.findFragmentByTag("GDPRConsentStepF"+i);
      if (restored != null) {
        consentSteps.set(i, restored);
      }
      consentSteps.get(i).setConsentItem(consentItems.get(i));
    }
    // findFragmentByTag returns null for any screen that is not in the manager, so only screens
    // that really survived get a non-null field, which is what onBackPressed needs.
    summaryFragment = (SummaryFragment) fragMgr.findFragmentByTag("GDPRSummaryF");
    ageFragment = (AgeFragment) fragMgr.findFragmentByTag("GDPRAgeF");
    displayFragment = (DisplayFragment) fragMgr.findFragmentByTag("GDPRConsentDisplayF");
    reviewFragment = (ReviewFragment) fragMgr.findFragmentByTag("GDPRReviewF");
    deleteFragment = (DeleteFragment) fragMgr.findFragmentByTag("GDPRDeleteF");
    downloadFragment = (DownloadFragment) fragMgr.findFragmentByTag("GDPRDownloadF");
    editFragment = (EditFragment) fragMgr.findFragmentByTag("GDPRCEditF");
    if (editFragment != null) {
      // The position comes from the arguments showEditFragment attached, so the restored edit
      // screen gets the same item it was opened for.
      editFragment.setConsentItem(consentItems.get(editFragment.getArguments().getInt("position")));
    }
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  public void loadConsents() {
    // Overwrites each item's agreed, delete flag and timestamp with stored values, so persisted
    // answers take precedence over those in the parcel.
    ArrayList<GDPRConsentItem> items = getConsentItems();
    for (GDPRConsentItem consentItem : items)
    {
      consentItem.load(getConsentStore());
    }
  }

  public void saveConsents() {
    // One timestamp in whole seconds is shared by every item in this save; for example, a clock of
    // 1,234,567 ms gives 1234.
    long ts = System.currentTimeMillis()/1000;
    ArrayList<GDPRConsentItem> items = getConsentItems();
    for (GDPRConsentItem consentItem : items)
    {
      consentItem.timestamp = ts;
      consentItem.save(getConsentStore());
    }
  }

  public String getGlobalPrivacyUrl() {
    return this.globalPrivacyUrl;
  }

  public String getAppPackage() { return this.appPackage; }

  public String getAppName() {
    return this.appName;
  }

  public void showStepProgress() {
    // currentStep is zero-based and the title is one-based, so index 0 of three steps shows
    // "Privacy 1/3".
    setActionBarTitle(formatStepTitle(currentStep+1));
  }

  public String formatStepTitle(int step) {
    return "Privacy "+step+"/"+consentSteps.size();
  }

  public void setActionBarTitle(String title) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(title);
    }
  }

  public ConsentStore getConsentStore() {
    return this.consentStore;
  }

  public ArrayList<GDPRConsentItem> getConsentItems() {
    return this.consentItems;
  }

  public boolean isLastStep() {
    // With an empty list, size minus one is -1, which equals the initial currentStep, so this is
    // true before any step and goToNextStep goes straight to the summary.
    return currentStep == consentSteps.size() - 1;
  }

  public void goToNextStep() {
    // From the initial -1 this opens step 0; from the last step it opens the summary instead of
    // going past the end.
    if (!isLastStep())
    {
      showConsentStep(currentStep + 1);
    }
    else
    {
      showSummaryFragment();
    }
  }

  private void readGlobalPrivacyUrl() {
    Intent parent = getIntent();
    if (parent != null) {
      globalPrivacyUrl = parent.getStringExtra("globalPrivacyURL");
    }
  }

  private void readAppPackage() {
    Intent parent = getIntent();
    if (parent != null) {
      appPackage = parent.getStringExtra("appPackage");
    }
  }

  private void readAppName() {
    Intent parent = getIntent();
    if (parent != null) {
      appName = parent.getStringExtra("appName");
    }
  }

  private void loadConsentItems() {
    consentItems = new ArrayList<>();
    consentSteps = new ArrayList<>();
    Intent parent = getIntent();
    if (parent != null) {
      // Replaces the empty list with the parcelled items and builds one step fragment per item, in
      // the same order.
      consentItems = parent.getParcelableArrayListExtra("consentItems");
      for (GDPRConsentItem item : consentItems)
      {
        ConsentStepFragment cs = new ConsentStepFragment();
        cs.setConsentItem(item);
        consentSteps.add(cs);
      }
    }
    // Runs after the items exist, so stored answers replace whatever agreed values arrived in the
    // parcel.
    loadConsents();
  }

  private void showAgeWarning() {
    AlertDialog.Builder builder = new AlertDialog.Builder(GDPRMainActivity.this);
    builder.setPositiveButton(R.string.gdpr_ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
      }
    });
    builder.setNegativeButton(R.string.gdpr_back, new DialogInterface.OnClickListener(){
      public void onClick(DialogInterface dialog, int id) {
        GDPRMainActivity.this.finishConsentDenied();
      }
    });
    // Not cancelable, so the user has to pick a button; OK just closes the dialog and leaves the
    // age screen underneath, while Back ends the flow as consent denied.
    builder.setCancelable(false);
    builder.setTitle(getString(R.string.gdpr_age_warning_title));
    builder.setMessage(getString(R.string.gdpr_age_warning_desc));
    AlertDialog dialog = builder.create();
    // The colours are set in the show listener because the dialog's buttons only exist once it is
    // being shown.
    dialog.setOnShowListener( new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface arg0) {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(GDPRMainActivity.this.getResources().getColor(R.color.colorPrimaryDarkGDPR));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(GDPRMainActivity.this.getResources().getColor(R.color.colorPrimaryDarkGDPR));
      }
    });
    dialog.show();
  }

  private void chooseStartScreen() {

    Intent parent = getIntent();
    if (parent != null) {
      boolean isSetup = parent.getBooleanExtra("isSetup", false);
      // Only a setup launch that already has stored consent skips the begin screen: it then shows
      // the age screen with the warning on top when the store asks for an age check, and the
      // modify screen otherwise.
      if (isSetup && consentStore.hasStoredConsent()) {
        if (consentStore.requiresAgeCheck())
        {
          showAgeWarning();
          showAgeFragment();
        }
        else {
          showModifyFragment();
        }
      }
      else {
        showBeginFragment();
      }
    }
    else {
      showBeginFragment();
    }
  }

  /**
   * Like the other show methods, this creates a fresh fragment, replaces the content area, pushes
   * the change onto the back stack and keeps the instance in its field for onBackPressed.
   */
  public void showBeginFragment() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    FragmentManager fragMgr = getSupportFragmentManager();
    this.beginFragment = new BeginFragment();
    fragMgr.beginTransaction().replace(R.id.gdpr_content, beginFragment, "GDPRBeginF").addToBackStack(null).commit();
  }

  public void showModifyFragment() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    FragmentManager fragMgr = getSupportFragmentManager();
    this.modifyFragment = new ModifyFragment();
    fragMgr.beginTransaction().replace(R.id.gdpr_content, modifyFragment, "GDPRModifyF").addToBackStack(null).commit();
  }

  public void showConsentStep(int step) {
    // An index past the end is ignored and leaves currentStep unchanged.
    if (step >= consentSteps.size())
      return;
    currentStep = step;
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    FragmentManager fragMgr = getSupportFragmentManager();
    // The same fragment instance is reused each time a step is shown, and the index in the tag
    // lets restoreFlow find that step again.
    fragMgr.beginTransaction().replace(R.id.gdpr_content, consentSteps.get(step), "GDPRConsentStepF"+step).addToBackStack(null).commit();
  }

  public void showSummaryFragment() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    FragmentManager fragMgr = getSupportFragmentManager();
    this.summaryFragment = new SummaryFragment();
    fragMgr.beginTransaction().replace(R.id.gdpr_content, summaryFragment, "GDPRSummaryF").addToBackStack(null).commit();
  }

  public void showDisplayFragment() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    FragmentManager fragMgr = getSupportFragmentManager();
    this.displayFragment = new DisplayFragment();
    fragMgr.beginTransaction().replace(R.id.gdpr_content, displayFragment, "GDPRConsentDisplayF").addToBackStack(null).commit();
  }

  public void showDeleteFragment() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    FragmentManager fragMgr = getSupportFragmentManager();
    this.deleteFragment = new DeleteFragment();
    fragMgr.beginTransaction().replace(R.id.gdpr_content, deleteFragment, "GDPRDeleteF").addToBackStack(null).commit();
  }

  public void showDownloadFragment() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    FragmentManager fragMgr = getSupportFragmentManager();
    this.downloadFragment = new DownloadFragment();
    fragMgr.beginTransaction().replace(R.id.gdpr_content, downloadFragment, "GDPRDownloadF").addToBackStack(null).commit();
  }

  /**
   * position must be a valid index into getConsentItems, since get would throw otherwise.
   */
  public void showEditFragment(int position) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    FragmentManager fragMgr = getSupportFragmentManager();
    this.editFragment = new EditFragment();
    editFragment.setConsentItem(this.getConsentItems().get(position));
    // Kept with the fragment, so a restored one finds its item again.
    Bundle args = new Bundle();
    args.putInt("position", position);
    editFragment.setArguments(args);
    fragMgr.beginTransaction().replace(R.id.gdpr_content, editFragment, "GDPRCEditF").addToBackStack(null).commit();
  }

  public void showReviewFragment() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    FragmentManager fragMgr = getSupportFragmentManager();
    this.reviewFragment = new ReviewFragment();
    fragMgr.beginTransaction().replace(R.id.gdpr_content, reviewFragment, "GDPRReviewF").addToBackStack(null).commit();
  }

  public void showAgeFragment() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    FragmentManager fragMgr = getSupportFragmentManager();
    this.ageFragment = new AgeFragment();
    fragMgr.beginTransaction().replace(R.id.gdpr_content, ageFragment, "GDPRAgeF").addToBackStack(null).commit();
  }

  public void finishCancelled() {
    // Cancelled with no data, as opposed to finishConsentDenied, which reports an explicit refusal
    // as RESULT_OK with consentGiven false.
    setResult(RESULT_CANCELED);
    finish();
  }

  public void finishConsentDenied() {
    Intent intent = new Intent();
    intent.putExtra("consentGiven", false);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow goes through the same bookkeeping as the system back key.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  // Pops the topmost tracked screen; leaves the activity when none is left.
  @Override
  public void onBackPressed() {
    if (this.editFragment != null)
    {
      this.editFragment = null;
      super.onBackPressed();
      return;
    }
    if (this.deleteFragment != null)
    {
      this.deleteFragment = null;
      super.onBackPressed();
      return;
    }
    if (this.downloadFragment != null)
    {
      this.downloadFragment = null;
      super.onBackPressed();
      return;
    }
    if (this.reviewFragment != null)
    {
      this.reviewFragment = null;
      super.onBackPressed();
      return;
    }
    if (this.displayFragment != null)
    {
      this.displayFragment = null;
      super.onBackPressed();
      return;
    }
    if (this.summaryFragment != null)
    {
      this.summaryFragment = null;
      // The summary is reached from the last step, so popping it shows that step again; resetting
      // the index keeps the progress title and isLastStep correct.
      currentStep = consentSteps.size() - 1;
      super.onBackPressed();
      return;
    }
    // For example, at step 2 a back press moves to step 1 as the manager pops that step's
    // transaction; at step 0 it goes to -1 and shows whatever screen came before the steps.
    if (currentStep != -1) {
      currentStep--;
      super.onBackPressed();
      return;
    }
    if (this.policyFragment != null)
    {
      this.policyFragment = null;
      super.onBackPressed();
      return;
    }
    if (this.ageFragment != null)
    {
      this.ageFragment = null;
      super.onBackPressed();
      return;
    }
    // Nothing tracked is left, so the whole activity closes as cancelled instead of popping
    // untracked entries such as the begin or modify screen.
    finishCancelled();
  }

  @Override
  protected void onDestroy() {
    if (consentStore != null) {
      // The store is owned by this activity and released together with it.
      consentStore.close();
      consentStore = null;
    }
    super.onDestroy();
  }
}
