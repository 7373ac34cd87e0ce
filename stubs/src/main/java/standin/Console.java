// Stand-in server's console, not part of any real server: each line is one player action that a real server
// would turn into the event or command the plug-in handles, a view of the world, time passing, or else a
// command run by the console. Started with the plug-in jars in plugins/ of the working folder.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Console {

	private final StandInServer server;

	public Console(StandInServer server) {
		this.server = server;
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		StandInServer server = new StandInServer(out);
		Console console = new Console(server);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null) jars = new File[0];
		Arrays.sort(jars);
		List<File> plugins = Arrays.asList(jars);
		ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
		mainThread.submit(() -> server.load(plugins)).get();
		mainThread.scheduleAtFixedRate(server.scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
		boolean echo = System.console() == null;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (echo) out.println("> " + line);
			if (line.trim().equals("stop")) break;
			String command = line;
			mainThread.submit(() -> console.run(command)).get();
		}
		mainThread.submit(server::stop).get();
		mainThread.shutdownNow();
	}

	public void run(String line) {
		String[] words = line.trim().split(" +");
		try {
			switch (words[0]) {
			case "" -> { }
			case "connect" -> connect(words[1], words.length > 2 && words[2].equals("op"));
			case "cmd" -> command(player(words[1]), rest(line, 2));
			case "move" -> player(words[1]).teleport(new Location(server.world, Double.parseDouble(words[2]),
					Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0));
			case "give" -> player(words[1]).getInventory().addItem(new ItemStack(material(words[2]),
					words.length > 3 ? Integer.parseInt(words[3]) : 1));
			case "hold" -> player(words[1]).getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
			case "use" -> use(player(words[1]), words.length > 4 ? block(words, 2) : null);
			case "setblock" -> block(words, 1).setType(material(words[4]));
			case "break" -> breakBlock(player(words[1]), block(words, 2));
			case "place" -> place(player(words[1]), block(words, 2));
			case "sign" -> sign(player(words[1]), block(words, 2), rest(line, 5));
			case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
			case "close" -> player(words[1]).closeInventory();
			case "craft" -> craft(player(words[1]), material(words[2]));
			case "hit" -> damage(new EntityDamageByEntityEvent(entity(words[1]), entity(words[2]), Double.parseDouble(words[3])));
			case "fall" -> damage(new EntityDamageEvent(player(words[1]), Double.parseDouble(words[2])));
			case "target" -> target((Creature) entity(words[1]), player(words[2]));
			case "show" -> show(player(words[1]));
			case "mobs" -> mobs();
			case "block" -> server.print(block(words, 1).toString());
			case "wait" -> {
				// The ticks run back to back at once, so scheduled tasks see whole seconds pass
				// without any real time going by.
				for (int tick = 0; tick < 20 * Integer.parseInt(words[1]); tick++) server.scheduler.tick();
			}
			default -> server.dispatch(server.console, line);
			}
		} catch (RuntimeException e) {
			server.print("Could not run \"" + line.trim() + "\": " + e);
		}
	}

	/** The words of the line from the n-th on, or "" where there are none. */
	private static String rest(String line, int n) {
		String[] parts = line.trim().split(" +", n + 1);
		return parts.length > n ? parts[n] : "";
	}

	private Player player(String name) {
		Player player = server.players.get(name);
		if (player == null) throw new IllegalArgumentException("no player named " + name);
		return player;
	}

	/** A player by name or a mob by the id that "mobs" shows. */
	private Entity entity(String name) {
		if (server.players.containsKey(name)) return server.players.get(name);
		for (Entity entity : server.world.getEntities()) {
			if (String.valueOf(entity.getEntityId()).equals(name)) return entity;
		}
		throw new IllegalArgumentException("no player or mob " + name);
	}

	private Block block(String[] words, int from) {
		return server.world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
				Integer.parseInt(words[from + 2]));
	}

	private static Material material(String name) {
		return Material.valueOf(name.toUpperCase());
	}

	private boolean call(Event event) {
		server.pluginManager.callEvent(event);
		if (event.isCancelled()) server.print("(" + event.getClass().getSimpleName() + " cancelled)");
		return !event.isCancelled();
	}

	private void connect(String name, boolean op) {
		Player player = new Player(name, op);
		player.teleport(server.world.getSpawnLocation());
		// No PlayerJoinEvent is called here, unlike a Bukkit server, which calls one when a player
		// joins.
		server.players.put(name, player);
		server.print(name + " joined the game" + (op ? " as an op" : ""));
	}

	private void command(Player player, String message) {
		if (call(new PlayerCommandPreprocessEvent(player, message))) server.dispatch(player, message.substring(1));
	}

	private void use(Player player, Block block) {
		call(new PlayerInteractEvent(player, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, block));
	}

	private void breakBlock(Player player, Block block) {
		if (call(new BlockBreakEvent(block, player))) block.setType(Material.AIR);
	}

	private void place(Player player, Block block) {
		ItemStack hand = player.getItemInHand();
		Material type = hand.getType();
		if (call(new BlockPlaceEvent(block, player))) {
			block.setType(type);
			hand.setAmount(hand.getAmount() - 1);
			if (hand.getAmount() == 0) player.getInventory().setItem(player.getInventory().getHeldItemSlot(), null);
		}
	}

	/** Lines are separated by |; the sign is placed as a wall sign. */
	private void sign(Player player, Block block, String text) {
		block.setType(Material.WALL_SIGN);
		SignChangeEvent event = new SignChangeEvent(block, player, Arrays.copyOf((text + "|||").split("\\|", -1), 4));
		if (call(event)) {
			Sign sign = (Sign) block.getState();
			for (int i = 0; i < 4; i++) {
				sign.setLine(i, event.getLine(i));
			}
			sign.update();
		}
	}

	/** A slot of the inventory open on top, else of the player's own (36 to 39 the armour); taken to the player's own. */
	private void click(Player player, int slot) {
		Inventory inventory = player.getTopInventory() != null ? player.getTopInventory() : player.getInventory();
		ItemStack item = inventory.getItem(slot);
		if (call(new InventoryClickEvent(player, inventory, item)) && item != null) {
			inventory.setItem(slot, null);
			player.getInventory().addItem(item);
		}
	}

	private void craft(Player player, Material material) {
		ItemStack result = new ItemStack(material);
		if (call(new CraftItemEvent(player, new Inventory(5, "container.crafting"), result))) {
			player.getInventory().addItem(result);
		}
	}

	/** Damage not cancelled lowers health; a player at 0 comes back at the spawn with full health, a mob is gone. */
	private void damage(EntityDamageEvent event) {
		LivingEntity victim = (LivingEntity) event.getEntity();
		if (!call(event)) return;
		victim.setHealth(Math.max(0, victim.getHealth() - event.getFinalDamage()));
		server.print(victim + " has " + victim.getHealth() + " health");
		if (victim.getHealth() > 0) return;
		// No EntityDeathEvent or PlayerDeathEvent is called, and the player comes back at once,
		// where a Bukkit server shows a death screen until they respawn.
		server.print(victim + " died");
		if (victim instanceof Player) {
			victim.setHealth(victim.getMaxHealth());
			victim.teleport(server.world.getSpawnLocation());
		} else {
			victim.remove();
		}
	}

	private void target(Creature mob, Player player) {
		if (call(new EntityTargetEvent(mob, player))) mob.setTarget(player);
	}

	private void show(Player player) {
		server.print(player + ": health " + player.getHealth() + "/" + player.getMaxHealth() + ", food "
				+ player.getFoodLevel() + ", " + player.getGameMode() + ", at " + player.getLocation() + ", holding slot "
				+ player.getInventory().getHeldItemSlot());
		printSlots(player.getInventory(), "  ");
		server.print("  armour: " + Arrays.toString(player.getInventory().getArmorContents()));
		server.print("  effects: " + player.getActivePotionEffects());
		if (player.getTopInventory() != null) {
			server.print("  open: " + player.getTopInventory().getName());
			printSlots(player.getTopInventory(), "    ");
		}
		server.print("  action bar: " + player.getActionBar());
	}

	private void printSlots(Inventory inventory, String indent) {
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			if (inventory.getItem(slot) != null) server.print(indent + "slot " + slot + ": " + inventory.getItem(slot));
		}
	}

	private void mobs() {
		for (Entity entity : server.world.getEntities()) {
			Creature mob = (Creature) entity;
			server.print(mob + (mob instanceof Zombie zombie && zombie.isBaby() ? " (baby)" : "") + " at "
					+ mob.getLocation() + ", health " + mob.getHealth() + ", target " + mob.getTarget() + ", effects "
					+ mob.getActivePotionEffects());
		}
	}
}
