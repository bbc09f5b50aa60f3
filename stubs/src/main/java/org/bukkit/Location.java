// Stand-in for Bukkit's org.bukkit.Location: a point in a world.
package org.bukkit;

public class Location {
  private final World world;
  private double x;
  private double y;
  private double z;

  public Location(World world, double x, double y, double z) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public World getWorld() {
    return world;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getZ() {
    return z;
  }

  public Location add(double x, double y, double z) {
    this.x += x;
    this.y += y;
    this.z += z;
    return this;
  }

  public Location subtract(double x, double y, double z) {
    return add(-x, -y, -z);
  }

  public double distance(Location o) {
    if (o.world != world) {
      throw new IllegalArgumentException("Cannot measure distance between different worlds");
    }
    return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z));
  }

  @Override
  public String toString() {
    // This prints only the coordinates to three places, unlike Bukkit's Location, whose text also
    // names the world, pitch and yaw.
    return String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f", x, y, z);
  }
}
