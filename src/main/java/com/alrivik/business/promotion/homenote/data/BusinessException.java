/*
 * Throwable that LottieNoteStyleView's subscriber logs by message only.
 */
package com.alrivik.business.promotion.homenote.data;

public class BusinessException extends Throwable {
  public BusinessException(String msg) {
    super(msg);
  }
}
