/*
 * Search-history entry for subject searches, holding a history id and major id, with a prompt
 * string and a fixed storage key. It is Parcelable, written and read back as two ints.
 */
package search.history;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtetec.offer.R;

import search.SearchHistoryEntry;

public class SubjectHistoryItem implements SearchHistoryEntry {

  public int historyId;
  public int majorId;

  public SubjectHistoryItem(int historyId, int majorId) {
    this.historyId = historyId;
    this.majorId = majorId;
  }

  @Override
  public String getHint(Context context) {
    return context.getString(R.string.input_major_name);
  }

  @Override
  public String getHistoryKey() {
    return "type_search_subject_history";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.historyId);
    // The parcel constructor reads these two ints back in this same order, so swapping them would
    // exchange the ids.
    dest.writeInt(this.majorId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  protected SubjectHistoryItem(Parcel in) {
    this.historyId = in.readInt();
    this.majorId = in.readInt();
  }

  public static final Parcelable.Creator<SubjectHistoryItem> CREATOR = new Parcelable.Creator<SubjectHistoryItem>() {
    @Override
    public SubjectHistoryItem createFromParcel(Parcel source) {
      return new SubjectHistoryItem(source);
    }

    @Override
    public SubjectHistoryItem[] newArray(int size) {
      return new SubjectHistoryItem[size];
    }
  };
}
