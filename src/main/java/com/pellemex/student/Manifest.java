package com.pellemex.student;

/**
 * Holds the custom permission name; the string ends with this app's package name.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission to restrict access to GetuiService
     */
    public static final String student = "getui.permission.GetuiService.com.pellemex.student";
  }
}
