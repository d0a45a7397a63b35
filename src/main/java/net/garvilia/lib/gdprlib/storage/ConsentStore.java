package net.garvilia.lib.gdprlib.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the consent answers as ints and longs by key in the app's private preferences, so they
 * outlive the activity.
 */
public class ConsentStore {

  static final String PREFS_NAME = "gdpr_consent";
  static final String AGE_CONFIRMED = "gdpr_age_confirmed";

  SharedPreferences prefs;

  public ConsentStore(Context context) {
    prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  public void putInt(String key, int value) {
    // apply() writes to disk in the background, but getInt sees the new value at once.
    prefs.edit().putInt(key, value).apply();
  }

  public int getInt(String key, int defValue) {
    return prefs.getInt(key, defValue);
  }

  public void putLong(String key, long value) {
    prefs.edit().putLong(key, value).apply();
  }

  public long getLong(String key, long defValue) {
    return prefs.getLong(key, defValue);
  }

  /**
   * True once any item's answer has been saved (GDPRConsentItem.save writes "<key>_agreed").
   */
  public boolean hasStoredConsent() {
    // Every stored key is scanned; any key ending in "_agreed" counts, whichever item wrote it.
    for (String key : prefs.getAll().keySet()) {
      if (key.endsWith("_agreed")) {
        return true;
      }
    }
    return false;
  }

  public boolean requiresAgeCheck() {
    // Only an exact stored 1 skips the check; an absent key reads as 0 and still requires it.
    return getInt(AGE_CONFIRMED, 0) != 1;
  }

  public void confirmAge() {
    putInt(AGE_CONFIRMED, 1);
  }

  /**
   * Preferences hold no open handle, so there is nothing to release.
   */
  public void close() {
  }
}
