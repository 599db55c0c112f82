package com.zenvatra.models.subscriptions;

/** The operations a subscription can stream. */
public enum SubscriptionOp {
  READ,
  CREATE,
  DELETE
}
