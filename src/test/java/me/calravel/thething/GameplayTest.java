/*
 * Checks what players can do inside arena a. It covers mining iron ore and which blocks break, the
 * Thing's switch between forms, buying items with iron at the crafting table, and the apple,
 * rotten flesh and pumpkin with their cooldowns. It also checks the locked crafting grid and
 * heads, and what Thing form keeps away. Most tests join bob alone, below the three players needed
 * to start; startRound gives a running round with one Thing instead.
 */
package me.calravel.thething;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Creature;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

class GameplayTest extends PluginTest {

	private Player bobInArena() {
		setUpArena();
		run("cmd bob /thething join a");
		return player("bob");
	}

	/**
	 * Items may sit in several stacks, so their sizes are summed over the whole inventory; empty
	 * slots come back null and are skipped.
	 */
	private static int amount(Player player, Material material) {
		int amount = 0;
		for (ItemStack item : player.getInventory()) {
			if (item != null && item.getType() == material) amount += item.getAmount();
		}
		return amount;
	}

	@Test
	void miningIronOreGivesAnIngotAndOnlyIronBlocksAndDoorsBreak() {
		Player bob = bobInArena();
		run("setblock 5 64 5 IRON_ORE", "setblock 6 64 6 STONE", "setblock 7 64 7 IRON_BLOCK");
		// Mined ore gives one ingot and turns to bedrock, stone is refused and left standing, and
		// an iron block breaks.
		assertContains(run("break bob 5 64 5"), "[bob] " + PREFIX + "Iron Collected");
		assertEquals(1, amount(bob, Material.IRON_INGOT));
		assertEquals(Material.BEDROCK, server.world.getBlockAt(5, 64, 5).getType());
		assertContains(run("break bob 6 64 6"), "[bob] " + PREFIX + "You can only break iron ores, doors and iron blocks");
		assertEquals(Material.STONE, server.world.getBlockAt(6, 64, 6).getType());
		run("break bob 7 64 7", "wait 10");
		assertEquals(Material.AIR, server.world.getBlockAt(7, 64, 7).getType());
		// After the wait the mined ore has turned back into iron ore.
		assertEquals(Material.IRON_ORE, server.world.getBlockAt(5, 64, 5).getType());
	}

	@Test
	void ironCollectedGoesToTheActionBarWithActionBarAPI() throws Exception {
		// With ActionBarAPI loaded the message goes to the action bar with its own formatting, and
		// not to chat.
		restart(ActionBarAPI.class);
		Player bob = bobInArena();
		String mined = run("setblock 5 64 5 IRON_ORE", "break bob 5 64 5");
		assertEquals("§6§lIron Collected", bob.getActionBar());
		assertFalse(mined.contains("[bob] " + PREFIX + "Iron Collected"));
	}

	@Test
	void theInkSacAndTheEyeOfEnderSwitchForms() {
		Player thing = startRound();
		// By wait 11 after the start the first zombie has spawned, and it is then made to target
		// the Thing.
		run("wait 11");
		Creature zombie = (Creature) server.world.getEntities().get(0);
		run("target " + zombie.getEntityId() + " " + thing.getName());
		assertEquals(thing, zombie.getTarget());
		// The ink sac turns the Thing into its form. It gets the skull helmet, the eye of ender
		// replaces the sac, SLOW replaces FAST_DIGGING, and the zombie loses its target. The eye
		// of ender undoes each of these.
		use(thing, Material.INK_SACK);
		assertEquals("MHF_PigZombie", ((SkullMeta) thing.getEquipment().getHelmet().getItemMeta()).getOwner());
		assertEquals(-1, slot(thing, Material.INK_SACK));
		assertTrue(slot(thing, Material.EYE_OF_ENDER) >= 0);
		assertTrue(thing.getActivePotionEffects().stream().anyMatch(e -> e.getType() == PotionEffectType.SLOW));
		assertFalse(thing.getActivePotionEffects().stream().anyMatch(e -> e.getType() == PotionEffectType.FAST_DIGGING));
		assertNull(zombie.getTarget());
		use(thing, Material.EYE_OF_ENDER);
		assertEquals("§aSurvivor", thing.getEquipment().getHelmet().getItemMeta().getDisplayName());
		assertEquals(-1, slot(thing, Material.EYE_OF_ENDER));
		assertTrue(slot(thing, Material.INK_SACK) >= 0);
		assertTrue(thing.getActivePotionEffects().stream().anyMatch(e -> e.getType() == PotionEffectType.FAST_DIGGING));
		assertFalse(thing.getActivePotionEffects().stream().anyMatch(e -> e.getType() == PotionEffectType.SLOW));
	}

	@Test
	void theCraftingTableSellsItemsForIron() {
		Player bob = bobInArena();
		run("give bob WORKBENCH");
		use(bob, Material.WORKBENCH);
		Inventory table = bob.getTopInventory();
		assertEquals("§aCrafting Table", table.getName());
		int chestplate = -1, sword = -1, food = -1, sentinel = -1;
		// The scan stops at the first empty slot, so the shop items are expected packed from slot
		// 0. A name that is not found leaves -1.
		for (int slot = 0; slot < table.getSize() && table.getItem(slot) != null; slot++) {
			String name = table.getItem(slot).getItemMeta().getDisplayName();
			if (name.equals("§aIron Chestplate")) chestplate = slot;
			if (name.equals("§aIron Sword")) sword = slot;
			if (name.equals("§aCraft Food")) food = slot;
			if (name.equals("§aCraft Sentinel")) sentinel = slot;
		}
		assertTrue(table.getItem(chestplate).getItemMeta().getLore().contains("§cCost: 10 Iron Ingots"));
		// With 12 ingots the chestplate at 10 leaves 2, which buys neither the sword nor, without
		// rotten flesh, the food.
		run("give bob IRON_INGOT 12", "click bob " + chestplate, "click bob " + sword, "click bob " + food);
		assertEquals("§aIron Chestplate", bob.getInventory().getItem(slot(bob, Material.IRON_CHESTPLATE)).getItemMeta().getDisplayName());
		assertEquals(2, amount(bob, Material.IRON_INGOT));
		assertEquals(-1, slot(bob, Material.IRON_SWORD));
		assertEquals(-1, slot(bob, Material.APPLE));
		// Food then takes only the flesh, since 2 plus 58 makes the 60 ingots the sentinel uses
		// up. A second sentinel from 128 leaves 68, again 60.
		run("give bob ROTTEN_FLESH", "click bob " + food, "give bob IRON_INGOT 58", "click bob " + sentinel);
		assertEquals("§aFood", bob.getInventory().getItem(slot(bob, Material.APPLE)).getItemMeta().getDisplayName());
		assertEquals(0, amount(bob, Material.ROTTEN_FLESH));
		assertEquals("§aPlace to summon a Sentinel", bob.getInventory().getItem(slot(bob, Material.PUMPKIN)).getItemMeta().getDisplayName());
		assertEquals(0, amount(bob, Material.IRON_INGOT));
		run("give bob IRON_INGOT 128", "click bob " + sentinel);
		assertEquals(68, amount(bob, Material.IRON_INGOT));
		// Buying does not take the item off the table.
		assertNotNull(table.getItem(chestplate));
	}

	@Test
	void theAppleHealsWithACooldownAndRottenFleshFeeds() {
		Player bob = bobInArena();
		bob.setHealth(10);
		run("give bob APPLE 2");
		use(bob, Material.APPLE);
		// One apple heals 6, from 10 to 16, and starts a 10-second cooldown. After 4 seconds 6
		// remain, and after 5 more 1 remains. One more second lets the next apple heal, capped at
		// 20.
		assertEquals(16, bob.getHealth());
		assertEquals(1, amount(bob, Material.APPLE));
		assertContains(run("wait 4", "use bob"), "[bob] " + PREFIX + "You need to wait 6 seconds before doing that again!");
		assertEquals(16, bob.getHealth());
		assertContains(run("wait 5", "use bob"), "You need to wait 1 seconds");
		run("wait 1", "use bob");
		assertEquals(20, bob.getHealth());
		bob.setFoodLevel(10);
		run("give bob ROTTEN_FLESH 2");
		use(bob, Material.ROTTEN_FLESH);
		// Rotten flesh feeds 2, from 10 to 12, and from 19 it stops at 20.
		assertEquals(12, bob.getFoodLevel());
		bob.setFoodLevel(19);
		run("use bob");
		assertEquals(20, bob.getFoodLevel());
	}

	@Test
	void thePumpkinSummonsAGolemThatDefendsItsMaker() {
		Player bob = bobInArena();
		run("cmd carol /thething join a", "give bob PUMPKIN 2");
		use(bob, Material.PUMPKIN);
		IronGolem golem = (IronGolem) server.world.getEntities().get(0);
		// A second pumpkin is refused during its 30-second cooldown, and no second golem appears.
		assertContains(run("use bob"), "[bob] " + PREFIX + "You need to wait 30 seconds before doing that again!");
		assertEquals(1, server.world.getEntities().size());
		run("target " + golem.getEntityId() + " bob");
		// The golem will not target bob, its maker, but turns on carol once she hits him.
		assertNull(golem.getTarget());
		run("hit carol bob 1");
		assertEquals(player("carol"), golem.getTarget());
	}

	@Test
	void inGameTheCraftingGridAndHeadsAreLocked() {
		Player bob = bobInArena();
		run("give bob SKULL_ITEM", "give bob STONE");
		// In game, crafting is refused and the stone is kept. A click on the skull's slot is
		// cancelled, while a click on another slot is not.
		assertContains(run("craft bob STONE"), "[bob] " + PREFIX + "You can't use the crafting grid in game!");
		assertEquals(1, amount(bob, Material.STONE));
		assertContains(run("click bob " + slot(bob, Material.SKULL_ITEM)), "(InventoryClickEvent cancelled)");
		assertFalse(run("click bob " + slot(bob, Material.STONE)).contains("cancelled"));
		run("cmd bob /thething leave", "craft bob STONE");
		assertEquals(1, amount(bob, Material.STONE));
	}

	@Test
	void thingFormKeepsZombiesAndOtherThingsOff() {
		Player thing = startRound();
		Player human = humans().get(0);
		// The 25-damage hit infects the first human, so humans() is read again below and the
		// zombie is aimed at the remaining human.
		run("wait 11", "hit " + thing.getName() + " " + human.getName() + " 25");
		String zombie = String.valueOf(server.world.getEntities().get(0).getEntityId());
		use(thing, Material.INK_SACK);
		assertContains(run("target " + zombie + " " + thing.getName()), "(EntityTargetEvent cancelled)");
		run("target " + zombie + " " + humans().get(0).getName(), "hit " + zombie + " " + thing.getName() + " 5");
		// The zombie's hit leaves the Thing at full health, and the zombie ends with no target.
		assertEquals(20, thing.getHealth());
		assertNull(((Creature) server.world.getEntities().get(0)).getTarget());
		// A Thing hitting the zombie is refused, and the zombie keeps its 20 health.
		assertContains(run("hit " + thing.getName() + " " + zombie + " 5"), "[" + thing.getName() + "] " + PREFIX
				+ "You can only damage other players while in the Thing's form!", "ZOMBIE " + zombie + " has 20.0 health");
		// human was infected above, so this is one Thing hitting another, and the event is
		// cancelled.
		String fight = run("hit " + human.getName() + " " + thing.getName() + " 5");
		assertContains(fight, "[" + human.getName() + "] " + PREFIX + "You can only damage other players", "(EntityDamageByEntityEvent cancelled)");
	}
}
