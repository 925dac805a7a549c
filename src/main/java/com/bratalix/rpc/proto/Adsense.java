/*
 * Immutable Wire protobuf message holding five required strings for one promoted item: title,
 * image, link, and a teacher's avatar and name. A message is made through the public constructor
 * or through Builder, whose build() checks the required fields before the private constructor
 * copies the builder's values and unknown fields in. equals and hashCode read the same five fields
 * in the same order, and the hash is cached after first use.
 */
package com.bratalix.rpc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class Adsense extends Message {

  /**
   * No code here applies these defaults: an unset field stays null, so readers that need a value
   * must substitute them.
   */
  public static final String DEFAULT_TITLE = "";
  public static final String DEFAULT_IMG = "";
  public static final String DEFAULT_URL = "";
  public static final String DEFAULT_AVATAR = "";
  public static final String DEFAULT_NICKNAME = "";

  private static final long serialVersionUID = 0L;

  /** 标题 */
  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String title;

  /** 图片 */
  @ProtoField(tag = 2, type = STRING, label = REQUIRED)
  public final String img;

  /** 轮播图连接地址 */
  @ProtoField(tag = 3, type = STRING, label = REQUIRED)
  public final String url;

  /** 被宣传老师头像 */
  @ProtoField(tag = 4, type = STRING, label = REQUIRED)
  public final String avatar;

  /** 被宣传老师名字 */
  @ProtoField(tag = 5, type = STRING, label = REQUIRED)
  public final String nickname;

  /**
   * Stores arguments as given and skips the required-field check that build() performs, so nulls
   * pass through.
   */
  public Adsense(String title, String img, String url, String avatar, String nickname) {
    this.title = title;
    this.img = img;
    this.url = url;
    this.avatar = avatar;
    this.nickname = nickname;
  }

  private Adsense(Builder builder) {
    this(builder.title, builder.img, builder.url, builder.avatar, builder.nickname);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Adsense)) return false;
    Adsense o = (Adsense) other;
    return equals(title, o.title)
        && equals(img, o.img)
        && equals(url, o.url)
        && equals(avatar, o.avatar)
        && equals(nickname, o.nickname);
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed, so a message whose hash is 0, such as one with all fields null,
    // is rehashed on each call. Example: title "a" (hash 97) with the rest null gives 97, 3589,
    // 132793, 4913341, 181793617.
    int result = hashCode;
    if (result == 0) {
      result = title != null ? title.hashCode() : 0;
      result = result * 37 + (img != null ? img.hashCode() : 0);
      result = result * 37 + (url != null ? url.hashCode() : 0);
      result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
      result = result * 37 + (nickname != null ? nickname.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<Adsense> {

    public String title;
    public String img;
    public String url;
    public String avatar;
    public String nickname;

    public Builder() {
    }

    public Builder(Adsense message) {
      super(message);
      // A null source leaves every field null, the same as the no-argument constructor.
      if (message == null) return;
      this.title = message.title;
      this.img = message.img;
      this.url = message.url;
      this.avatar = message.avatar;
      this.nickname = message.nickname;
    }

    /** 标题 */
    public Builder title(String title) {
      this.title = title;
      return this;
    }

    /** 图片 */
    public Builder img(String img) {
      this.img = img;
      return this;
    }

    /** 轮播图连接地址 */
    public Builder url(String url) {
      this.url = url;
      return this;
    }

    /** 被宣传老师头像 */
    public Builder avatar(String avatar) {
      this.avatar = avatar;
      return this;
    }

    /** 被宣传老师名字 */
    public Builder nickname(String nickname) {
      this.nickname = nickname;
      return this;
    }

    @Override
    public Adsense build() {
      // Fails before construction if any REQUIRED field is still null.
      checkRequiredFields();
      return new Adsense(this);
    }
  }
}
