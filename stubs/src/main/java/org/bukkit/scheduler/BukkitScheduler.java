// Stand-in for Bukkit's org.bukkit.scheduler.BukkitScheduler: repeating tasks run as the server
// ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
  private final List<Task> tasks = new ArrayList<Task>();
  private long currentTick;
  private int lastId;

  /** The task first runs once delay ticks have passed, then every period ticks; returns its id. */
  public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
    tasks.add(new Task(++lastId, task, currentTick + delay, period));
    return lastId;
  }

  public void cancelTask(int taskId) {
    for (Task task : tasks) {
      if (task.id == taskId) {
        tasks.remove(task);
        // Bukkit cancels silently; only this stub prints the cancellation.
        Bukkit.getServer().print("[scheduler] task " + taskId + " cancelled");
        return;
      }
    }
  }

  /** One tick passes: each task that is due runs. */
  public void tick() {
    currentTick++;
    for (Task task : new ArrayList<Task>(tasks)) {
      if (task.nextTick <= currentTick) {
        task.nextTick += task.period;
        task.runnable.run();
      }
    }
  }

  private static final class Task {
    private final int id;
    private final Runnable runnable;
    private final long period;
    private long nextTick;

    Task(int id, Runnable runnable, long nextTick, long period) {
      this.id = id;
      this.runnable = runnable;
      this.nextTick = nextTick;
      this.period = period;
    }
  }
}
