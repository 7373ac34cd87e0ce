// Stand-in for Bukkit's BukkitScheduler: tasks run on the server's main thread, counted in ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private static class Task {
		final Runnable runnable;
		final long period;
		long next;

		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;
	private int lastId;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, 0);
	}

	/** A delay of 0 runs on the next tick; a period of 0 runs once. */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, currentTick + Math.max(1, delay), period));
		return ++lastId;
	}

	/** Stand-in only: one tick, run by the server 20 times a second. */
	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.next > currentTick) continue;
			if (task.period > 0) task.next = currentTick + task.period;
			else tasks.remove(task);
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				Bukkit.getLogger().log(Level.SEVERE, "A scheduled task failed", e);
			}
		}
	}
}
