/*
 * Search-history entry for school searches, carrying an id and a category and supplying a prompt
 * string and a fixed storage key. It is Parcelable, written and read back as two ints.
 */
package search.history;

import android.content.Context;
import android.os.Parcel;

import com.evtetec.offer.R;

import search.SearchHistoryEntry;

public class SchoolHistoryItem implements SearchHistoryEntry {
  public int historyId;
  public HistoryCategory category;

  public enum HistoryCategory {
    ISCHOOL, NEWS
  }

  public SchoolHistoryItem(int historyId, HistoryCategory category) {
    this.historyId = historyId;
    this.category = category;
  }

  @Override
  public String getHint(Context context) {
    return context.getString(R.string.input_school_name);
  }

  @Override
  public String getHistoryKey() {
    return "type_search_school_history";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.historyId);
    // The category is stored as its ordinal, so it must be non-null when written.
    dest.writeInt(this.category.ordinal());
  }

  protected SchoolHistoryItem(Parcel in) {
    this.historyId = in.readInt();
    int tmpCategory = in.readInt();
    // Fields are read in the same order they were written. Ordinal 0 restores ISCHOOL, and any
    // other value, such as 1, restores NEWS.
    this.category = tmpCategory == HistoryCategory.ISCHOOL.ordinal() ? HistoryCategory.ISCHOOL
            : HistoryCategory.NEWS;
  }

  public static final Creator<SchoolHistoryItem> CREATOR = new Creator<SchoolHistoryItem>() {
    @Override
    public SchoolHistoryItem createFromParcel(Parcel source) {
      return new SchoolHistoryItem(source);
    }

    @Override
    public SchoolHistoryItem[] newArray(int size) {
      return new SchoolHistoryItem[size];
    }
  };
}
