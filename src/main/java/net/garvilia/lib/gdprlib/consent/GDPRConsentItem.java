/*
 * Holds one consent entry that is passed to the activity as a Parcelable: its display texts, int
 * flags in which 1 means true, and the user's answer with its timestamp. Its user state is kept in
 * a ConsentStore under keys built from key plus a suffix. load reads all three stored values, save
 * writes the answer and the timestamp, and the delete flag is written on its own.
 */
package net.garvilia.lib.gdprlib.consent;

import android.os.Parcel;
import android.os.Parcelable;

import net.garvilia.lib.gdprlib.storage.ConsentStore;

public class GDPRConsentItem implements Parcelable {

  public String key;
  public int version;
  public String title;
  public String subtitle;
  public String detail;
  public String rationale;
  public String text;
  public String notice;
  public int required = 0;
  /**
   * -1 means no answer, 0 declined and 1 agreed; -1 is also the load default when nothing is
   * stored.
   */
  public int agreed = -1;
  public String type;
  public String url = "";
  public int visible = 0;
  public int deleteRequested = 0;
  /**
   * Whole seconds since the epoch, or -1 if the item was never saved.
   */
  public long timestamp = -1;

  public GDPRConsentItem() {
    ;
  }

  public boolean isVisible() {
    return (this.visible == 1);
  }

  public boolean hasUrl() {
    return (this.url != null) && !this.url.isEmpty();
  }

  public void requestDelete(ConsentStore store)
  {
    deleteRequested = 1;
    // Persists only the delete flag; agreed and timestamp stay as stored until save runs.
    saveDeleteFlag(store);
  }

  public void saveDeleteFlag(ConsentStore store)
  {
    // A key of "ads" is stored as "ads_delete".
    store.putInt(key+"_delete", deleteRequested);
  }

  public void saveWithCurrentTime(ConsentStore store)
  {
    timestamp = System.currentTimeMillis()/1000;
    save(store);
  }

  public void load(ConsentStore store)
  {
    // Missing entries fall back to the same values as the field initialisers.
    agreed = store.getInt(key+"_agreed", -1);
    deleteRequested = store.getInt(key+"_delete", 0);
    timestamp = store.getLong(key+"_tstamp", -1L);
  }

  public void save(ConsentStore store)
  {
    // deleteRequested is not written here; saveDeleteFlag is its only writer.
    store.putInt(key+"_agreed", agreed);
    store.putLong(key+"_tstamp", timestamp);
  }

  // Parcelable code

  public static final Creator<GDPRConsentItem> CREATOR = new Creator<GDPRConsentItem>()
  {
    public GDPRConsentItem createItem(Parcel source)
    {
      return new GDPRConsentItem(source);
    }

    public GDPRConsentItem[] createItems(int size)
    {
      return new GDPRConsentItem[size];
    }

    @Override
    public GDPRConsentItem createFromParcel(Parcel source)
    {
      return createItem(source);
    }

    @Override
    public GDPRConsentItem[] newArray(int size)
    {
      return createItems(size);
    }
  };


  protected GDPRConsentItem(Parcel src)
  {
    // Fields are read in exactly the order writeToParcel writes them, so adding a field means
    // changing both methods in the same position.
    key = src.readString();
    version = src.readInt();
    title = src.readString();
    subtitle = src.readString();
    detail = src.readString();
    rationale = src.readString();
    text = src.readString();
    notice = src.readString();
    required = src.readInt();
    agreed = src.readInt();
    type = src.readString();
    url = src.readString();
    visible = src.readInt();
    deleteRequested = src.readInt();
    timestamp = src.readLong();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public boolean isRequired()
  {
    return required == 1;
  }

  public boolean isMissingRequired() {
    return isRequired() && !isAgreed();
  }

  public void agree() {
    agreed = 1;
  }

  public boolean isAgreed() {
    return agreed == 1;
  }

  public void decline() {
    agreed = 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(key);
    dest.writeInt(version);
    dest.writeString(title);
    dest.writeString(subtitle);
    dest.writeString(detail);
    dest.writeString(rationale);
    dest.writeString(text);
    dest.writeString(notice);
    dest.writeInt(required);
    dest.writeInt(agreed);
    dest.writeString(type);
    dest.writeString(url);
    dest.writeInt(visible);
    dest.writeInt(deleteRequested);
    dest.writeLong(timestamp);
  }
}
