/*
 * Checks arena setup from start to removal. It covers creating an arena, storing its warps until
 * it loads, deleting it so that it stops and stays gone after a restart, and the checks each
 * command makes on permission, sender, usage and arena name. Signs that join and leave arenas are
 * covered too. Each test drives the server with console lines, then checks the printed text,
 * arenas.yml or player state.
 */
package me.calravel.thething;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class ArenaSetupTest extends PluginTest {

	@Test
	void createAnnouncesANewArena() {
		run("connect alice op");
		assertContains(run("cmd alice /thething create New"),
				"[alice] §aArena New created! Do /thething setwarp to setup the arena!");
	}

	@Test
	void setwarpStoresTheWarpsAndLoadsTheArenaOnceComplete() {
		// setUpArena sets one lobby, three spawnpoints and one zombiespawn. The arena reports
		// nothing remaining and loads once the last warp is stored, in the same run and without a
		// restart.
		assertContains(setUpArena(), "[alice] §6Remaining settings needed: zombiespawn | spawnpoints | \n",
				"Total: 3", "[alice] §6Remaining settings needed: None! Arena is ready for use", "[TheThing] loaded arena a");
		FileConfiguration arenas = YamlConfiguration.loadConfiguration(ARENAS);
		// Each warp is stored as one comma-separated string: the world name, the block
		// coordinates, then two zeros. Spawnpoints and zombiespawns are lists of such strings.
		assertEquals("world , 10 , 64 , 10 , 0 , 0", arenas.getString("a.lobby"));
		assertEquals(List.of("world , 30 , 64 , 30 , 0 , 0"), arenas.getStringList("a.zombiespawns"));
		assertEquals(3, arenas.getStringList("a.spawnpoints").size());
		// The stored minplayers is expected to be 3, as many as the spawnpoints set.
		assertEquals(3, arenas.getInt("a.minplayers"));
		assertContains(run("cmd bob /thething join a"), "[bob] " + PREFIX + "Joined arena!");
	}

	@Test
	void deleteStopsTheArenaAndItStaysGoneAfterARestart() throws Exception {
		setUpArena();
		run("give bob APPLE", "cmd bob /thething join a");
		// The arena was set up as A, joined as a and deleted as A, so the commands match names
		// without regard to case. Deleting it throws bob out and gives back the apple he carried
		// before joining.
		assertContains(run("thething delete A"), "§cArena A has been deleted.", "[bob] " + PREFIX + "Leaving Arena...");
		assertEquals(Material.APPLE, player("bob").getInventory().getItem(0).getType());
		// After the restart bob must connect again, since the server is new. The arena must be
		// absent both from the plugin and from arenas.yml, so deletion reached the file.
		restart();
		run("connect bob");
		assertContains(run("cmd bob /thething join a"), "[bob] §c§cArena, a doesn't exist.");
		assertFalse(YamlConfiguration.loadConfiguration(ARENAS).isSet("a"));
	}

	@Test
	void commandsCheckPermissionSenderUsageAndArenaName() {
		setUpArena();
		String denied = "[bob] §cYou have insufficient permissions!";
		assertContains(run("cmd bob /thething create B"), denied);
		assertContains(run("cmd bob /thething setwarp B lobby"), denied);
		assertContains(run("cmd bob /thething delete A"), denied);
		// create and setwarp refuse the console, while delete is accepted from it below.
		assertContains(run("thething create B"), "Only players can use this command.");
		assertContains(run("thething setwarp B lobby"), "Only players can use this command.");
		assertContains(run("cmd alice /thething create"), "[alice] §cUsage: /thething create [arenaname]");
		assertContains(run("cmd alice /thething setwarp A"), "[alice] §cUsage: /thething setwarp [arenaname] [lobby,spawnpoint,zombiespawn]");
		assertContains(run("cmd alice /thething delete"), "[alice] §cUsage: /thething delete [arenaname]");
		assertContains(run("cmd alice /thething join"), "[alice] §cUsage: /thething join [arenaname]");
		// Lower-case a collides with the existing A, so create also compares names without case.
		assertContains(run("cmd alice /thething create a"), "[alice] That arena already exists!");
		assertContains(run("thething delete B"), "§cThe arena, B doesn't exist!");
		assertContains(run("cmd alice /thething join B"), "[alice] §c§cArena, B doesn't exist.");
		assertContains(run("cmd alice /thething leave"), "[alice] " + PREFIX + "§c§cYou're not in game!");
	}

	@Test
	void signsJoinAndLeaveArenas() {
		setUpArena();
		// A first line of the plugin name is accepted in either case. A sign naming an unknown
		// arena warns its writer and is rewritten as invalid.
		String written = run("sign alice 1 64 1 [TheThing]|a", "sign alice 2 64 1 [thething]|leave",
				"sign alice 3 64 1 [TheThing]|nowhere", "wait 1");
		assertContains(written, "[alice] §cThe arena specified does not exist.");
		assertContains(run("block 1 64 1"), "WALL_SIGN: §9[§cTheThing§9] | a | §7Click to | §7join");
		assertContains(run("block 2 64 1"), "WALL_SIGN: §9[§cTheThing§9] | §7Click to | §7leave | ");
		assertContains(run("block 3 64 1"), "WALL_SIGN: §9[§cTheThing§9] | §cINVALID |  | ");
		assertContains(run("use bob 1 64 1"), "[bob] " + PREFIX + "Joined arena!");
		assertContains(run("use bob 2 64 1"), "[bob] " + PREFIX + "Leaving Arena...");
		// Deleting the arena leaves its join sign in place; using it afterwards reports that the
		// arena is gone.
		run("thething delete a");
		assertContains(run("use bob 1 64 1"), "[bob] " + PREFIX + "§cThe arena represented by this sign does not exist!");
	}
}
