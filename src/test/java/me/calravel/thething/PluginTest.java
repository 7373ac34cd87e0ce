package me.calravel.thething;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Console;
import standin.StandInServer;

/**
 * Each test starts the stand-in server on a fresh plugins/ folder in the working folder
 * (target/server), with TheThing loaded from the build's output, and plays it through console lines.
 */
abstract class PluginTest {

	static final String PREFIX = "§7[§c☣§7]§cTheThing§7: §6";
	static final File CONFIG = new File("plugins/TheThing/config.yml");
	static final File LANG = new File("plugins/TheThing/lang/lang.yml");
	static final File ARENAS = new File("plugins/TheThing/arenas.yml");

	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	StandInServer server;
	private Console console;

	@BeforeEach
	void startOnAFreshFolder() throws IOException, URISyntaxException {
		if (new File("plugins").exists()) {
			try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		start();
	}

	@AfterEach
	void stopServer() {
		server.stop();
	}

	private void start(Class<?>... otherPlugins) throws URISyntaxException {
		server = new StandInServer(new PrintStream(output, true, StandardCharsets.UTF_8));
		console = new Console(server);
		List<File> sources = new ArrayList<>();
		for (Class<?> main : Stream.concat(Stream.of(TheThing.class), Stream.of(otherPlugins)).toList()) {
			sources.add(new File(main.getProtectionDomain().getCodeSource().getLocation().toURI()));
		}
		server.load(sources);
	}

	/** Stops the server and starts a new one on the same folder; gives what they printed. */
	String restart(Class<?>... otherPlugins) throws URISyntaxException {
		output.reset();
		server.stop();
		start(otherPlugins);
		return output.toString(StandardCharsets.UTF_8);
	}

	/** Runs console lines and gives what they printed. */
	String run(String... lines) {
		output.reset();
		for (String line : lines) {
			console.run(line);
		}
		return output.toString(StandardCharsets.UTF_8);
	}

	static void assertContains(String text, String... parts) {
		for (String part : parts) {
			assertTrue(text.contains(part), () -> "no \"" + part + "\" in:\n" + text);
		}
	}

	Player player(String name) {
		return server.players.get(name);
	}

	/** alice (an op), bob and carol connect; alice sets up arena A: lobby, 3 spawnpoints, zombiespawn. */
	String setUpArena() {
		return run("connect alice op", "connect bob", "connect carol", "move alice 10 64 10",
				"cmd alice /thething setwarp A lobby", "move alice 20 64 20", "cmd alice /thething setwarp A spawnpoint",
				"move alice 21 64 20", "cmd alice /thething setwarp A spawnpoint", "move alice 22 64 20",
				"cmd alice /thething setwarp A spawnpoint", "move alice 30 64 30", "cmd alice /thething setwarp A zombiespawn",
				"move alice 0.5 64 0.5");
	}

	/** alice, bob and carol join arena a; gives what that printed. */
	String joinAll() {
		return run("cmd alice /thething join a", "cmd bob /thething join a", "cmd carol /thething join a");
	}

	/** All three join arena a and the countdown runs out; gives the Thing. */
	Player startRound() {
		setUpArena();
		joinAll();
		run("wait 10");
		return things().get(0);
	}

	List<Player> things() {
		return server.players.values().stream().filter(p -> TheThing.manager.getByName("a").things.contains(p.getUniqueId())).toList();
	}

	List<Player> humans() {
		List<Player> things = things();
		return server.players.values().stream().filter(p -> !things.contains(p)).toList();
	}

	static int slot(Player player, Material material) {
		for (int slot = 0; slot < 40; slot++) {
			if (player.getInventory().getItem(slot) != null && player.getInventory().getItem(slot).getType() == material) return slot;
		}
		return -1;
	}

	/** The player holds the first item of that material and right-clicks the air. */
	String use(Player player, Material material) {
		return run("hold " + player.getName() + " " + slot(player, material), "use " + player.getName());
	}
}
