/*
 * Runs an in-arena crafting shop: right-clicking with a workbench while in an arena opens a
 * 27-slot menu, and clicks inside that menu are treated as purchases. openCraftingBench fills the
 * menu with display copies of the configured items, each given a cost line, plus a fixed food
 * entry and a fixed sentinel entry. It records every copy in the static craftingItems map. onCraft
 * cancels each click in the menu and matches the fixed entries by display name and the other
 * entries through that map. It then charges with hasEnough followed by removeMaterial and hands
 * over the item.
 */
package me.calravel.thething.arena;

import java.util.HashMap;
import java.util.List;

import me.calravel.thething.Config;
import me.calravel.thething.LanguageSupport;
import me.calravel.thething.TheThing;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WorkbenchManager implements Listener {

	private TheThing plugin;
	
	public WorkbenchManager(TheThing plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onCraft(InventoryClickEvent event) {
		Player p = (Player)event.getWhoClicked();
		// The menu is recognised only by its title, the same language string openCraftingBench
		// gives it; clicks in any other inventory are ignored.
		if(event.getInventory().getName() != null && event.getInventory().getName().equals(TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Guis_Crafting_Title))) {
			// Cancelling keeps the display items from being taken out or moved, so the menu only
			// works as a set of buttons.
			event.setCancelled(true);
			if(event.getCurrentItem() == null) {
				return;
			} else if(event.getCurrentItem().getItemMeta() == null) {
				return;
			}
			ItemStack item = event.getCurrentItem();
			if(item.getItemMeta().getDisplayName() != null) {
				String tag = item.getItemMeta().getDisplayName();
				if(tag.equals(TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Guis_Crafting_Food_Title))) {
					// The price is one rotten flesh, matching the fixed "1" written into the menu
					// entry's lore. When the player cannot pay, no message is sent and control
					// falls through to the map lookup below.
					if(hasEnough(p, Material.ROTTEN_FLESH ,1)) {
						removeMaterial(p, Material.ROTTEN_FLESH, 1);
						ItemStack foodItem = new ItemStack(Material.APPLE);
						ItemMeta foodMeta = foodItem.getItemMeta();
						foodMeta.setDisplayName(TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Items_Food_Name));
						foodItem.setItemMeta(foodMeta);
						p.getInventory().addItem(foodItem);
						return;
					}
				} else if(tag.equals(TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Guis_Crafting_Sentinel_Title))) {
					if(hasEnough(p, Material.IRON_INGOT, 60)) {
						removeMaterial(p, Material.IRON_INGOT, 60);
						ItemStack sentinelItem = new ItemStack(Material.PUMPKIN);
						ItemMeta sentinelMeta = sentinelItem.getItemMeta();
						sentinelMeta.setDisplayName(TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Items_Sentinel_Name));
						sentinelItem.setItemMeta(sentinelMeta);
						p.getInventory().addItem(sentinelItem);
						return;
					}
				}
				// The clicked stack is found by ItemStack equality against the copies stored by
				// openCraftingBench. The mapped original is both the key for its price in
				// Config.getCraftingItems() and the item handed over, without the cost lore.
				if(craftingItems.containsKey(item) && hasEnough(p, Material.IRON_INGOT, Config.getCraftingItems().get(craftingItems.get(item)))) {
					removeMaterial(p, Material.IRON_INGOT, Config.getCraftingItems().get(craftingItems.get(item)));
					p.getInventory().addItem(craftingItems.get(item));
				}
			}
		}
	}
	
	/**
	 * Opens the shop when a player who is in an arena right-clicks air or a block with a workbench
	 * in hand; the event is cancelled so the workbench is not used normally.
	 */
	@EventHandler
	public void onItemUse(PlayerInteractEvent event) {
		if(event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Arena arena = TheThing.manager.getArena(event.getPlayer());
			if(arena == null) {
				return;
			}
			
			if(event.getPlayer().getItemInHand() == null) {
				return;
			}
			
			if(event.getPlayer().getItemInHand().getType() == Material.WORKBENCH) {
				event.setCancelled(true);
				openCraftingBench(event.getPlayer());
			}
		}
	}
	
	/**
	 * Maps each menu copy, cost lore included, to the configured item it was cloned from. It is
	 * filled by openCraftingBench and read by onCraft, and because it is static it is shared by
	 * all players.
	 */
	public static HashMap<ItemStack, ItemStack> craftingItems = new HashMap<ItemStack, ItemStack>();

	
	public static void openCraftingBench(Player p) {
		Inventory craftgui = Bukkit.createInventory(null, 27, TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Guis_Crafting_Title));
		for (ItemStack item : Config.getCraftingItems().keySet()) {
			// Working on a clone keeps the cost line off the configured item, which stays the map
			// value and the item given out.
			ItemStack itemToAdd = item.clone();
			int cost = Config.getCraftingItems().get(item);
			ItemMeta meta = itemToAdd.getItemMeta();
			List<String> lore = meta.getLore();
			// Every %cost% in the language string is replaced with the configured price, so a
			// price of 20 shows as 20.
			lore.add(TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Guis_Cost).replaceAll("%cost%", cost+""));
			meta.setLore(lore);
			itemToAdd.setItemMeta(meta);

			craftingItems.put(itemToAdd, item);
			craftgui.addItem(itemToAdd);
		}
		ItemStack foodItem = new ItemStack(Material.APPLE);
		ItemMeta foodMeta = foodItem.getItemMeta();
		foodMeta.setDisplayName(TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Guis_Crafting_Food_Title));
		List<String> foodLore = TheThing.languageManager.getLore(LanguageSupport.Languages.Guis_Crafting_Food_Lore);
		foodLore.add(TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Guis_Cost_Rotten_Flesh).replaceAll("%cost%", "1"));
		foodMeta.setLore(foodLore);
		foodItem.setItemMeta(foodMeta);
		
		ItemStack sentinelItem = new ItemStack(Material.PUMPKIN);
		ItemMeta sentinelMeta = sentinelItem.getItemMeta();
		sentinelMeta.setDisplayName(TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Guis_Crafting_Sentinel_Title));
		List<String> sentinelLore = TheThing.languageManager.getLore(LanguageSupport.Languages.Guis_Crafting_Sentinel_Lore);
		sentinelLore.add(TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Guis_Cost).replaceAll("%cost%", "60"));
		sentinelMeta.setLore(sentinelLore);
		sentinelItem.setItemMeta(sentinelMeta);
		
		craftgui.addItem(foodItem);
		craftgui.addItem(sentinelItem);
		p.openInventory(craftgui);
	}
	
	/**
	 * Adds up the amounts of matching stacks and returns as soon as the sum reaches the target.
	 * For 60 ingots held as two stacks of 32, it returns true at the second stack, where the sum
	 * is 64.
	 */
	private boolean hasEnough(Player p, Material mat, int amount) {
		int amt = 0;
		for (ItemStack item : p.getInventory()) {
			if(item == null) {
				continue;
			}
			if (item.getType().equals(mat)) {
				amt += item.getAmount();
				if (amt >= amount) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Takes out whole matching stacks until the amount is covered, then returns the excess. For 60
	 * ingots held as stacks of 32 and 64, amt goes 60, 28, -36. Both stacks are removed, and 36
	 * ingots are added back.
	 */
	private void removeMaterial(Player p, Material mat, int amount) {
		int amt = amount;
		for (ItemStack item : p.getInventory()) {
			if(item == null) {
				continue;
			}
			if (item.getType().equals(mat)) {
				amt -= item.getAmount();
				p.getInventory().removeItem(item);
				p.updateInventory();
				if(amt <= 0) {
					break;
				}
			}
		}	
		if(amt < 0) {
			p.getInventory().addItem(new ItemStack(mat, (amt*-1)));
		}
		p.updateInventory();

		
	}
	
}
