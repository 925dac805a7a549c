/*
 * Immutable Wire protobuf message for a request to buy a course, carrying three required fields:
 * the course info type, the course id and who pays. A request is built through the public
 * constructor or through Builder, whose build() rejects any unset field before the private
 * constructor copies values and unknown fields in. equals and hashCode cover the same three
 * fields.
 */
package com.bratalix.rpc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 购买课程的请求信息
 */
public final class CoursePayRequest extends Message {

  /**
   * Never applied automatically: unset fields stay null, and build() fails on them instead of
   * falling back to these values.
   */
  public static final CourseInfoType DEFAULT_COURSEINFOTYPE = CourseInfoType.COURSE;
  public static final Long DEFAULT_ID = 0L;
  public static final CoursePayPerson DEFAULT_PAYPERSON = CoursePayPerson.SELF;

  private static final long serialVersionUID = 0L;

  /** 课程类型 */
  @ProtoField(tag = 1, type = ENUM, label = REQUIRED)
  public final CourseInfoType courseInfoType;

  /** 课程ID */
  @ProtoField(tag = 2, type = INT64, label = REQUIRED)
  public final Long id;

  /** 购买人 */
  @ProtoField(tag = 3, type = ENUM, label = REQUIRED)
  public final CoursePayPerson payPerson;

  /**
   * Performs no required-field check, unlike build().
   */
  public CoursePayRequest(CourseInfoType courseInfoType, Long id, CoursePayPerson payPerson) {
    this.courseInfoType = courseInfoType;
    this.id = id;
    this.payPerson = payPerson;
  }

  private CoursePayRequest(Builder builder) {
    this(builder.courseInfoType, builder.id, builder.payPerson);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CoursePayRequest)) return false;
    CoursePayRequest o = (CoursePayRequest) other;
    return equals(courseInfoType, o.courseInfoType)
        && equals(id, o.id)
        && equals(payPerson, o.payPerson);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Both enum fields hash by identity, so the cached value can differ across JVM runs. With id
      // = 5, Long.hashCode gives 5, and the result is h(courseInfoType)*1369 + 185 + h(payPerson).
      result = courseInfoType != null ? courseInfoType.hashCode() : 0;
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (payPerson != null ? payPerson.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CoursePayRequest> {

    public CourseInfoType courseInfoType;
    public Long id;
    public CoursePayPerson payPerson;

    public Builder() {
    }

    public Builder(CoursePayRequest message) {
      super(message);
      if (message == null) return;
      this.courseInfoType = message.courseInfoType;
      this.id = message.id;
      this.payPerson = message.payPerson;
    }

    /** 课程类型 */
    public Builder courseInfoType(CourseInfoType courseInfoType) {
      this.courseInfoType = courseInfoType;
      return this;
    }

    /** 课程ID */
    public Builder id(Long id) {
      this.id = id;
      return this;
    }

    /** 购买人 */
    public Builder payPerson(CoursePayPerson payPerson) {
      this.payPerson = payPerson;
      return this;
    }

    @Override
    public CoursePayRequest build() {
      // Fails if courseInfoType, id or payPerson is null.
      checkRequiredFields();
      return new CoursePayRequest(this);
    }
  }
}
