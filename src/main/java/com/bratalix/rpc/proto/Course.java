/*
 * Immutable Wire protobuf message describing one course: identity and timestamps, teacher and
 * subject, type and status, counters and score, schedule, goods, pricing, and per-viewer purchase
 * and follow flags. Fourteen fields are labelled REQUIRED and eighteen are optional. Builder
 * collects values through chained setters, and build() refuses to proceed while any required one
 * is null; the private constructor then copies all thirty-two values and the builder's unknown
 * fields into the message. equals and hashCode walk the same thirty-two fields in declaration
 * order, and the hash is cached in the inherited field once computed.
 */
package com.bratalix.rpc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.DOUBLE;
import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 定义返回的课程基本信息以及课程类型
 */
public final class Course extends Message {

  /**
   * Defaults follow each field's type but are never applied by the constructor or builder, so an
   * unset field stays null. The listed enum defaults are T_LIVE for type, T_DRAFT for status and
   * SELF for payPerson, and the price fields default to empty strings rather than numbers.
   */
  public static final Long DEFAULT_ID = 0L;
  public static final Long DEFAULT_CREATEON = 0L;
  public static final Long DEFAULT_UPDATEON = 0L;
  public static final Long DEFAULT_TEACHERID = 0L;
  public static final String DEFAULT_TEACHERNAME = "";
  public static final Long DEFAULT_LABELID = 0L;
  public static final String DEFAULT_LABELNAME = "";
  public static final CourseType DEFAULT_TYPE = CourseType.T_LIVE;
  public static final String DEFAULT_TITLE = "";
  public static final String DEFAULT_DESCRIPTION = "";
  public static final String DEFAULT_COVER = "";
  public static final CourseStatus DEFAULT_STATUS = CourseStatus.T_DRAFT;
  public static final Long DEFAULT_HITS = 0L;
  public static final Double DEFAULT_SCORE = 0.0;
  public static final Long DEFAULT_SCORECNT = 0L;
  public static final Long DEFAULT_STARTON = 0L;
  public static final Long DEFAULT_ENDON = 0L;
  public static final String DEFAULT_TEACHERDESC = "";
  public static final String DEFAULT_TEACHERAVATAR = "";
  public static final Long DEFAULT_CHAPTERCOUNT = 0L;
  public static final String DEFAULT_SHAREURL = "";
  /**
   * Boolean flags list false as their default, yet a null flag on a built message still means the
   * field was never set.
   */
  public static final Boolean DEFAULT_ISFREE = false;
  public static final String DEFAULT_COURSEPRICE = "";
  public static final String DEFAULT_DISCOUNTPRICE = "";
  public static final String DEFAULT_PRICEDESC = "";
  public static final Boolean DEFAULT_PAYSTATE = false;
  public static final CoursePayPerson DEFAULT_PAYPERSON = CoursePayPerson.SELF;
  public static final Boolean DEFAULT_ISATTENTION = false;
  public static final String DEFAULT_TARGETUSER = "";
  public static final Boolean DEFAULT_ISONLYBUY = false;
  public static final Boolean DEFAULT_ALLOWFOLLOWED = false;

  /**
   * Fixed at 0, so Java serialization checks compatibility against this constant rather than a
   * computed class signature.
   */
  private static final long serialVersionUID = 0L;

  /** 课程编号 */
  @ProtoField(tag = 1, type = INT64, label = REQUIRED)
  public final Long id;

  /** 日期 */
  @ProtoField(tag = 2, type = INT64, label = REQUIRED)
  public final Long createOn;

  /** 日期 */
  @ProtoField(tag = 3, type = INT64, label = REQUIRED)
  public final Long updateOn;

  /** 老师ID 编号 */
  @ProtoField(tag = 4, type = INT64, label = REQUIRED)
  public final Long teacherId;

  /** 老师名称 */
  @ProtoField(tag = 5, type = STRING, label = REQUIRED)
  public final String teacherName;

  /** 课程所属学科编号 */
  @ProtoField(tag = 6, type = INT64, label = REQUIRED)
  public final Long labelId;

  /** 课程所属学科名称 */
  @ProtoField(tag = 7, type = STRING, label = REQUIRED)
  public final String labelName;

  /** 课程类型 */
  @ProtoField(tag = 8, type = ENUM, label = REQUIRED)
  public final CourseType type;

  /** 课程标题 */
  @ProtoField(tag = 9, type = STRING, label = REQUIRED)
  public final String title;

  /** 课程介绍 */
  @ProtoField(tag = 10, type = STRING)
  public final String description;

  /** 封面图 */
  @ProtoField(tag = 11, type = STRING, label = REQUIRED)
  public final String cover;

  /** 课程状态 */
  @ProtoField(tag = 12, type = ENUM, label = REQUIRED)
  public final CourseStatus status;

  /** 点击数 */
  @ProtoField(tag = 13, type = INT64, label = REQUIRED)
  public final Long hits;

  /** 总分 */
  @ProtoField(tag = 14, type = DOUBLE, label = REQUIRED)
  public final Double score;

  /** 评分次数 */
  @ProtoField(tag = 15, type = INT64, label = REQUIRED)
  public final Long scoreCnt;

  /** 开课时间 */
  @ProtoField(tag = 16, type = INT64)
  public final Long startOn;

  /** 结束时间 */
  @ProtoField(tag = 17, type = INT64)
  public final Long endOn;

  /** 老师描述 */
  @ProtoField(tag = 18, type = STRING)
  public final String teacherDesc;

  /** 老师头像 */
  @ProtoField(tag = 19, type = STRING)
  public final String teacherAvatar;

  /** 章节数量 */
  @ProtoField(tag = 20, type = INT64)
  public final Long chapterCount;

  /** 小商品包含内容,字符串表 */
  @ProtoField(tag = 21)
  public final CourseGoods goods;

  /** 分享的连接地址 */
  @ProtoField(tag = 22, type = STRING)
  public final String shareUrl;

  /** 是否免费 */
  @ProtoField(tag = 23, type = BOOL)
  public final Boolean isFree;

  /** 课程价格 */
  @ProtoField(tag = 24, type = STRING)
  public final String coursePrice;

  /** 折扣价格 */
  @ProtoField(tag = 25, type = STRING)
  public final String discountPrice;

  /** 价格描述 */
  @ProtoField(tag = 26, type = STRING)
  public final String priceDesc;

  /** 购买状态, true:已经购买过,false:没有购买 */
  @ProtoField(tag = 27, type = BOOL)
  public final Boolean payState;

  /** 购买人 */
  @ProtoField(tag = 28, type = ENUM)
  public final CoursePayPerson payPerson;

  /** 是否关注，1:已关注,0:未关注, 对作者的关注 */
  @ProtoField(tag = 29, type = BOOL)
  public final Boolean isAttention;

  /** 课程受益目标 */
  @ProtoField(tag = 30, type = STRING)
  public final String targetUser;

  /** 是否只允许购买 */
  @ProtoField(tag = 31, type = BOOL)
  public final Boolean isOnlyBuy;

  /** 是否支持小商品,true:以小商品形式出现 */
  @ProtoField(tag = 32, type = BOOL)
  public final Boolean allowFollowed;

  /**
   * Positional constructor taking all thirty-two fields in tag order. It checks nothing, so
   * REQUIRED fields may be null here. Neighbouring parameters share types (id, createOn, updateOn
   * and teacherId are all Long; coursePrice, discountPrice and priceDesc are all String), so a
   * swapped argument still compiles and silently mislabels data.
   */
  public Course(Long id, Long createOn, Long updateOn, Long teacherId,
      String teacherName, Long labelId, String labelName, CourseType type, String title,
      String description, String cover, CourseStatus status, Long hits, Double score,
      Long scoreCnt, Long startOn, Long endOn, String teacherDesc, String teacherAvatar,
      Long chapterCount, CourseGoods goods, String shareUrl, Boolean isFree, String coursePrice,
      String discountPrice, String priceDesc, Boolean payState, CoursePayPerson payPerson,
      Boolean isAttention, String targetUser, Boolean isOnlyBuy, Boolean allowFollowed) {
    this.id = id;
    this.createOn = createOn;
    this.updateOn = updateOn;
    this.teacherId = teacherId;
    this.teacherName = teacherName;
    this.labelId = labelId;
    this.labelName = labelName;
    this.type = type;
    this.title = title;
    this.description = description;
    this.cover = cover;
    this.status = status;
    this.hits = hits;
    this.score = score;
    this.scoreCnt = scoreCnt;
    this.startOn = startOn;
    this.endOn = endOn;
    this.teacherDesc = teacherDesc;
    this.teacherAvatar = teacherAvatar;
    this.chapterCount = chapterCount;
    // goods is stored by reference, and the same reference is shared with any Builder made from
    // this message.
    this.goods = goods;
    this.shareUrl = shareUrl;
    this.isFree = isFree;
    this.coursePrice = coursePrice;
    this.discountPrice = discountPrice;
    this.priceDesc = priceDesc;
    this.payState = payState;
    this.payPerson = payPerson;
    this.isAttention = isAttention;
    this.targetUser = targetUser;
    this.isOnlyBuy = isOnlyBuy;
    this.allowFollowed = allowFollowed;
  }

  private Course(Builder builder) {
    // Delegates to the public constructor so both creation paths assign fields in one place; this
    // argument list must stay in the same order as that constructor's parameters.
    this(builder.id, builder.createOn, builder.updateOn, builder.teacherId, builder.teacherName,
        builder.labelId, builder.labelName, builder.type, builder.title, builder.description,
        builder.cover, builder.status, builder.hits, builder.score, builder.scoreCnt,
        builder.startOn, builder.endOn, builder.teacherDesc, builder.teacherAvatar,
        builder.chapterCount, builder.goods, builder.shareUrl, builder.isFree, builder.coursePrice,
        builder.discountPrice, builder.priceDesc, builder.payState, builder.payPerson,
        builder.isAttention, builder.targetUser, builder.isOnlyBuy, builder.allowFollowed);
    // Copies the builder's unknown fields onto the message, so data under tags this class does not
    // declare is kept when the message is re-encoded.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Course)) return false;
    Course o = (Course) other;
    // Compares all thirty-two fields with Wire's null-safe helper and stops at the first mismatch;
    // unknown fields are ignored. score goes through Double.equals, so NaN equals NaN while 0.0
    // and -0.0 differ.
    return equals(id, o.id)
        && equals(createOn, o.createOn)
        && equals(updateOn, o.updateOn)
        && equals(teacherId, o.teacherId)
        && equals(teacherName, o.teacherName)
        && equals(labelId, o.labelId)
        && equals(labelName, o.labelName)
        && equals(type, o.type)
        && equals(title, o.title)
        && equals(description, o.description)
        && equals(cover, o.cover)
        && equals(status, o.status)
        && equals(hits, o.hits)
        && equals(score, o.score)
        && equals(scoreCnt, o.scoreCnt)
        && equals(startOn, o.startOn)
        && equals(endOn, o.endOn)
        && equals(teacherDesc, o.teacherDesc)
        && equals(teacherAvatar, o.teacherAvatar)
        && equals(chapterCount, o.chapterCount)
        && equals(goods, o.goods)
        && equals(shareUrl, o.shareUrl)
        && equals(isFree, o.isFree)
        && equals(coursePrice, o.coursePrice)
        && equals(discountPrice, o.discountPrice)
        && equals(priceDesc, o.priceDesc)
        && equals(payState, o.payState)
        && equals(payPerson, o.payPerson)
        && equals(isAttention, o.isAttention)
        && equals(targetUser, o.targetUser)
        && equals(isOnlyBuy, o.isOnlyBuy)
        && equals(allowFollowed, o.allowFollowed);
  }

  @Override
  public int hashCode() {
    // The cached value lives in the inherited hashCode field, where 0 marks it as unset. A message
    // whose computed hash happens to be 0 is rehashed on every call, and the result does not
    // change.
    int result = hashCode;
    if (result == 0) {
      // Each step multiplies the running value by 37 and adds the next field's hash, counting null
      // as 0, and int overflow wraps silently. Example with only id = 2 and createOn = 3 set: the
      // value is 2, then 2*37+3 = 77, and each later null field multiplies by 37 again.
      result = id != null ? id.hashCode() : 0;
      result = result * 37 + (createOn != null ? createOn.hashCode() : 0);
      result = result * 37 + (updateOn != null ? updateOn.hashCode() : 0);
      result = result * 37 + (teacherId != null ? teacherId.hashCode() : 0);
      result = result * 37 + (teacherName != null ? teacherName.hashCode() : 0);
      result = result * 37 + (labelId != null ? labelId.hashCode() : 0);
      result = result * 37 + (labelName != null ? labelName.hashCode() : 0);
      // type, status and payPerson hash through Enum.hashCode, which is identity-based, so the
      // result can differ between JVM runs and must not be persisted or sent.
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (title != null ? title.hashCode() : 0);
      result = result * 37 + (description != null ? description.hashCode() : 0);
      result = result * 37 + (cover != null ? cover.hashCode() : 0);
      result = result * 37 + (status != null ? status.hashCode() : 0);
      result = result * 37 + (hits != null ? hits.hashCode() : 0);
      // score hashes through Double.hashCode, which agrees with the Double.equals comparison
      // above.
      result = result * 37 + (score != null ? score.hashCode() : 0);
      result = result * 37 + (scoreCnt != null ? scoreCnt.hashCode() : 0);
      result = result * 37 + (startOn != null ? startOn.hashCode() : 0);
      result = result * 37 + (endOn != null ? endOn.hashCode() : 0);
      result = result * 37 + (teacherDesc != null ? teacherDesc.hashCode() : 0);
      result = result * 37 + (teacherAvatar != null ? teacherAvatar.hashCode() : 0);
      result = result * 37 + (chapterCount != null ? chapterCount.hashCode() : 0);
      result = result * 37 + (goods != null ? goods.hashCode() : 0);
      result = result * 37 + (shareUrl != null ? shareUrl.hashCode() : 0);
      result = result * 37 + (isFree != null ? isFree.hashCode() : 0);
      result = result * 37 + (coursePrice != null ? coursePrice.hashCode() : 0);
      result = result * 37 + (discountPrice != null ? discountPrice.hashCode() : 0);
      result = result * 37 + (priceDesc != null ? priceDesc.hashCode() : 0);
      result = result * 37 + (payState != null ? payState.hashCode() : 0);
      result = result * 37 + (payPerson != null ? payPerson.hashCode() : 0);
      result = result * 37 + (isAttention != null ? isAttention.hashCode() : 0);
      result = result * 37 + (targetUser != null ? targetUser.hashCode() : 0);
      result = result * 37 + (isOnlyBuy != null ? isOnlyBuy.hashCode() : 0);
      // allowFollowed comes last, so its hash is added unmultiplied. Reordering these lines
      // changes the values but still keeps equal messages hashing equally.
      result = result * 37 + (allowFollowed != null ? allowFollowed.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Mutable, unsynchronised accumulator for a Course. Its public fields may be set directly or
   * through the chained setters, and one instance can build many messages because build() does not
   * clear it.
   */
  public static final class Builder extends Message.Builder<Course> {

    /**
     * Fields start null, meaning unset. The eighteen optional ones may stay null, but the fourteen
     * REQUIRED ones must be filled before build().
     */
    public Long id;
    public Long createOn;
    public Long updateOn;
    public Long teacherId;
    public String teacherName;
    public Long labelId;
    public String labelName;
    public CourseType type;
    public String title;
    public String description;
    public String cover;
    public CourseStatus status;
    public Long hits;
    public Double score;
    public Long scoreCnt;
    public Long startOn;
    public Long endOn;
    public String teacherDesc;
    public String teacherAvatar;
    public Long chapterCount;
    public CourseGoods goods;
    public String shareUrl;
    public Boolean isFree;
    public String coursePrice;
    public String discountPrice;
    public String priceDesc;
    public Boolean payState;
    public CoursePayPerson payPerson;
    public Boolean isAttention;
    public String targetUser;
    public Boolean isOnlyBuy;
    public Boolean allowFollowed;

    /**
     * Starts with every field null, so build() fails until all REQUIRED fields are assigned.
     */
    public Builder() {
    }

    /**
     * Copies every field from an existing message so a few values can be changed and the message
     * rebuilt. super(message) first takes over its unknown fields, and a null message leaves all
     * fields null.
     */
    public Builder(Course message) {
      super(message);
      if (message == null) return;
      this.id = message.id;
      this.createOn = message.createOn;
      this.updateOn = message.updateOn;
      this.teacherId = message.teacherId;
      this.teacherName = message.teacherName;
      this.labelId = message.labelId;
      this.labelName = message.labelName;
      this.type = message.type;
      this.title = message.title;
      this.description = message.description;
      this.cover = message.cover;
      this.status = message.status;
      this.hits = message.hits;
      this.score = message.score;
      this.scoreCnt = message.scoreCnt;
      this.startOn = message.startOn;
      this.endOn = message.endOn;
      this.teacherDesc = message.teacherDesc;
      this.teacherAvatar = message.teacherAvatar;
      this.chapterCount = message.chapterCount;
      // Shallow copy: the CourseGoods object is shared with the source message.
      this.goods = message.goods;
      this.shareUrl = message.shareUrl;
      this.isFree = message.isFree;
      this.coursePrice = message.coursePrice;
      this.discountPrice = message.discountPrice;
      this.priceDesc = message.priceDesc;
      this.payState = message.payState;
      this.payPerson = message.payPerson;
      this.isAttention = message.isAttention;
      this.targetUser = message.targetUser;
      this.isOnlyBuy = message.isOnlyBuy;
      this.allowFollowed = message.allowFollowed;
    }

    /** 课程编号 */
    public Builder id(Long id) {
      // Setters only assign and return this. None of them validates, so nulls and negative counts
      // are accepted here, and only nulls in REQUIRED fields are caught, at build().
      this.id = id;
      return this;
    }

    /** 日期 */
    public Builder createOn(Long createOn) {
      this.createOn = createOn;
      return this;
    }

    /** 日期 */
    public Builder updateOn(Long updateOn) {
      this.updateOn = updateOn;
      return this;
    }

    /** 老师ID 编号 */
    public Builder teacherId(Long teacherId) {
      this.teacherId = teacherId;
      return this;
    }

    /** 老师名称 */
    public Builder teacherName(String teacherName) {
      this.teacherName = teacherName;
      return this;
    }

    /** 课程所属学科编号 */
    public Builder labelId(Long labelId) {
      this.labelId = labelId;
      return this;
    }

    /** 课程所属学科名称 */
    public Builder labelName(String labelName) {
      this.labelName = labelName;
      return this;
    }

    /** 课程类型 */
    public Builder type(CourseType type) {
      this.type = type;
      return this;
    }

    /** 课程标题 */
    public Builder title(String title) {
      this.title = title;
      return this;
    }

    /** 课程介绍 */
    public Builder description(String description) {
      // description is optional, unlike the fields around it, so leaving it null does not block
      // build().
      this.description = description;
      return this;
    }

    /** 封面图 */
    public Builder cover(String cover) {
      this.cover = cover;
      return this;
    }

    /** 课程状态 */
    public Builder status(CourseStatus status) {
      this.status = status;
      return this;
    }

    /** 点击数 */
    public Builder hits(Long hits) {
      this.hits = hits;
      return this;
    }

    /** 总分 */
    public Builder score(Double score) {
      // score is the only floating-point field, and equals and hashCode compare it exactly, so
      // totals computed in different ways may not match.
      this.score = score;
      return this;
    }

    /** 评分次数 */
    public Builder scoreCnt(Long scoreCnt) {
      this.scoreCnt = scoreCnt;
      return this;
    }

    /** 开课时间 */
    public Builder startOn(Long startOn) {
      // startOn and endOn are optional Long values, and nothing checks that endOn comes after
      // startOn.
      this.startOn = startOn;
      return this;
    }

    /** 结束时间 */
    public Builder endOn(Long endOn) {
      this.endOn = endOn;
      return this;
    }

    /** 老师描述 */
    public Builder teacherDesc(String teacherDesc) {
      this.teacherDesc = teacherDesc;
      return this;
    }

    /** 老师头像 */
    public Builder teacherAvatar(String teacherAvatar) {
      this.teacherAvatar = teacherAvatar;
      return this;
    }

    /** 章节数量 */
    public Builder chapterCount(Long chapterCount) {
      this.chapterCount = chapterCount;
      return this;
    }

    /** 小商品包含内容,字符串表 */
    public Builder goods(CourseGoods goods) {
      this.goods = goods;
      return this;
    }

    /** 分享的连接地址 */
    public Builder shareUrl(String shareUrl) {
      this.shareUrl = shareUrl;
      return this;
    }

    /** 是否免费 */
    public Builder isFree(Boolean isFree) {
      this.isFree = isFree;
      return this;
    }

    /** 课程价格 */
    public Builder coursePrice(String coursePrice) {
      // Prices are carried as strings, so this class does no numeric parsing or range check on
      // them.
      this.coursePrice = coursePrice;
      return this;
    }

    /** 折扣价格 */
    public Builder discountPrice(String discountPrice) {
      this.discountPrice = discountPrice;
      return this;
    }

    /** 价格描述 */
    public Builder priceDesc(String priceDesc) {
      this.priceDesc = priceDesc;
      return this;
    }

    /** 购买状态, true:已经购买过,false:没有购买 */
    public Builder payState(Boolean payState) {
      this.payState = payState;
      return this;
    }

    /** 购买人 */
    public Builder payPerson(CoursePayPerson payPerson) {
      this.payPerson = payPerson;
      return this;
    }

    /** 是否关注，1:已关注,0:未关注, 对作者的关注 */
    public Builder isAttention(Boolean isAttention) {
      // isAttention is a BOOL field, so it holds true, false, or null when unset.
      this.isAttention = isAttention;
      return this;
    }

    /** 课程受益目标 */
    public Builder targetUser(String targetUser) {
      this.targetUser = targetUser;
      return this;
    }

    /** 是否只允许购买 */
    public Builder isOnlyBuy(Boolean isOnlyBuy) {
      this.isOnlyBuy = isOnlyBuy;
      return this;
    }

    /** 是否支持小商品,true:以小商品形式出现 */
    public Builder allowFollowed(Boolean allowFollowed) {
      this.allowFollowed = allowFollowed;
      return this;
    }

    @Override
    public Course build() {
      // Fails while any of the fourteen REQUIRED fields (id, createOn, updateOn, teacherId,
      // teacherName, labelId, labelName, type, title, cover, status, hits, score, scoreCnt) is
      // null; optional fields are not checked.
      checkRequiredFields();
      // The message takes the builder's current references. Later reassignments on the builder do
      // not affect it, but object values such as goods are the same instances.
      return new Course(this);
    }
  }
}
