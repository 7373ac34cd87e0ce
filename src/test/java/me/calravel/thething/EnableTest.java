/*
 * Checks what enabling the plugin does with its files. Defaults are written to config.yml and
 * lang.yml, only complete arenas are loaded, and bad config entries are logged and skipped. Edited
 * messages take effect after a restart, and an unparsable language file disables the plugin. It
 * also checks help output by permission, and that stopping the server ends each arena and gives
 * players their items back. Files are edited and then a restart follows, because the plugin reads
 * them when enabled.
 */
package me.calravel.thething;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import me.calravel.thething.LanguageSupport.Languages;

class EnableTest extends PluginTest {

	@Test
	void enableWritesDefaultsAndLoadsOnlyCompleteArenas() throws Exception {
		// Full has every setting but half has only a lobby, so only Full loads, and the manager
		// keys it by its lower-case name.
		Files.writeString(ARENAS.toPath(), "Full:\n  lobby: world , 1 , 64 , 1 , 0 , 0\n  minplayers: 3\n"
				+ "  spawnpoints: ['world , 2 , 64 , 2 , 0 , 0']\n  zombiespawns: ['world , 3 , 64 , 3 , 0 , 0']\n"
				+ "half:\n  lobby: world , 1 , 64 , 1 , 0 , 0\n");
		// Loading ActionBarAPI next to the plugin makes it log that support is on.
		String log = restart(ActionBarAPI.class);
		assertContains(log, "[TheThing] loaded arena Full", "[TheThing] Arena half is not properly set/is corrupted! Ignoring...",
				"ActionBarAPI found, enabling ActionBarAPI support");
		assertEquals(List.of("full"), List.copyOf(TheThing.manager.arenas.keySet()));
		FileConfiguration config = YamlConfiguration.loadConfiguration(CONFIG);
		for (String key : List.of("zombie-spawn-delay", "time-for-thing-monster-egg", "time-before-game-start", "allowed-commands",
				"potioneffects.starting", "potioneffects.thing", "potioneffects.human", "crafting-items")) {
			assertTrue(config.isSet(key), key);
		}
		FileConfiguration lang = YamlConfiguration.loadConfiguration(LANG);
		// Each Languages constant is written as a one-element list holding its default text.
		for (Languages key : Languages.values()) {
			assertEquals(List.of(key.getDefault()), lang.getStringList(key.name()));
		}
	}

	@Test
	void badConfigEntriesAreLoggedAndSkipped() throws Exception {
		FileConfiguration config = YamlConfiguration.loadConfiguration(CONFIG);
		// Tracing the six entries: the first four are rejected (no amount, a bad separator, the
		// unknown material NOPE, and x as amount). The fifth is kept despite an unknown
		// enchantment name, a malformed DURABILITY:x and a bare cost word, so it keeps DAMAGE_ALL
		// 2, cost 4 and its name. APPLE has no cost and is kept at 0 with a warning, leaving two
		// items.
		config.set("crafting-items", List.of("IRON_SWORD", "IRON_SWORD:x,1 cost:1", "NOPE,1 cost:1", "IRON_SWORD,x cost:1",
				"IRON_SWORD,1 cost:4 DAMAGE_ALL:2 sharpness:2 DURABILITY:x cost name:&aBlade", "APPLE,1 name:Free"));
		// Only FAST_DIGGING,2,1 passes: SPEEDY is no effect type, x is no number, and
		// FAST_DIGGING,1 has one field too few.
		config.set("potioneffects.human", List.of("SPEEDY,10,1", "FAST_DIGGING,x,1", "FAST_DIGGING,1", "FAST_DIGGING,2,1"));
		config.save(CONFIG);
		assertContains(restart(), "The crafting-item, IRON_SWORD is in the wrong format!",
				"The crafting-item, IRON_SWORD:x,1 cost:1 is in the wrong format!", "The material, NOPE does not exist.",
				"The crafting-item, IRON_SWORD,x cost:1 is in the wrong format!", "No such enchantment, sharpness",
				"'s enchantment, DURABILITY:x is in the wrong format!", "'s enchantment, cost is in the wrong format!",
				"An item's cost is 0!", "The potioneffecttype, SPEEDY does not exist!",
				"The potioneffect, FAST_DIGGING,x,1 is in the wrong format!", "The potioneffect, FAST_DIGGING,1 is in the wrong format!");
		Map<ItemStack, Integer> items = Config.getCraftingItems();
		assertEquals(2, items.size());
		for (Map.Entry<ItemStack, Integer> item : items.entrySet()) {
			if (item.getKey().getType() == Material.APPLE) {
				assertEquals(0, item.getValue());
			} else {
				assertEquals(4, item.getValue());
				// The & in the configured name comes back as §.
				assertEquals("§aBlade", item.getKey().getItemMeta().getDisplayName());
				// The braces around a single entry show DAMAGE_ALL 2 is the only enchantment the
				// sword keeps.
				assertContains(item.getKey().toString(), "{" + Enchantment.DAMAGE_ALL + "=2}");
			}
		}
		assertEquals(1, Config.getHumanPotionEffects().size());
	}

	@Test
	void helpShowsTheSetupLinesOnlyWithTheSetupPermission() {
		run("connect bob");
		// The console gets every help line, setup ones included.
		assertContains(run("thething"), "/thething join [arena] ", "/thething leave ", "/thething create [arena] ", "/thething setwarp [arena] ");
		// bob lacks the setup permission, so an unknown subcommand shows him help without the
		// setup lines.
		String help = run("cmd bob /thething nonsense");
		assertContains(help, "[bob] §6/thething join [arena] §cJoin the specified TheThing arena", "[bob] §6/thething leave ");
		assertFalse(help.contains("create"));
		assertEquals("", run("thething var"));
	}

	@Test
	void editedMessagesAreShownAfterARestart() throws Exception {
		FileConfiguration lang = YamlConfiguration.loadConfiguration(LANG);
		lang.set("Plugin_Message_Prefix", List.of("&e[X] "));
		lang.set("Misc_Arena_Join_Success", List.of("Hi ${string} ${integer} ${bogus}!"));
		// Removing Misc_Arena_Full shows that enabling writes a missing message back with its
		// default.
		lang.set("Misc_Arena_Full", null);
		lang.save(LANG);
		restart();
		setUpArena();
		// On join ${string} and ${integer} have no value and print null, while an unknown variable
		// prints [UnkownVar]. The edited prefix comes first.
		assertContains(run("cmd bob /thething join a"), "[bob] §e[X] Hi null null [UnkownVar]!");
		assertEquals(List.of("Arena is full!"), YamlConfiguration.loadConfiguration(LANG).getStringList("Misc_Arena_Full"));
	}

	@Test
	void anUnreadableLanguageFileDisablesThePlugin() throws Exception {
		// An unclosed YAML flow sequence makes the file unparsable.
		Files.writeString(LANG.toPath(), "Plugin_Message_Prefix: [unclosed\n");
		assertContains(restart(), "Could not initiate LanguageSupport. Something went wrong?", "Plugin is going to be disabled.");
	}

	@Test
	void stoppingTheServerStopsEveryArenaAndRestoresItsPlayers() throws Exception {
		setUpArena();
		run("give bob APPLE", "cmd bob /thething join a");
		Player bob = player("bob");
		// restart stops the server while bob is still in the arena, so he is told and thrown out.
		// The Player taken beforehand is checked because the new server has its own players.
		assertContains(restart(), "[bob] " + PREFIX + "Server stopping...", "[bob] " + PREFIX + "Leaving Arena...");
		assertEquals(Material.APPLE, bob.getInventory().getItem(0).getType());
	}
}
