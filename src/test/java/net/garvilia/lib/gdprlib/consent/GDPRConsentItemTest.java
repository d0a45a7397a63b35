/*
 * Checks that a consent item keeps its fields through a Parcel round trip, and through saving to,
 * delete-requesting on and loading from a ConsentStore. Robolectric supplies the Parcel and the
 * application context.
 */
package net.garvilia.lib.gdprlib.consent;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import net.garvilia.lib.gdprlib.storage.ConsentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GDPRConsentItemTest {

  @Test
  public void roundTripsThroughParcelAndStore() {
    GDPRConsentItem item = new GDPRConsentItem();
    item.key = "ads";
    item.version = 3;
    item.title = "Ads";
    item.notice = "notice";
    item.required = 1;
    item.url = "https://example.com";
    item.visible = 1;
    item.agree();
    item.timestamp = 1234L;

    Parcel parcel = Parcel.obtain();
    item.writeToParcel(parcel, 0);
    // Rewinds so createFromParcel reads from the first written value, not from the end.
    parcel.setDataPosition(0);
    GDPRConsentItem copy = GDPRConsentItem.CREATOR.createFromParcel(parcel);
    parcel.recycle();
    assertEquals("ads", copy.key);
    assertEquals(3, copy.version);
    assertEquals("Ads", copy.title);
    assertEquals("notice", copy.notice);
    assertEquals(1, copy.required);
    assertEquals(1, copy.agreed);
    assertEquals("https://example.com", copy.url);
    assertEquals(1, copy.visible);
    assertEquals(1234L, copy.timestamp);

    // Each call makes a new ConsentStore on the same application, so load only passes if saved
    // data outlives its store.
    item.save(new ConsentStore(RuntimeEnvironment.getApplication()));
    item.requestDelete(new ConsentStore(RuntimeEnvironment.getApplication()));
    // Setting -1 first proves that load overwrites these fields from the store.
    copy.agreed = -1;
    copy.timestamp = -1;
    copy.load(new ConsentStore(RuntimeEnvironment.getApplication()));
    assertEquals(1, copy.agreed);
    assertEquals(1234L, copy.timestamp);
    assertEquals(1, copy.deleteRequested);
  }
}
