// Stand-in for Bukkit's org.bukkit.World: the one world, its entities, and the effects played in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;

public class World {
  private final Server server;
  private final List<Entity> entities = new ArrayList<Entity>();

  public World(Server server) {
    this.server = server;
  }

  public Server getServer() {
    return server;
  }

  public List<Entity> getEntities() {
    return entities;
  }

  public void playEffect(Location location, Effect effect, int data) {
    // The data argument is ignored, unlike Bukkit, which sends it with the effect.
    server.print("[effect] " + effect + " at " + location);
  }
}
