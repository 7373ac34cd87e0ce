/*
 * Checks joining and leaving arena a. Joining resets a player's inventory, health, food and
 * effects and sends them to the lobby; leaving gives back the inventory, health, food and place
 * held before. A full or started arena refuses joins, only allowed commands run in game, and no
 * damage is taken before the round starts.
 */
package me.calravel.thething;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class JoinLeaveTest extends PluginTest {

	/** bob, hurt and hungry, carries apples at 5 64 5 and joins arena a. */
	private String bobJoins() {
		setUpArena();
		// The fall takes bob to 15 health and he stands at x 5: the values leaving must give back.
		run("give bob APPLE 3", "fall bob 5", "move bob 5 64 5");
		player("bob").setFoodLevel(10);
		player("bob").addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 100, 1));
		return run("cmd bob /thething JOIN A");
	}

	@Test
	void joinStoresThePlayerAndSendsThemToTheLobby() {
		assertContains(bobJoins(), "[bob] " + PREFIX + "Joined arena!",
				"[bob] " + PREFIX + "1 players are in the game! At least 3 players needed to start!");
		Player bob = player("bob");
		assertNull(bob.getInventory().getItem(0));
		assertEquals(20, bob.getHealth());
		assertEquals(20, bob.getFoodLevel());
		assertTrue(bob.getActivePotionEffects().isEmpty());
		// The lobby was set at x 10, and the player arrives at 10.5.
		assertEquals(10.5, bob.getLocation().getX());
	}

	@Test
	void leaveRestoresThePlayer() {
		bobJoins();
		assertContains(run("cmd bob /thething leave"), "[bob] " + PREFIX + "Leaving Arena...");
		Player bob = player("bob");
		assertEquals(3, bob.getInventory().getItem(0).getAmount());
		assertEquals(15, bob.getHealth());
		assertEquals(10, bob.getFoodLevel());
		assertEquals(5, bob.getLocation().getX());
	}

	@Test
	void joinIsRefusedWhenTheArenaIsFullOrStarted() {
		setUpArena();
		run("connect dave");
		// Three players fill the arena. After the countdown carol leaves, but dave is still
		// refused because the round has started.
		joinAll();
		assertContains(run("cmd dave /thething join a"), "[dave] " + PREFIX + "Arena is full!");
		run("wait 10", "cmd carol /thething leave");
		assertContains(run("cmd dave /thething join a"), "[dave] " + PREFIX + "Arena has already started!");
		assertFalse(TheThing.manager.isInGame(player("dave")));
	}

	@Test
	void inGameOnlyAllowedCommandsRun() {
		bobJoins();
		String blocked = run("cmd bob /spawn");
		assertContains(blocked, "[bob] You can only use TheThing commands in the game!");
		// The blocked command never reaches the server, so no Unknown command follows; after
		// leaving, it does.
		assertFalse(blocked.contains("Unknown command"));
		assertContains(run("cmd bob /thething leave"), "[bob] " + PREFIX + "Leaving Arena...");
		assertContains(run("cmd bob /spawn"), "[bob] Unknown command.");
	}

	@Test
	void playersTakeNoDamageBeforeTheRoundStarts() {
		setUpArena();
		joinAll();
		run("fall bob 5");
		assertEquals(20, player("bob").getHealth());
		run("wait 10", "fall bob 5");
		// A fall of 5 costs nothing during the countdown; once the round has started the same fall
		// takes 20 down to 15.
		assertEquals(15, player("bob").getHealth());
	}
}
