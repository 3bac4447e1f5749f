package it.auchan.cassaxpress2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Generated constants; the permission name is prefixed with the app package.
   */
  public static final class permission {
    public static final String MAPS_RECEIVE="it.auchan.cassaxpress2.permission.MAPS_RECEIVE";
  }
}
