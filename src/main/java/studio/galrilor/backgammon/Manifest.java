/*
 * Holds the permission string constant for cloud-to-device messages under this package.
 */
package studio.galrilor.backgammon;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "studio.galrilor.backgammon.permission.C2D_MESSAGE";
  }
}
