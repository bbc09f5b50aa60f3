// Stand-in for Bukkit's org.bukkit.entity.Entity: something with a place in the world.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
  private final Location location;

  public Entity(Location location) {
    this.location = location;
  }

  public Location getLocation() {
    return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
  }

  public World getWorld() {
    return location.getWorld();
  }

  /** The other entities of this world inside a box reaching x, y and z each way from this one. */
  public List<Entity> getNearbyEntities(double x, double y, double z) {
    List<Entity> nearby = new ArrayList<Entity>();
    for (Entity entity : getWorld().getEntities()) {
      if (entity != this && Math.abs(entity.location.getX() - location.getX()) <= x
          && Math.abs(entity.location.getY() - location.getY()) <= y
          && Math.abs(entity.location.getZ() - location.getZ()) <= z) {
        nearby.add(entity);
      }
    }
    return nearby;
  }
}
