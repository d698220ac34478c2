/*
 * Unchecked exception for JSON parsing failures, offering the four usual RuntimeException
 * constructor forms for message and cause.
 */
package com.uc.push.util.json;

public class JsonParseException extends RuntimeException {

  public JsonParseException() {
  }

  public JsonParseException(Throwable cause) {
    super(cause);
  }

  public JsonParseException(String message) {
    super(message);
  }

  public JsonParseException(String message, Throwable cause) {
    super(message, cause);
  }

}
