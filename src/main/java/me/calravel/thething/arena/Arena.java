/*
 * Tracks one game: who has joined, which UUIDs are currently Things, the zombies and blocks to
 * clean up, and the lobby, spawn and zombie locations. When a player joins, their inventory,
 * armor, location, health and food are stored in static maps keyed by UUID, which every Arena
 * shares, and the player is wiped clean. removePlayer and stop put those values back. start makes
 * one random player the Thing, sends each player to a spawnpoint in join order and hands out human
 * gear. convertToThing and convertToSurvivor swap the transformer item, the helmet and the potion
 * effects, and isInTheThingMode detects Thing form by the skull owner that convertToThing sets.
 */
package me.calravel.thething.arena;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import me.calravel.thething.Config;
import me.calravel.thething.LanguageSupport.Languages;
import me.calravel.thething.TheThing;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;

public class Arena {
	
	/**
	 * Players in join order; start gives the i-th player spawnpoint i, and addPlayer refuses joins
	 * once this list is as long as spawnpoint so every player has a spawn.
	 */
	public ArrayList<Player> players = new ArrayList<Player>();
	//list of player UUIDs which are Things
	public ArrayList<UUID> things = new ArrayList<UUID>();
	//list of entities to delete once this Arena ends
	public ArrayList<Entity> entities = new ArrayList<Entity>();
	//list of blocks to delete once this Arena ends
	public ArrayList<Location> blocksplaced = new ArrayList<Location>();
	public int minplayers;
	public ArrayList<Location> spawnpoint, zombiepoint;
	/**
	 * Empty means no Thing has been picked yet; stop only announces the original Thing when this
	 * is non-empty, then resets it to empty.
	 */
	public String originalThing = "";
	/**
	 * Lowered by one on each run of the manager's repeating task while the game runs; at zero or
	 * below, zombies spawn and the delay is reset from config.
	 */
	public int zombieDelay = Config.getZombieSpawnDelay();
	public Location lobby;
	/**
	 * Pre-game countdown lowered by the manager's loop; stop resets it to the configured start
	 * time.
	 */
	public int timer = Config.getTimeBeforeGameStart();
	public boolean isStarted = false;
	String name;
	
	/**
	 * Static maps shared by every Arena and keyed by UUID; storeInv fills each of them and
	 * restoreInv reads them back.
	 */
	public static HashMap<UUID, ItemStack[]> inventories = new HashMap<UUID, ItemStack[]>();
	public static HashMap<UUID, ItemStack[]> armor = new HashMap<UUID, ItemStack[]>();
	public static HashMap<UUID, Location> locations = new HashMap<UUID, Location>();
	public static HashMap<UUID, Double> hp = new HashMap<UUID, Double>();
	public static HashMap<UUID, Integer> food = new HashMap<UUID, Integer>();
	
	public Arena(String name, ArrayList<Location> spawnpoint, ArrayList<Location> zombiepoint, Location lobby, int minplayers) {
		this.name = name;
		this.spawnpoint = spawnpoint;
		this.zombiepoint = zombiepoint;
		this.lobby = lobby;
		this.minplayers = minplayers;
	}
	
	public void broadcast(String s) {
		for (Player p : players) {
			p.sendMessage(TheThing.prefix + s);
		}
	}
	
	public void start() {
		isStarted = true;
		//choose a random player to become the Thing
		int i = 0;
		// randInt is inclusive at both ends, so with 4 players rand is 0 to 3; with no players the
		// bound is nextInt(0), which throws IllegalArgumentException.
		int rand = randInt(0, players.size()-1);
		things.add(players.get(rand).getUniqueId());
		players.get(rand).sendMessage(TheThing.prefix + TheThing.languageManager.parseFirstString(Languages.Instructions_Thing));
		players.get(rand).sendMessage(TheThing.prefix + TheThing.languageManager.parseFirstString(Languages.Objectives_Thing));
		giveThingTransformer(players.get(rand));
		originalThing = players.get(rand).getName();
		//teleport everyone to a spawnpoint and send everyone else their instructions
		for (Player p : players) {
			// The 0.5 offsets centre the player on the block, because saved locations keep only
			// whole block coordinates.
			p.teleport(spawnpoint.get(i).clone().add(0.5, 0, 0.5));
			i++;
			if (!p.getUniqueId().equals(players.get(rand).getUniqueId())) {
				p.sendMessage(TheThing.prefix + TheThing.languageManager.parseFirstString(Languages.Instructions_Human));
				p.sendMessage(TheThing.prefix + TheThing.languageManager.parseFirstString(Languages.Objectives_Human));
			}
			// Every player gets the human kit, including the Thing, who looks human until they use
			// the transformer.
			giveHumanItems(p);
		}
	}
	
	/**
	 * Turns a Thing back into survivor form: gives the ink-sack transformer, removes one eye of
	 * ender, puts on the survivor head and swaps Thing effects for human effects.
	 */
	public static void convertToSurvivor(Player p) {
		//give the Thing transformer
		ItemStack transformer = new ItemStack(Material.INK_SACK);
		ItemMeta transformerMeta = transformer.getItemMeta();
		transformerMeta.setDisplayName(TheThing.languageManager.parseFirstString(Languages.Equipment_Transformer_Turn_To_Thing));
		transformer.setItemMeta(transformerMeta);
		p.getInventory().addItem(transformer);
		//remove the Survivor transformer if it exists
		removeMaterial(p, Material.EYE_OF_ENDER, 1);
		// Data value 3 on SKULL_ITEM is the player-head variant.
		ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
		SkullMeta meta = (SkullMeta) head.getItemMeta();
		meta.setDisplayName(TheThing.languageManager.parseFirstString(Languages.Equipment_Survivor_Head_Name));
		List<String> lore = TheThing.languageManager.getLore(Languages.Equipment_Survivor_Head_Lore);
		meta.setLore(lore);
		head.setItemMeta(meta);
		p.getEquipment().setHelmet(head);
		p.updateInventory();
		//remove all potion effects not for humans
		for (PotionEffect pe : Config.getThingPotionEffects()) p.removePotionEffect(pe.getType());
		//give potion effects from config
		for (PotionEffect pe : Config.getHumanPotionEffects()) p.addPotionEffect(pe);
	}
	
	public static void convertToThing(Player p) {
		//give the Survivor transformer
		ItemStack transformer = new ItemStack(Material.EYE_OF_ENDER);
		ItemMeta transformerMeta = transformer.getItemMeta();
		transformerMeta.setDisplayName(TheThing.languageManager.parseFirstString(Languages.Equipment_Transformer_Turn_To_Human));
		transformer.setItemMeta(transformerMeta);
		p.getInventory().addItem(transformer);
		//remove the Thing transformer if it exists
		removeMaterial(p, Material.INK_SACK, 1);
		ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
		SkullMeta meta = (SkullMeta) head.getItemMeta();
		meta.setDisplayName(TheThing.languageManager.parseFirstString(Languages.Equipment_Thing_Head_Name));
		List<String> lore = TheThing.languageManager.getLore(Languages.Equipment_Thing_Head_Lore);
		// isInTheThingMode looks for this exact owner string, so the two must change together.
		meta.setOwner("MHF_PigZombie");
		meta.setLore(lore);
		head.setItemMeta(meta);
		p.getEquipment().setHelmet(head);
		p.updateInventory();
		//remove all potion effects not for Things and give ones that are
		for (PotionEffect pe : Config.getHumanPotionEffects()) p.removePotionEffect(pe.getType());
		for (PotionEffect pe : Config.getThingPotionEffects()) p.addPotionEffect(pe);
		//loop through entity list of the game's arena to detect zombies targeting this
		//player and deaggro them
		for (Entity e : TheThing.manager.getArena(p).entities) {
			if (e instanceof Zombie) if (((Zombie) e).getTarget() != null) if (((Zombie) e).getTarget().getUniqueId().equals(p.getUniqueId())) ((Zombie) e).setTarget(null);
		}
	}
	
	/**
	 * Returns true only when the helmet is a skull whose owner is exactly "MHF_PigZombie"; a
	 * missing helmet, another item or an ownerless skull all return false.
	 */
	public static boolean isInTheThingMode(Player p) {
		ItemStack helmet = p.getEquipment().getHelmet();
		if (helmet == null) return false;
		else {
			if (helmet.getType() == Material.SKULL_ITEM) {
				SkullMeta meta = (SkullMeta) helmet.getItemMeta();
				if (!meta.hasOwner()) return false;
				else if (!meta.getOwner().equals("MHF_PigZombie")) return false;
				return true;
			}
			else return false;
		}
		
	}
	 
    /**
     * Removes whole matching stacks until at least amount items are gone, then gives back the
     * excess. Example: amount 1 and a stack of 3 makes amt 1 - 3 = -2, so the stack is removed,
     * the loop stops, and 2 items are added back, for a net loss of one.
     */
    private static void removeMaterial(Player p, Material mat, int amount) {
        final PlayerInventory i = p.getInventory();
        int amt = amount;
        //Find, count and delete the actual Items
        for (ItemStack item : i) {
            if (item != null && item.getType().equals(mat)) {
                amt -= item.getAmount();
                i.removeItem(item);
                p.updateInventory();
                if (amt <= 0) break;
            }
        }
        if (amt < 0) {
            i.addItem(new ItemStack(mat, amt*-1));
        }
        p.updateInventory();
    }
    
	/**
	 * Starting kit: stone sword, stone pickaxe, a named workbench, the survivor head and a leather
	 * chestplate, followed by human effects and then starting effects.
	 */
	public void giveHumanItems(Player p) {
		ItemStack workbench = new ItemStack(Material.WORKBENCH);
		ItemMeta workbenchMeta = workbench.getItemMeta();
		workbenchMeta.setDisplayName(TheThing.languageManager.parseFirstString(Languages.Equipment_Workbench_Name));
		workbench.setItemMeta(workbenchMeta);
		ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
		SkullMeta meta = (SkullMeta) head.getItemMeta();
		meta.setDisplayName(TheThing.languageManager.parseFirstString(Languages.Equipment_Survivor_Head_Name));
		List<String> lore = TheThing.languageManager.getLore(Languages.Equipment_Survivor_Head_Lore);
		meta.setLore(lore);
		head.setItemMeta(meta);
		//give human supplies
		p.getInventory().addItem(new ItemStack(Material.STONE_SWORD));
		p.getInventory().addItem(new ItemStack(Material.STONE_PICKAXE));
		p.getInventory().addItem(workbench);
		p.getEquipment().setHelmet(head);
		p.getEquipment().setChestplate(new ItemStack(Material.LEATHER_CHESTPLATE));
		p.updateInventory();
		//give human potion effects
		for (PotionEffect pe : Config.getHumanPotionEffects()) p.addPotionEffect(pe);
		//give starting potion effects
		for (PotionEffect pe : Config.getStartingPotionEffects()) p.addPotionEffect(pe);
	}
	
	public void giveThingTransformer(Player p) {
		//give Thing transformer
		ItemStack transformer = new ItemStack(Material.INK_SACK);
		ItemMeta transformerMeta = transformer.getItemMeta();
		transformerMeta.setDisplayName(TheThing.languageManager.parseFirstString(Languages.Equipment_Transformer_Turn_To_Thing));
		transformer.setItemMeta(transformerMeta);
		p.getInventory().addItem(transformer);
	}
	
	/**
	 * Makes a new Random on every call; the result lies in [min, max] inclusive.
	 */
	public int randInt(int min, int max) {
	    Random rand = new Random();
	    return rand.nextInt((max - min) + 1) + min;
	}
	
	public void addPlayer(Player p) {
		// The full check runs before the started check, so a full arena that is also running
		// reports full.
		if (players.size() == spawnpoint.size()) {
			p.sendMessage(TheThing.prefix + TheThing.languageManager.parseFirstString(Languages.Misc_Arena_Full));
			return;
		}
		if (isStarted) {
			p.sendMessage(TheThing.prefix + TheThing.languageManager.parseFirstString(Languages.Misc_Arena_Started));
			return;
		}
		p.sendMessage(TheThing.prefix + TheThing.languageManager.parseFirstString(Languages.Misc_Arena_Join_Success));
		// storeInv also adds p to players, so the count broadcast below already includes the new
		// player; for example, the second player to join with minplayers 3 sees 2 of 3.
		storeInv(p);
		p.teleport(lobby.clone().add(0.5, 0, 0.5));
		broadcast(TheThing.languageManager.parseFirstString(Languages.Misc_Arena_Minplayers_Left).replaceAll("%number%", players.size() + "").replaceAll("%minplayers%", minplayers + ""));
	}
	
	/**
	 * Writes the keys that loadArenasFromConfig reads back: minplayers, lobby, spawnpoints and
	 * zombiespawns, with locations in the text form from locationToString.
	 */
	public void saveToConfig() {
		FileConfiguration config = TheThing.getInstance().arenas;
		//save minplayers
		config.set(name + ".minplayers", minplayers);
		//save lobby
		config.set(name + ".lobby", locationToString(lobby));
		//save spawnpoints
		ArrayList<String> spawns = new ArrayList<String>();
		for (Location spawn : spawnpoint) {
			spawns.add(locationToString(spawn));
		}
		config.set(name + ".spawnpoints", spawns);
		//save zombiepoints
		ArrayList<String> zombies = new ArrayList<String>();
		for (Location spawn : zombiepoint) {
			zombies.add(locationToString(spawn));
		}
		config.set(name + ".zombiespawns", zombies);
		//save changes to file
		TheThing.getInstance().saveArenas();
	}
	
	public void delete() {
		//delete arena from the arenas config
		TheThing.getInstance().arenas.set(name, null);
		TheThing.getInstance().saveArenas();
		// The manager map is keyed by the lowercased name, the same form loadArenasFromConfig
		// passes as the arena name.
		TheThing.manager.arenas.remove(name);
		stop();
	}
	
	public void stop() {
		// Works on a copy because removePlayer removes entries from players, which would break
		// iteration over the original list.
		ArrayList<Player> plyrs = (ArrayList<Player>) players.clone();
		if (!originalThing.equals(""))
			broadcast(TheThing.languageManager.parseFirstString(Languages.Misc_Arena_Original_Thing).replaceAll("%name%", originalThing));
		//kill entities and eject players then delete blocks
		for (Entity e : entities) {
			e.remove();
		}
		for (Player p : plyrs) {
			removePlayer(p);
		}
		for (Location loc : blocksplaced) {
			loc.getBlock().setType(Material.AIR);
		}
		//reset data
		originalThing = "";
		blocksplaced.clear();
		entities.clear();
		things.clear();
		players.clear();
		// Resets the countdown and isStarted so the arena can be joined and started again.
		timer = Config.getTimeBeforeGameStart();
		isStarted = false;
	}
	
	public boolean removePlayer(Player p) {
		if (!players.contains(p)) return false;
		// restoreInv already removes p from players, so the remove on the next line has nothing
		// left to do.
		restoreInv(p);
		players.remove(p);
		// A player who leaves while a Thing stops counting as one; if no Things remain, the
		// manager's loop declares the humans winners.
		if (things.contains(p.getUniqueId())) things.remove(p.getUniqueId());
		p.sendMessage(TheThing.prefix + TheThing.languageManager.parseFirstString(Languages.Misc_Arena_Leave_Success));
		return true;
	}
	
	public void storeInv(Player p) {
		// The snapshot must be taken before the inventory is cleared and health and food are reset
		// below; otherwise the stored values would be the reset ones.
		players.add(p);
		p.setGameMode(GameMode.SURVIVAL);
		inventories.put(p.getUniqueId(), p.getInventory().getContents());
		armor.put(p.getUniqueId(), p.getInventory().getArmorContents());
		locations.put(p.getUniqueId(), p.getLocation());
		hp.put(p.getUniqueId(), p.getHealth());
		food.put(p.getUniqueId(), p.getFoodLevel());
		p.setHealth(p.getMaxHealth());
		p.setFoodLevel(20);
		p.getInventory().clear();
		// Passing null clears all armour slots.
		p.getInventory().setArmorContents(null);
		for (PotionEffect pe : p.getActivePotionEffects()) p.removePotionEffect(pe.getType());
	}
	
	/**
	 * Needs an earlier storeInv for this UUID; without one, hp.get returns null and unboxing it
	 * into setHealth throws NullPointerException.
	 */
	public void restoreInv(Player p) {
		players.remove(p);
		p.getInventory().setContents(inventories.get(p.getUniqueId()));
		p.getInventory().setArmorContents(armor.get(p.getUniqueId()));
		p.setHealth(hp.get(p.getUniqueId()));
		p.setFoodLevel(food.get(p.getUniqueId()));
		p.teleport(locations.get(p.getUniqueId()));
		for (PotionEffect pe : p.getActivePotionEffects()) p.removePotionEffect(pe.getType());
	}

	public ArrayList<Player> getPlayers() {
		return players;
	}

	public int getMinplayers() {
		return minplayers;
	}

	public String getOriginalThing() {
		return originalThing;
	}

	public void setOriginalThing(String originalThing) {
		this.originalThing = originalThing;
	}

	public ArrayList<Location> getSpawnpoint() {
		return spawnpoint;
	}

	public ArrayList<Location> getZombiepoint() {
		return zombiepoint;
	}

	public void setPlayers(ArrayList<Player> players) {
		this.players = players;
	}

	public void setMinplayers(int minplayers) {
		this.minplayers = minplayers;
	}

	public void setSpawnpoint(ArrayList<Location> spawnpoint) {
		this.spawnpoint = spawnpoint;
	}

	public void setZombiepoint(ArrayList<Location> zombiepoint) {
		this.zombiepoint = zombiepoint;
	}
	
	public Location getLobby() {
		return lobby;
	}
	
	public void setLobby(Location lobby) {
		this.lobby = lobby;
	}
	
	/**
	 * Expects exactly six parts separated by " , ": world, x, y, z, yaw, pitch, as whole numbers,
	 * e.g. "world , 10 , 64 , -5 , 90 , 0"; any other count returns null, and a decimal part
	 * throws NumberFormatException.
	 */
	public static Location stringToLocation(String key) {
		if (key == null) return null;
		String[] split = key.split(" , ");
		if (split.length == 6) {
			return new Location(Bukkit.getWorld(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]), Integer.parseInt(split[4]), Integer.parseInt(split[5]));
		}
		return null;
	}
	
	/**
	 * The int casts round toward zero, so x = -3.7 is saved as -3, not -4; yaw and pitch lose
	 * their fractions too.
	 */
	public static String locationToString(Location loc) {
		return loc.getWorld().getName() + " , " + (int) loc.getX() + " , " + (int) loc.getY() + " , " + (int) loc.getZ() + " , " + (int) loc.getYaw() + " , " + (int) loc.getPitch();
	}
	
	public String getName() {
		return name;
	}
	
}
