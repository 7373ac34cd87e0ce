// Stand-in for Bukkit's GameMode: players start in, and are put in, survival.
package org.bukkit;

public enum GameMode {
	SURVIVAL
}
