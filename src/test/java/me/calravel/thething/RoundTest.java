/*
 * Follows a round in arena a from countdown to end. One of three players becomes the Thing, each
 * player goes to a spawnpoint with the same kit, and zombies and monster eggs come over time. A
 * Thing's lethal hit infects a human while other lethal damage kills. The round ends when either
 * side is gone; then the arena is cleared and players restored.
 */
package me.calravel.thething;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class RoundTest extends PluginTest {

	private static Set<PotionEffectType> effects(Player player) {
		return player.getActivePotionEffects().stream().map(PotionEffect::getType).collect(Collectors.toSet());
	}

	@Test
	void aRoundCountsDownStartsWithOneThingAndSpawnsZombies() {
		setUpArena();
		joinAll();
		String start = run("wait 10");
		// Within wait 10 the countdown messages run from 9 down to 1.
		assertContains(start, "[bob] " + PREFIX + "Game starting in 9! seconds!", "[bob] " + PREFIX + "Game starting in 1! seconds!");
		assertEquals(1, things().size());
		Player thing = things().get(0);
		assertContains(start, "[" + thing.getName() + "] " + PREFIX + "You are §c§lThe Thing.");
		assertTrue(slot(thing, Material.INK_SACK) >= 0);
		for (Player human : humans()) {
			assertContains(start, "[" + human.getName() + "] " + PREFIX + "You are §a§la Survivor§6.");
			assertEquals(-1, slot(human, Material.INK_SACK));
		}
		// Each player takes a different spawnpoint of the three set at x 20, 21 and 22, arriving
		// at 20.5, 21.5 and 22.5.
		assertEquals(Set.of(20.5, 21.5, 22.5), server.players.values().stream().map(p -> p.getLocation().getX()).collect(Collectors.toSet()));
		for (Player player : server.players.values()) {
			for (Material item : List.of(Material.STONE_SWORD, Material.STONE_PICKAXE, Material.WORKBENCH, Material.LEATHER_CHESTPLATE)) {
				assertTrue(slot(player, item) >= 0, item.name());
			}
			assertEquals("§aSurvivor", player.getEquipment().getHelmet().getItemMeta().getDisplayName());
			// The Thing starts with the same kit, helmet and effects as the survivors; only its
			// ink sac sets it apart.
			assertEquals(Set.of(PotionEffectType.FAST_DIGGING, PotionEffectType.BLINDNESS), effects(player));
		}
		run("wait 11");
		Zombie zombie = (Zombie) server.world.getEntities().get(0);
		// The zombie appears at the zombiespawn set at x 30, arriving at 30.5.
		assertEquals(30.5, zombie.getLocation().getX());
		assertFalse(zombie.isBaby());
		assertEquals(Set.of(PotionEffectType.SLOW, PotionEffectType.DAMAGE_RESISTANCE),
				zombie.getActivePotionEffects().stream().map(PotionEffect::getType).collect(Collectors.toSet()));
		assertEquals(54, thing.getInventory().getItem(slot(thing, Material.MONSTER_EGG)).getDurability());
		run("wait 10");
		// Ten more gives a second zombie and a second egg.
		assertEquals(2, server.world.getEntities().size());
		assertEquals(2, thing.getInventory().getItem(slot(thing, Material.MONSTER_EGG)).getAmount());
	}

	@Test
	void aThingsLethalHitInfectsAHuman() {
		Player thing = startRound();
		Player human = humans().get(0);
		// 25 is more than a human's 20 health. From a Thing it infects instead of killing: no
		// perished message, health back to 20, and two Things.
		String hit = run("hit " + thing.getName() + " " + human.getName() + " 25");
		assertContains(hit, "[" + thing.getName() + "] " + PREFIX + "The victim has been infected!",
				"[" + human.getName() + "] " + PREFIX + "You are §c§lThe Thing.");
		assertFalse(hit.contains("perished"));
		assertEquals(2, things().size());
		assertEquals(20, human.getHealth());
		assertEquals("MHF_PigZombie", ((SkullMeta) human.getEquipment().getHelmet().getItemMeta()).getOwner());
		assertTrue(effects(human).containsAll(Set.of(PotionEffectType.SLOW, PotionEffectType.DAMAGE_RESISTANCE)));
	}

	@Test
	void anyOtherLethalDamageKillsAHuman() {
		startRound();
		Player human = humans().get(0);
		// The same damage from a fall kills: the human leaves the game, loses the kit and is back
		// at 20 health.
		assertContains(run("fall " + human.getName() + " 25"), "[" + human.getName() + "] " + PREFIX + human.getName() + " has perished.");
		assertFalse(TheThing.manager.isInGame(human));
		assertEquals(-1, slot(human, Material.STONE_SWORD));
		assertEquals(20, human.getHealth());
	}

	@Test
	void theHumansWinWhenNoThingIsLeftAndTheArenaIsCleared() {
		Player thing = startRound();
		Player human = humans().get(0);
		// The block placed during the round must be gone once the round ends.
		run("wait 11", "give " + human.getName() + " IRON_BLOCK", "hold " + human.getName() + " " + slot(human, Material.IRON_BLOCK),
				"place " + human.getName() + " 5 65 5");
		// The human kills the only Thing, so the Humans win and the original Thing is named.
		String end = run("hit " + human.getName() + " " + thing.getName() + " 25", "wait 1");
		String name = thing.getName();
		assertContains(end, PREFIX + name + " has perished. " + name + " was a Thing", PREFIX + "All the things have perished! The Humans win!",
				"[" + human.getName() + "] " + PREFIX + "Original Thing: " + name);
		assertFalse(end.contains("The Things win"));
		assertTrue(server.world.getEntities().isEmpty());
		assertEquals(Material.AIR, server.world.getBlockAt(5, 65, 5).getType());
		// The survivor ends at x 0.5 and no longer carries the kit.
		assertEquals(0.5, human.getLocation().getX());
		assertEquals(-1, slot(human, Material.STONE_SWORD));
	}

	@Test
	void theThingsWinWhenEveryPlayerIsAThing() {
		Player thing = startRound();
		// The Thing infects each remaining human in turn; after the wait the Things win and the
		// round ends for everyone.
		for (Player human : humans()) {
			run("hit " + thing.getName() + " " + human.getName() + " 25");
		}
		String end = run("wait 1");
		assertContains(end, PREFIX + "All the humans have perished! The Things win!");
		assertFalse(TheThing.manager.isInGame(thing));
	}
}
