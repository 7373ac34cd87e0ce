package me.calravel.thething.arena;

import java.util.ArrayList;
import java.util.HashMap;

import me.calravel.thething.Config;
import me.calravel.thething.LanguageSupport.Languages;
import me.calravel.thething.TheThing;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ArenaManager {
	
	public TheThing plugin;
	public HashMap<String, Arena> arenas = new HashMap<String, Arena>();
	
	public ArenaManager(TheThing plugin) {
		this.plugin = plugin;
		/*
			This loop checks every second for events.
			* start timers
			* zombie spawning
			* entity targetting (deaggro on Things)
		*/
		Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			
			@Override
			public void run() {
				for (Arena arena : arenas.values()) {
					//check if there are any players left, and if not, set the arena to not started to allow new
					//games to start
					if (arena.players.size() == 0){
						arena.isStarted = false;
						arena.timer = Config.getTimeBeforeGameStart();
					}
					if (arena.players.size() >= arena.minplayers && !arena.isStarted) {
						arena.timer--;
						if (arena.timer < 20) arena.broadcast(TheThing.languageManager.parseFirstString(Languages.Misc_Arena_Countdown).replaceAll("%countdown%", arena.timer + ""));
						if (arena.timer <= 0) {
							arena.start();
						}
					} else if (arena.isStarted) {
						if (arena.timer < Config.getTimeBeforeGameStart() && arena.players.size() < arena.minplayers) {
							arena.broadcast(TheThing.languageManager.parseFirstString(Languages.Misc_Arena_Player_Left));
						}
						//keep the countdown timer reset while the game is running
						arena.timer = Config.getTimeBeforeGameStart();
						//check if everybody became the Thing
						if (arena.things.size() == arena.players.size()) {
							arena.broadcast(TheThing.languageManager.parseFirstString(Languages.Victory_Thing));
							arena.stop();
						}
						//if no Thing is left, the humans win
						if (arena.things.size() == 0) {
							arena.broadcast(TheThing.languageManager.parseFirstString(Languages.Victory_Human));
							arena.stop();
						}
						//checks and spawns zombies and give thing monster egg
						if (arena.zombieDelay <= 0) {
							for (Location loc : arena.getZombiepoint()) {
								Zombie zombie = (Zombie) loc.getWorld().spawnEntity(loc.clone().add(0.5, 0, 0.5), EntityType.ZOMBIE);
								zombie.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 99999, 1));
								zombie.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 99999, 1));
								zombie.setBaby(false);
								zombie.getEquipment().clear();
								arena.entities.add(zombie);
							}
							/*
							 * Check for zombies' targets are players if the players are in either survivor or
							 * zombie form, since if they are in Thing form they should be able to infiltrate
							 * the "zombie horde"
							 */
							for (Entity e : arena.entities) {
								if (e instanceof Zombie) {
									if (((Zombie) e).getTarget() != null) {
										if (((Zombie) e).getTarget() instanceof Player) {
											Player p = (Player) ((Zombie) e).getTarget();
											if (Arena.isInTheThingMode(p)) ((Zombie) e).setTarget(null);
										}
									}
								}
							}
							for (Player p : arena.players) {
								if (arena.things.contains(p.getUniqueId())) {
									p.getInventory().addItem(new ItemStack(Material.MONSTER_EGG, 1, (short) 54));
								}
							}
							arena.zombieDelay = Config.getThingMonsterEggDelay();
						} 
						arena.zombieDelay--;
					}
				}
			}
		}, 0, 20);
	}
	
	public boolean arenaExists(String name) {
		if (arenas.keySet().contains(name.toLowerCase())) return true;
		return false;
	}
	
	public Arena getByName(String name) {
		return arenas.get(name);
	}
	
	public boolean isInGame(Player p) {
		for (Arena arena : arenas.values()) {
			if (arena.players.contains(p)) return true;
		}
		return false;
	}
	
	public Arena getArena(Player p) {
		for (Arena arena : arenas.values()) {
			if (arena.players.contains(p)) return arena;
		}
		return null;
	}
	
	public void loadArenasFromConfig() {
		//loop through all arenas
		FileConfiguration config = plugin.arenas;
		for (String arenaName : config.getKeys(false)) {
			ArrayList<Location> spawnpoints = new ArrayList<Location>();
			ArrayList<Location> zombiepoints = new ArrayList<Location>();
			Location lobby = null;
			int minplayers = config.getInt(arenaName + ".minplayers", 3);
			//zombiepoints
			for (String spawn : config.getStringList(arenaName + ".zombiespawns")) {
				if (spawn != null) {
					zombiepoints.add(Arena.stringToLocation(spawn));
				}
			}
			//spawnpoints
			for (String spawn : config.getStringList(arenaName + ".spawnpoints")) {
				if (spawn != null) {
					spawnpoints.add(Arena.stringToLocation(spawn));
				}
			}
			//lobby point
			lobby = Arena.stringToLocation(config.getString(arenaName + ".lobby"));
			//check if everything is set properly
			if (!config.isSet(arenaName + ".lobby") || !config.isSet(arenaName + ".spawnpoints") || !config.isSet(arenaName + ".zombiespawns") || !config.isSet(arenaName + ".minplayers")) {
				Bukkit.getLogger().info("[TheThing] Arena " + arenaName + " is not properly set/is corrupted! Ignoring...");
			} else {
				//put arena in list
				arenas.put(arenaName.toLowerCase(), new Arena(arenaName.toLowerCase(), spawnpoints, zombiepoints, lobby, minplayers));
				Bukkit.getLogger().info("[TheThing] loaded arena " + arenaName);
			}
		}
	}
	
	public void loadArena(String arenaName) {
		FileConfiguration config = plugin.arenas;
		ArrayList<Location> spawnpoints = new ArrayList<Location>();
		ArrayList<Location> zombiepoints = new ArrayList<Location>();
		Location lobby = null;
		int minplayers = config.getInt(arenaName + ".minplayers", 3);
		//zombiepoints
		for (String spawn : config.getStringList(arenaName + ".zombiespawns")) {
			if (spawn != null) {
				zombiepoints.add(Arena.stringToLocation(spawn));
			}
		}
		//spawnpoints
		for (String spawn : config.getStringList(arenaName + ".spawnpoints")) {
			if (spawn != null) {
				spawnpoints.add(Arena.stringToLocation(spawn));
			}
		}
		//lobby point
		lobby = Arena.stringToLocation(config.getString(arenaName + ".lobby"));
		//check if everything is set properly
		if (!config.isSet(arenaName + ".lobby") || !config.isSet(arenaName + ".spawnpoints") || !config.isSet(arenaName + ".zombiespawns") || !config.isSet(arenaName + ".minplayers")) {
			Bukkit.getLogger().info("[TheThing] Arena " + arenaName + " is not properly set/is corrupted! Ignoring...");
		} else {
			//put arena in list
			arenas.put(arenaName.toLowerCase(), new Arena(arenaName.toLowerCase(), spawnpoints, zombiepoints, lobby, minplayers));
			Bukkit.getLogger().info("[TheThing] loaded arena " + arenaName);
		}
	}
}
