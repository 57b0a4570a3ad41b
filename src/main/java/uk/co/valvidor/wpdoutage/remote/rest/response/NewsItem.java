/*
 * News item returned in the push notification fetch reply, holding a headline, body text, an
 * optional link, notification text, and creation and expiry dates. It is filled by Gson from JSON
 * or built directly. It implements Parcelable so it can be carried in an Android Parcel, and
 * writeToParcel and the Parcel constructor must handle the fields in the same order. equals and
 * hashCode both use all six fields.
 */
package uk.co.valvidor.wpdoutage.remote.rest.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Item returned from the API responsible for dispatching news
 *
 */
public class NewsItem extends BaseResponse implements Parcelable {

  private String headline;
  private String text;
  private String link;
  @SerializedName("pn_text")
  private String pnText;
  @SerializedName("create_date")
  private APIDate dateCreated;
  @SerializedName("expiry_date")
  private APIDate expiryDate;

  /**
   * Wraps both dates in APIDate, so neither date argument may be null: the copy calls getTime on
   * it.
   */
  public NewsItem(String headline, String text, String link, String pnText, Date dateCreated, Date expiryDate) {
      this.headline = headline;
      this.text = text;
      this.link = link;
      this.pnText = pnText;
      this.dateCreated = new APIDate(dateCreated);
      this.expiryDate = new APIDate(expiryDate);
  }

  @NonNull
  public String getHeadline() {
      return headline;
  }

  @NonNull
  public String getText() {
    return text;
  }

  @Nullable
  public String getLink() {
    return link;
  }

  @NonNull
  public String getPnText() {
    return pnText;
  }

  /**
   * Return the date this news item was created.
   *
   * @return date the news item was created
   */
  @NonNull
  public Date getDateCreated() {
      return dateCreated;
  }

  @NonNull
    public Date getExpiryDate() {
        return expiryDate;
    }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(headline);
    dest.writeString(text);
    dest.writeString(link);
    dest.writeString(pnText);
    // A null date is written as -1, because a Parcel long cannot hold null. The Parcel constructor
    // turns -1 back into null.
    dest.writeLong(dateCreated != null ? dateCreated.getTime() : -1);
    dest.writeLong(expiryDate != null ? expiryDate.getTime() : -1);
  }

  /**
   * Reads fields in exactly the order writeToParcel wrote them. Reordering either side would shift
   * every value after the change.
   */
  protected NewsItem(Parcel in) {
    headline = in.readString();
    text = in.readString();
    link = in.readString();
    pnText = in.readString();
          long tmpDateCreated = in.readLong();
          this.dateCreated = tmpDateCreated == -1 ? null : new APIDate(tmpDateCreated);
          long tmpExpiryDate = in.readLong();
          this.expiryDate = tmpExpiryDate == -1 ? null : new APIDate(tmpExpiryDate);
  }

  public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
    @Override
    public NewsItem createFromParcel(Parcel source) {
      return new NewsItem(source);
    }

    @Override
    public NewsItem[] newArray(int size) {
      return new NewsItem[size];
    }
  };

  /**
   * headline, text and both dates are dereferenced without null checks, so they must be non-null
   * here. Only link and pnText may be null, and two nulls count as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    NewsItem newsItem = (NewsItem) o;

    if (!headline.equals(newsItem.headline)) return false;
    if (!text.equals(newsItem.text)) return false;
    if (link != null ? !link.equals(newsItem.link) : newsItem.link != null) return false;
    if (pnText != null ? !pnText.equals(newsItem.pnText) : newsItem.pnText != null) return false;
    if (!dateCreated.equals(newsItem.dateCreated)) return false;
    return expiryDate.equals(newsItem.expiryDate);

  }

  /**
   * Combines the same fields as equals in a multiply-by-31 chain, so equal items hash alike. It
   * has the same non-null requirements as equals.
   */
  @Override
  public int hashCode() {
    int result = headline.hashCode();
    result = 31 * result + text.hashCode();
    result = 31 * result + (link != null ? link.hashCode() : 0);
    result = 31 * result + (pnText != null ? pnText.hashCode() : 0);
    result = 31 * result + dateCreated.hashCode();
    result = 31 * result + expiryDate.hashCode();
    return result;
  }
}
