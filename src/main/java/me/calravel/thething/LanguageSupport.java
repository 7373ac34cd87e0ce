/*
 * Keeps every player-facing message in a YAML file under the plugin's lang folder, seeding missing
 * keys with the defaults held in the Languages enum and reading them back as lists of lines.
 * Callers queue values with addDouble, addInteger, addString or addBoolean, then call parseStrings
 * or parseFirstString. replaceVariables translates & colour codes and swaps each ${type}
 * placeholder for the next queued value of that type. The four queues are shared instance state
 * and are emptied at the end of every parse, so values must be queued just before the message that
 * uses them.
 */
package me.calravel.thething;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import me.calravel.thething.serialize.FileSerialize;
import me.calravel.thething.serialize.FileSerializeException;

import org.apache.commons.lang.Validate;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;

public class LanguageSupport extends FileSerialize{
	
	/**
	 * Set by the package constructor from the Plugin it receives; the cast there requires that
	 * plugin to be a TheThing.
	 */
	private TheThing plugin;
	private String lang;
	/**
	 * Each constant's name is its YAML key and its argument the fallback text; & marks colour
	 * codes and <br> separates lore lines.
	 */
	public enum Languages
	{
	Plugin_Message_Prefix("&7[&c☣&7]&cTheThing&7: &6"),
	Misc_Not_Enough_Permissions("&cYou have insufficient permissions!"),
	Misc_Sign_Format_Error("&cThe second line must be the arena name!"),
	Misc_Sign_Arena_Null("&cThe arena represented by this sign does not exist! Inform an operator to resolve this issue"),
	Misc_Sign_Arena_Non_Existant("&cThe arena specified does not exist."),
	Misc_Arena_Full("Arena is full!"),
	Misc_Arena_Started("Arena has already started!"),
	Misc_Arena_Join_Success("Joined arena!"),
	Misc_Arena_Leave_Success("Leaving Arena..."),
	Misc_Arena_Countdown("Game starting in %countdown%! seconds!"),
	Misc_Arena_Player_Left("Your opponent has left the game!"),
	Misc_Arena_Minplayers_Left("%number% players are in the game! At least %minplayers% players needed to start!"),
	Misc_Arena_Original_Thing("Original Thing: %name%"),
	Misc_Arena_Death_Broadcast("%player% has perished."),
	Misc_Arena_Thing_Death_Broadcast("%player% has perished. %player% was a Thing"),
	Misc_Game_Command_Denied("You can only use TheThing commands in the game!"),
	Misc_Game_Iron_Collected("Iron Collected"),
	Misc_Game_Thing_Infect_Success("The victim has been infected!"),
	Misc_Game_Cannot_Break("You can only break iron ores, doors and iron blocks"),
	Misc_Game_Cooldown("You need to wait %cooldown% seconds before doing that again!"),
	Misc_Game_Cannot_Craft("You can't use the crafting grid in game!"),
	Misc_Game_Thing_Can_Only_Damage_Players("You can only damage other players while in the Thing's form!"),
	
	
	Victory_Thing("All the humans have perished! The Things win!"),
	Victory_Human("All the things have perished! The Humans win!"),
	
	Instructions_Thing("You are &c&lThe Thing. &6Disguise as a player by rightcicking with the ink sac. Change back into the Thing by rightclicking with with the endereye."),
	Objectives_Thing("Try to kill all the other players. Players you kill turn into the Thing as well. Blend in to hide from others."),
	Instructions_Human("You are &a&la Survivor&6. Use your pickaxe to mine ores and get better equipment, and set up a base."),
	Objectives_Human("Anybody could be the Thing. Be on high alert, but only kill someone if you are certain that he is a Thing"),
	
	Equipment_Transformer_Turn_To_Thing("&aRight click to turn back into the Thing"),
	Equipment_Transformer_Turn_To_Human("&aRight click to turn back into a human"),
	Equipment_Thing_Head_Name("&cThe Thing"),
	Equipment_Thing_Head_Lore("&a+1 Health Regen<br>"
							+ "&a+1 Strength<br>"
							+ "&aZombies will ignore you.<br>"
							+ "&c-1 Speed<br>"
							+ "&c-99 Digspeed<br>"
							+ "&c-1 Jump Height"),
	Equipment_Survivor_Head_Name("&aSurvivor"),
	Equipment_Survivor_Head_Lore("&a+1 Digspeed"),
	Equipment_Workbench_Name("&aRight click to open Crafting GUI"),
	
	Guis_Crafting_Title("&aCrafting Table"),
	Guis_Crafting_Iron_Sword_Title("&aCraft 1 Iron Sword"),
	Guis_Crafting_Iron_Sword_Lore("&bA better close-range weapon"),
	
	Guis_Crafting_Building_Block_Title("&aCrafting 1 Building Block"),
	Guis_Crafting_Building_Block_Lore("&bA good barrier against zombies, but can be broken easily by the Thing as a player"),
	
	Guis_Crafting_Door_Title("&aCraft 1 Door"),
	Guis_Crafting_Door_Lore("&bA wooden door for placement"),
	
	Guis_Crafting_Food_Title("&aCraft Food"),
	Guis_Crafting_Food_Lore("&bRight click to heal 5 hearts<br>"
						   +"&bHas a cooldown of 10 seconds"),
	Guis_Crafting_Sentinel_Title("&aCraft Sentinel"),
	Guis_Crafting_Sentinel_Lore("&bRight click to summon an Iron Golem<br>"
							   +"A similar item cannot be used within<br>60 seconds."),
	Guis_Crafting_Armor_Title("&aCraft Armour"),
	Guis_Crafting_Armor_Lore("&bStronger Armour"),
	
	Guis_Cost("&cCost: %cost% Iron Ingots"),
	Guis_Cost_Rotten_Flesh("&cCost: %cost% Rotten Flesh"),
	
	Items_Block_Name("&aBuilding Block"),
	Items_Door_Name("&aDoor"),
	Items_Food_Name("&aFood"),
	Items_Sentinel_Name("&aPlace to summon a Sentinel"),
	
	
	Commands_Arena_Already_Exists("That arena already exists! Use /thething setwarp to edit it, or use /thething delete <arena> to delete it."),
	Commands_Join_Arena_Non_Existant("&cArena, %arena% doesn't exist."),
	Comamnds_Leave_Not_In_Game("&cYou're not in game!"),
	Commands_Desc_Join("Join the specified TheThing arena"),
	Commands_Desc_Leave("Leave an arena"),
	Commands_Desc_Create("Create an arena"),
	Commands_Desc_Setwarp("Edit the warp locations of an arena");
	/**
	 * Fallback text written into the file when the key is absent; getLore also reads it directly.
	 */
	private String defaultString;
	
	private Languages(String defaultString)
	{
		this.defaultString = defaultString;
	}
	
	public String getDefault()
	{
		return this.defaultString;
	}
	
	}
	
	/**
	 * Values waiting for ${double}, ${integer}, ${string} and ${bool} placeholders, consumed
	 * first-in first-out in the order the placeholders appear.
	 */
	private Queue<Double> doubleQueue = new LinkedList<>();
	private Queue<Integer> integerQueue = new LinkedList<>();
	private Queue<String> stringQueue = new LinkedList<>();
	private Queue<Boolean> boolQueue = new LinkedList<>();
	
	
	/**
	 * Private, so outside callers must use the Plugin overload, which also seeds missing keys.
	 */
	private LanguageSupport(File dbPath, String name) throws FileSerializeException {
		super(dbPath, name);
	}

	LanguageSupport(Plugin plugin, String lang) throws FileSerializeException
	{
		// Resolves to <dataFolder>/lang/<lang>.yml; TheThing passes "lang", which gives
		// lang/lang.yml.
		this(new File(plugin.getDataFolder(), "lang"), lang + ".yml");
		Validate.notNull(lang);
		this.plugin = (TheThing)plugin;
		this.lang = lang;
		// Runs last because it reads and writes through the serializer that super has set up.
		fillIfEmpty();
	}
	
	private void fillIfEmpty()
	{
		int count = 0;
		for (final Languages l : Languages.values())
		{
			final String key = l.toString();
			// A missing key loads as null; existing entries are left alone, so edited messages
			// survive restarts.
			if (this.load(key) == null)
			{
				try {
					// Stored as a one-element list so the parse methods can treat every value as a
					// list of lines.
					this.save(key, new ArrayList<String>() {{add(l.getDefault());}});
					Bukkit.getLogger().info("[TheThing] Added language setting " + key);
				} catch (FileSerializeException e) {
					Bukkit.getLogger().info("[TheThing] Could not fill empty string " + key);
					e.printStackTrace();
				}
			}
		}
		Bukkit.getLogger().info("[TheThing]: Loaded " + count + " language statements");
	}
	
	@SuppressWarnings("unchecked")
	public String[] parseStrings(Languages lang)
	{
		List<String> list = new ArrayList<String>();
		// The unchecked cast relies on each key holding a list of strings, as fillIfEmpty stores
		// them; copying into a fresh list means replaceVariables changes the copy, not the object
		// load returned.
		list.addAll((List<String>) this.load(lang.toString()));
		Validate.notNull(list);
		// Consumes and clears the queued values even when the message has no placeholders.
		replaceVariables(list);
		//Remove NUll Strings
		for (int lc = 0; lc < list.size(); lc++)
		{
			if (list.get(lc) == null) 
			{
				// A null line becomes, for example, "Misc_Arena_Full is null", so a broken entry
				// shows its key in chat.
				list.set(lc, lang + " is null");
			}
			
		}
		return list.toArray(new String[list.size()]);
	}
	
	@SuppressWarnings("unchecked")
	public String parseFirstString(Languages lang)
	{
		List<String> list = new ArrayList<String>();
		list.addAll((List<String>) this.load(lang.toString()));
		Validate.notNull(list);
		// An empty stored list gives null rather than the "is null" text.
		if (list.size() == 0) return null;
		if (list.size() > 1)
		{
			for (int lc = 1; lc < list.size(); lc++) {
				list.remove(lc);
			}
		}
		replaceVariables(list);
		// As in parseStrings, a null first line returns "<KEY> is null".
		return list.get(0) == null ? lang + " is null" : list.get(0);
	}
	
	private void replaceVariables(List<String> strings)
	{
		for (int lc = 0; lc < strings.size(); lc++)
		{
			String string = strings.get(lc);
			if (string == null) continue;
			// Colour codes are translated before substitution, so & characters inside queued
			// values stay literal; %name% style tokens in the defaults are not handled here.
			string = ChatColor.translateAlternateColorCodes('&', string);
			if (string.contains("${"))
			{
				int leftIndex = -1;
				int rightIndex = -1;
				// Each pass takes the first ${ and the first } after it and rebuilds the
				// string around them, repeating until no pair remains.
				while ((leftIndex = string.indexOf("${")) != -1 && (rightIndex = string.indexOf("}", leftIndex)) != -1)
				{
					String leftStr = string.substring(0, leftIndex);
					String rightStr = string.substring(rightIndex + 1, string.length());
					// For "Wait ${integer}s" after addInteger(5): leftStr is "Wait ", varName
					// "integer", rightStr "s", giving "Wait 5s"; a second ${integer} with an empty
					// queue would read "null".
					String varName = string.substring(leftIndex + 2, rightIndex);
					
					switch(varName)
					{
					case "double":
						string = leftStr + doubleQueue.poll() + rightStr;
						// This continue applies to the while loop, so the rebuilt string is
						// scanned again for the next placeholder.
						continue;
					case "integer":
						string = leftStr + integerQueue.poll() + rightStr;
						continue;
					case "string":
						string = leftStr + stringQueue.poll() + rightStr;
						continue;
					case "bool":
						string = leftStr + boolQueue.poll() + rightStr;
						continue;
					default:
						// Unknown names are still replaced, so the marker pair is removed and the
						// loop moves on.
						string = leftStr + "[UnkownVar]" + rightStr;
					}
				}
			}
			strings.set(lc, string);
		}
		
		// Clearing here means values queued but not used never carry over into the next message.
		doubleQueue.clear();
		integerQueue.clear();
		stringQueue.clear();
		boolQueue.clear();
	}
	
	public void addDouble(double d)
	{
		doubleQueue.add(d);
	}
	
	public void addInteger(int d)
	{
		integerQueue.add(d);
	}
	
	public void addString(String s)
	{
		// Null is rejected, so a value queued through this method is never null.
		Validate.notNull(s);
		stringQueue.add(s);
	}
	
	public void addBoolean(boolean b)
	{
		boolQueue.add(b);
	}
	
	/**
	 * Builds item lore from the enum default, not the YAML file: each <br>-separated part becomes
	 * one colour-translated line, so Equipment_Thing_Head_Lore yields six lines.
	 */
	public List<String> getLore(Languages lang)
	{
		ArrayList<String> lore = new ArrayList<>();
		for (String part : lang.defaultString.split("<br>"))
		{
			lore.add(ChatColor.translateAlternateColorCodes('&', part));
		}
		return lore;
	}
	
}
