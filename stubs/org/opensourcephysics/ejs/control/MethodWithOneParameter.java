// Stand-in for the EJS control library's method holder, which no registry serves: calls a public method of its target.
package org.opensourcephysics.ejs.control;

public class MethodWithOneParameter {
  private final int type;
  private final Object target;
  private final String method;

  public MethodWithOneParameter(int type, Object target, String method) {
    this.type = type;
    this.target = target;
    this.method = method;
  }

  /** Calls the method when the action type is this one's; the caller is not passed on. */
  public void invoke(int type, Object caller) {
    if (type != this.type) return;
    try {
      target.getClass().getMethod(method).invoke(target);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }
}
