/*
 * Defines a permission name string constant inside a nested permission class.
 */
package com.renbevo.speaking;

public final class Manifest {
   public static final class permission {
      public static final String C2D_MESSAGE = "com.google.android.gcm.demo.app.permission.C2D_MESSAGE";
   }
}
