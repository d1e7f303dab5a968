/*
 * Gives static checks that throw with a message naming the bad value, plus helpers that always
 * throw for unimplemented or unsupported calls. Every exception built here except
 * UnsupportedOperationException goes through trimStackTrace before it is thrown, so its trace
 * starts at the code that called the check rather than inside this class.
 */
package app.util;

import java.util.Arrays;
import java.util.List;

public class Preconditions {

  private Preconditions() {
  }

  public static void throwNotImplemented() {
    throw trimStackTrace(new kotlin.NotImplementedError());
  }

  /**
   * 如果null值
   *
   * @param value   值
   * @param message 消息
   */
  public static void checkNotNull(Object value, String message) {
    if (value == null) {
      throw trimStackTrace(new IllegalStateException(message + " must not be null"));
    }
  }

  /**
   * 如果null值
   *
   * @param param 值
   * @param name  名字
   */
  public static void checkNotNullParameter(Object param, String name) {
    if (param == null) {
      throwParameterNull(name);
    }
  }

  private static void throwParameterNull(String parameterName) {
    // Takes a fixed depth of the current thread's stack to name the class and method in the
    // message, so it relies on being reached directly from checkNotNullParameter; an extra frame
    // in between would change which method is named.
    StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
    String className = caller.getClassName();
    String methodName = caller.getMethodName();
    throw trimStackTrace(new IllegalArgumentException("Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + parameterName));
  }

  /**
   * 是否相等
   *
   * @param x x
   * @param y y
   * @return 相等
   */
  public static boolean areEqual(Object x, Object y) {
    // Two nulls count as equal; otherwise the result is x.equals(y).
    return (x == null) ? (y == null) : x.equals(y);
  }

  /**
   * 无法运行
   */
  public static void throwReifiedError() {
    throwUnsupported("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.");
  }

  /**
   * 不支持
   */
  public static void throwUnsupported(String message) {
    throw new UnsupportedOperationException(message);
  }

  /**
   * Both arguments are ignored; every call throws UnsupportedOperationException.
   */
  public static void markReified(int marker, String type) {
    throwReifiedError();
  }

  private static <T extends Throwable> T trimStackTrace(T throwable) {
    return trimStackTrace(throwable, Preconditions.class.getName());
  }

  /**
   * Drops every frame up to and including the last one whose class is ownName. For example,
   * [Preconditions.checkNotNull, Caller.run, Main.main] becomes [Caller.run, Main.main]. If no
   * frame matches, index stays -1 and the whole trace is kept.
   */
  static <T extends Throwable> T trimStackTrace(T throwable, String ownName) {
    StackTraceElement[] elements = throwable.getStackTrace();
    int length = elements.length;
    int index = -1;
    for (int i = 0; i < length; i++) {
      if (ownName.equals(elements[i].getClassName())) {
        index = i;
      }
    }
    List<StackTraceElement> list = Arrays.asList(elements).subList(index + 1, length);
    throwable.setStackTrace(list.toArray(new StackTraceElement[list.size()]));
    return throwable;
  }
}
