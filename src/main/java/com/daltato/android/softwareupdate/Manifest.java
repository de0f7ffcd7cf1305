/*
 * Exposes the package's C2D_MESSAGE permission name as a compile-time constant.
 */
package com.daltato.android.softwareupdate;

public final class Manifest {
   public static final class permission {
       public static final String C2D_MESSAGE="com.daltato.android.softwareupdate.permission.C2D_MESSAGE";
   }
}
