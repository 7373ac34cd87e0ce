/*
 * Enforces the game rules for players inside an arena by reacting to Bukkit events: commands
 * outside an allowed list are blocked, damage is blocked before the arena starts, iron ore yields
 * ingots and grows back, and lethal damage becomes removal from the arena or infection.
 * Right-clicked items trigger abilities, crafting is denied, and placed blocks are recorded in the
 * arena. The golemmakers map links state across handlers: onItemUse fills it when a golem spawns,
 * onMobTarget reads it to spare the owner, and onDamage reads it to turn golems on whoever hits
 * the owner. The damage handlers have different priorities and each returns early on an
 * already-cancelled event, so a handler that cancels stops the later ones from acting.
 */
package me.calravel.thething.arena;

import java.util.HashMap;
import java.util.UUID;

import me.calravel.thething.ActionBarAPIManager;
import me.calravel.thething.Config;
import me.calravel.thething.Cooldown;
import me.calravel.thething.LanguageSupport;
import me.calravel.thething.TheThing;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class GameListener implements Listener {

	/**
	 * Gives the handlers the arena manager, the language manager, the chat prefix and the action
	 * bar flag.
	 */
	public TheThing plugin;

	/**
	 * Maps each golem spawned from a pumpkin to the UUID of the player who spawned it.
	 */
	private HashMap<IronGolem, UUID> golemmakers = new HashMap<IronGolem, UUID>();

	public GameListener(TheThing plugin) {

		this.plugin = plugin;

	}

	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent event) {

		Arena arena = plugin.manager.getArena(event.getPlayer());
		
		if(arena == null)
			return;
		
		// Only the first word is compared, and it still carries its leading slash, so "/msg bob
		// hi" is checked as "/msg".
		if (Config.getAllowedCommands().contains(event.getMessage().split(" ")[0]))
			return;

		event.setCancelled(true);
		event.getPlayer().sendMessage(plugin.languageManager.parseFirstString(LanguageSupport.Languages.Misc_Game_Command_Denied));
	}

	@EventHandler
	public void lobbyProtection(EntityDamageEvent event) {

		if (!(event.getEntity() instanceof Player))
			return;

		Player p = (Player) event.getEntity();

		// The arena below is used without a null check, so this relies on isInGame being true only
		// when getArena returns an arena.
		if (!plugin.manager.isInGame(p))
			return;

		Arena arena = plugin.manager.getArena(p);

		if (!arena.isStarted) {
			event.setCancelled(true);
		}

	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {

		// Breaks that another listener has already cancelled get no ingot and no message.
		if (event.isCancelled())
			return;

		// check if he's in arena
		Arena arena = plugin.manager.getArena(event.getPlayer());

		if (arena == null)
			return;

		Player p = event.getPlayer();

		// check what block is broken
		if (event.getBlock().getType() == Material.IRON_ORE) {
			// The ore becomes bedrock and the break is cancelled, so the block drops nothing and
			// cannot be mined again until the task below restores it.
			event.getBlock().setType(Material.BEDROCK);
			event.setCancelled(true);

			p.getInventory().addItem(new ItemStack(Material.IRON_INGOT));
			// Uses the action bar when that API is available, and falls back to a chat message
			// otherwise.
			if (!plugin.actionBarApiPresent) {
				p.sendMessage(plugin.prefix + plugin.languageManager.parseFirstString(LanguageSupport.Languages.Misc_Game_Iron_Collected));
			} else {
				ActionBarAPIManager.sendActionBar(p, ChatColor.GOLD + "" + ChatColor.BOLD + plugin.languageManager.parseFirstString(LanguageSupport.Languages.Misc_Game_Iron_Collected));
			}
			p.updateInventory();

			// restore the ore after 10 seconds
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

				@Override
				public void run() {
					// Loads the block's chunk first so the ore is restored even if the chunk was
					// unloaded during the 200-tick (10 second) wait.
					if (!event.getBlock().getChunk().isLoaded())
						event.getBlock().getChunk().load();
					event.getBlock().setType(Material.IRON_ORE);
				}

			}, 200L);

		} else if (!isPlaceableBreakable(event.getBlock().getType())) {
			// Every block that isPlaceableBreakable rejects is protected while the player is in an
			// arena.
			event.setCancelled(true);
			p.sendMessage(plugin.prefix + plugin.languageManager.parseFirstString(LanguageSupport.Languages.Misc_Game_Cannot_Break));
		}

	}

	public boolean isPlaceableBreakable(Material mat) {

		// Matches on the material name, so any type ending in DOOR counts, for example IRON_DOOR
		// or TRAP_DOOR.
		if (mat == Material.IRON_BLOCK || mat.toString().endsWith("DOOR"))
			return true;

		return false;
	}

	/**
	 * Runs at HIGHEST, after the HIGH handlers, so when onHumanDieToThing has already cancelled a
	 * killing hit to infect the player, this returns early and does not remove them.
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onHumanDie(EntityDamageEvent event) {
		
		if(event.isCancelled()) { return; }

		// check player
		if (!(event.getEntity() instanceof Player))
			return;

		Player p = (Player) event.getEntity();

		// check if in game
		if (!plugin.manager.isInGame(p))
			return;

		// get arena
		Arena arena = plugin.manager.getArena(p);

		// check if player will die from this event
		if (p.getHealth() - event.getFinalDamage() > 0)
			return;

		// check if its a human
		if (arena.things.contains(p.getUniqueId()))
			return;

		// Cancelling keeps the player alive, so a death in the game means leaving the arena
		// instead of respawning.
		event.setCancelled(true);

		arena.broadcast(plugin.languageManager.parseFirstString(LanguageSupport.Languages.Misc_Arena_Death_Broadcast).replaceAll("%player%", p.getName()));

		arena.removePlayer(p);

	}

	@EventHandler(priority=EventPriority.HIGH)
	public void onHumanDieToThing(EntityDamageByEntityEvent event) {
		
		if(event.isCancelled()) { return; }

		// check if someone is being damaged
		if (!(event.getEntity() instanceof Player))
			return;

		// check if someone else is in this
		if (!(event.getDamager() instanceof Player))
			return;

		Player p = (Player) event.getEntity();
		Player damager = (Player) event.getDamager();

		// check if someone is in game
		if (!plugin.manager.isInGame(p) || !plugin.manager.isInGame(damager)) {
			// check if any is in game. if some is then stop.
			if (plugin.manager.isInGame(p) || plugin.manager.isInGame(damager))
				event.setCancelled(true);
			return;
		}

		// check if both are in the same arena
		Arena arena = plugin.manager.getArena(p);
		Arena damagerArena = plugin.manager.getArena(damager);
		// Players in different arenas cannot damage each other.
		if (!arena.equals(damagerArena)) {
			event.setCancelled(true);
			return;
		}

		// check if human is a thing
		if (arena.things.contains(p.getUniqueId()))
			return;

		// check if its a thing
		if (!arena.things.contains(damager.getUniqueId()))
			return;

		// check if human will die from this event
		if (p.getHealth() - event.getFinalDamage() > 0)
			return;

		// stop event
		event.setCancelled(true);

		// convert human to thing
		damager.sendMessage(plugin.prefix + plugin.languageManager.parseFirstString(LanguageSupport.Languages.Misc_Game_Thing_Infect_Success));
		// The victim joins the arena's things before convertToThing runs.
		arena.things.add(p.getUniqueId());

		// Both effects last 40 ticks, which is 2 seconds, while the player is being converted.
		p.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 20 * 2, 4));
		p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20 * 2, 3));
		p.sendMessage(plugin.prefix + plugin.languageManager.parseFirstString(LanguageSupport.Languages.Instructions_Thing));
		p.sendMessage(plugin.prefix + plugin.languageManager.parseFirstString(LanguageSupport.Languages.Objectives_Thing));

		Arena.convertToThing(p);

	}

	@EventHandler(priority=EventPriority.HIGH)
	public void onThingDie(EntityDamageEvent event) {
		
		if(event.isCancelled()) { return; }

		// check player
		if (!(event.getEntity() instanceof Player))
			return;

		Player p = (Player) event.getEntity();

		// check if in game
		if (!plugin.manager.isInGame(p))
			return;

		// get arena
		Arena arena = plugin.manager.getArena(p);

		// check if player will die from this event
		if (p.getHealth() - event.getFinalDamage() > 0)
			return;

		// check if its a thing
		if (!arena.things.contains(p.getUniqueId()))
			return;

		// The thing leaves the arena instead of dying.
		event.setCancelled(true);

		arena.broadcast(plugin.languageManager.parseFirstString(LanguageSupport.Languages.Misc_Arena_Thing_Death_Broadcast).replaceAll("%player%", p.getName()));

		arena.removePlayer(p);

	}

	@EventHandler
	public void onClick(InventoryClickEvent event) {

		// The cast assumes that whoever clicked is a Player.
		Player p = (Player) event.getWhoClicked();
		if (event.getCurrentItem() == null)
			return;

		Arena arena = plugin.manager.getArena(p);
		if (arena != null) {
			ItemStack item = event.getCurrentItem();
			// Skull items cannot be moved in the inventory while the player is in an arena.
			if (item.getType() == Material.SKULL_ITEM)
				event.setCancelled(true);
		}

	}

	@EventHandler
	public void onItemUse(PlayerInteractEvent event) {

		// Only right-clicks, in the air or on a block, trigger an item ability.
		if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK)
			return;

		Arena arena = plugin.manager.getArena(event.getPlayer());
		if (arena == null)
			return;

		if (event.getPlayer().getItemInHand() == null)
			return;

		if (event.getPlayer().getItemInHand().getType() == Material.INK_SACK) {

			event.setCancelled(true);
			// Ink sacks call convertToThing and eyes of ender call convertToSurvivor, and both
			// interactions are cancelled.
			Arena.convertToThing(event.getPlayer());

		} else if (event.getPlayer().getItemInHand().getType() == Material.EYE_OF_ENDER) {

			event.setCancelled(true);
			Arena.convertToSurvivor(event.getPlayer());

		} else if (event.getPlayer().getItemInHand().getType() == Material.APPLE) {

			// While the "heal" cooldown is running the apple is not consumed and the player is
			// told the time left.
			if (Cooldown.isInCooldown(event.getPlayer().getUniqueId(), "heal")) {
				event.setCancelled(true);
				event.getPlayer().sendMessage(plugin.prefix + plugin.languageManager.parseFirstString(LanguageSupport.Languages.Misc_Game_Cooldown)
						.replaceAll("%cooldown%", Cooldown.getTimeLeft(event.getPlayer().getUniqueId(), "heal") + ""));

				return;
			}
			removeMaterial(event.getPlayer(), Material.APPLE, 1);

			// Heals 6 health, capped at the maximum: at 17 of 20, 23 would exceed 20, so health is
			// set to 20.
			if (event.getPlayer().getHealth() + 6 > event.getPlayer().getMaxHealth())
				event.getPlayer().setHealth(event.getPlayer().getMaxHealth());
			else
				event.getPlayer().setHealth(event.getPlayer().getHealth() + 6);

			// The cooldown starts after the heal, under the same "heal" key that the check above
			// uses.
			Cooldown c = new Cooldown(event.getPlayer().getUniqueId(), "heal", 10);
			c.start();

		} else if (event.getPlayer().getItemInHand().getType() == Material.PUMPKIN) {

			if (Cooldown.isInCooldown(event.getPlayer().getUniqueId(), "spawn")) {
				event.setCancelled(true);
				event.getPlayer().sendMessage(plugin.prefix + plugin.languageManager.parseFirstString(LanguageSupport.Languages.Misc_Game_Cooldown)
						.replaceAll("%cooldown%", Cooldown.getTimeLeft(event.getPlayer().getUniqueId(), "spawn") + ""));
				return;
			}
			removeMaterial(event.getPlayer(), Material.PUMPKIN, 1);

			// The golem spawns at the player's location and is added to arena.entities and to
			// golemmakers, so onMobTarget and onDamage can find its maker.
			IronGolem golem = (IronGolem) event.getPlayer().getWorld().spawnEntity(event.getPlayer().getLocation(), EntityType.IRON_GOLEM);

			arena.entities.add(golem);

			Cooldown c = new Cooldown(event.getPlayer().getUniqueId(), "spawn", 30);
			c.start();

			golemmakers.put(golem, event.getPlayer().getUniqueId());

		} else if (event.getPlayer().getItemInHand().getType() == Material.ROTTEN_FLESH) {

			// Rotten flesh adds 2 food, capped at 20: at 19 the food level becomes 20.
			removeMaterial(event.getPlayer(), Material.ROTTEN_FLESH, 1);

			if (event.getPlayer().getFoodLevel() + 2 > 20)
				event.getPlayer().setFoodLevel(20);
			else
				event.getPlayer().setFoodLevel(event.getPlayer().getFoodLevel() + 2);

		}

	}

	@EventHandler
	public void onCraftAttempt(CraftItemEvent event) {

		// Only the first viewer decides whether the craft is blocked, and the cast assumes that
		// viewer is a Player.
		Player p = (Player) event.getViewers().get(0);
		Arena arena = plugin.manager.getArena(p);
		if (arena != null) {
			event.setCancelled(true);

			for (HumanEntity viewer : event.getViewers())
				((Player) viewer).sendMessage(plugin.prefix + plugin.languageManager.parseFirstString(LanguageSupport.Languages.Misc_Game_Cannot_Craft));
		}

	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		
		if(event.isCancelled()) { return; }

		// check if he's in arena
		Arena arena = plugin.manager.getArena(event.getPlayer());

		if (arena == null)
			return;

		// Stores the placed block's location in the arena's blocksplaced collection.
		arena.blocksplaced.add(event.getBlock().getLocation());

	}

	@EventHandler
	public void onMobTarget(EntityTargetEvent event) {

		if (!(event.getTarget() instanceof Player))
			return;

		Player p = (Player) event.getTarget();

		// A golem never targets the player who spawned it, and this check runs before the arena
		// check.
		if (golemmakers.containsKey(event.getEntity()))
			if (golemmakers.get(event.getEntity()).equals(p.getUniqueId()))
				event.setCancelled(true);

		Arena arena = plugin.manager.getArena(p);

		if (arena == null)
			return;

		if (!arena.things.contains(p.getUniqueId()))
			return;

		// Zombies ignore things only while those players are in thing mode.
		if (!Arena.isInTheThingMode(p))
			return;

		if (event.getEntity() instanceof Zombie)
			event.setCancelled(true);

	}

	@EventHandler
	public void onDamage(EntityDamageByEntityEvent event) {

		// Runs at normal priority, ahead of the HIGH and HIGHEST damage handlers, so a hit it
		// cancels is ignored by them.
		if (event.getEntity() instanceof Player && event.getDamager() instanceof Player) {
			// two players
			Player victim = (Player) event.getEntity();
			Player damager = (Player) event.getDamager();

			// check if they are in the same arena
			Arena victimArena = plugin.manager.getArena(victim);
			Arena damagerArena = plugin.manager.getArena(damager);

			if (victimArena == null || damagerArena == null)
				return;

			// The two arenas are compared by name.
			if (victimArena.getName().equals(damagerArena.getName())) {

				if (!Arena.isInTheThingMode(victim)) {

					// When a player who is not in thing mode is hit, every golem that player
					// spawned is set to target the attacker.
					if (this.golemmakers.containsValue(victim.getUniqueId())) {

						for (IronGolem golem : this.golemmakers.keySet()) {
							if (this.golemmakers.get(golem).equals(victim.getUniqueId())) {

								golem.setTarget(damager);

							}
						}

					}

				}

				// Two players in thing mode cannot damage each other.
				if (Arena.isInTheThingMode(victim) && Arena.isInTheThingMode(damager)) {

					event.setCancelled(true);
					damager.sendMessage(
							plugin.prefix + plugin.languageManager.parseFirstString(LanguageSupport.Languages.Misc_Game_Thing_Can_Only_Damage_Players));

				}

			}

		} else if (event.getDamager() instanceof Player) {
			// damager is a player
			Player p = (Player) event.getDamager();

			if (Arena.isInTheThingMode(p)) {

				if (event.getEntity() instanceof Zombie) {
					p.sendMessage(plugin.prefix + plugin.languageManager.parseFirstString(LanguageSupport.Languages.Misc_Game_Thing_Can_Only_Damage_Players));
					// A player in thing mode deals zero damage to zombies, but the hit event is
					// not cancelled.
					event.setDamage(0);

				}

			}

		} else if (event.getEntity() instanceof Player) {
			// entity is a player

			Player p = (Player) event.getEntity();

			if (Arena.isInTheThingMode(p)) {

				if (event.getDamager() instanceof Zombie) {

					Zombie z = (Zombie) event.getDamager();
					// Clears the zombie's target and cancels the hit, so zombies leave players in
					// thing mode alone.
					z.setTarget(null);
					event.setCancelled(true);

				}

			}

		}

	}

	/**
	 * Removes whole matching stacks until at least amount items are gone, then hands back the
	 * surplus.
	 */
	private void removeMaterial(Player p, Material mat, int amount) {

		int amt = amount;

		for (ItemStack item : p.getInventory()) {
			if (item != null) {
				if (item.getType().equals(mat)) {

					amt -= item.getAmount();
					// The whole stack is removed: asking for 1 from a stack of 5 makes amt 1 - 5 =
					// -4, and the loop stops.
					p.getInventory().removeItem(item);

					p.updateInventory();
					if (amt <= 0)
						break;
				}
			}
		}

		// give back what was removed beyond the requested amount
		if (amt < 0)
			p.getInventory().addItem(new ItemStack(mat, amt * -1));

		// In the example above, amt is -4, so a stack of 4 is given back and the net loss is 1.
		p.updateInventory();

	}

}
