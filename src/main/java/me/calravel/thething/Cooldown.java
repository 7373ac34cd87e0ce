/*
 * A named cooldown per player, counted down once a second by the server's scheduler; it is over
 * when its seconds run out.
 */
package me.calravel.thething;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;

public class Cooldown {

	private static HashMap<String, Cooldown> cooldowns = new HashMap<String, Cooldown>();

	private String key;
	private int timeLeft;

	public Cooldown(UUID player, String name, int seconds) {
		this.key = player + name;
		this.timeLeft = seconds;
	}

	public void start() {
		cooldowns.put(key, this);
		countDown();
	}

	private void countDown() {
		Bukkit.getScheduler().scheduleSyncDelayedTask(TheThing.getInstance(), new Runnable() {

			@Override
			public void run() {
				if (--timeLeft > 0) countDown();
				else cooldowns.remove(key, Cooldown.this);
			}

		}, 20L);
	}

	public static boolean isInCooldown(UUID player, String name) {
		return cooldowns.containsKey(player + name);
	}

	public static int getTimeLeft(UUID player, String name) {
		Cooldown cooldown = cooldowns.get(player + name);
		return cooldown == null ? 0 : cooldown.timeLeft;
	}
}
