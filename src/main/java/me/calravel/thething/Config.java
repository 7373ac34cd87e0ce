/*
 * Loads the plugin's configuration into static state, and writes and saves a default for any key
 * that is absent, so the file fills itself in on first run. The constructor stores the
 * FileConfiguration in the static config field and calls the four delay and command getters only
 * so that they write their defaults. It then parses the three potion-effect lists and the
 * crafting-item list into cached static collections. The delay and command getters read the stored
 * config on every call, so a Config must be constructed first. colorize and decolorize convert
 * between & and section-sign colour codes.
 */
package me.calravel.thething;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Config {
   private static FileConfiguration config;
   /**
    * Maps each parsed crafting item to its cost. Keys use ItemStack equality, so two entries that
    * parse to equal stacks keep only the later cost.
    */
   public static HashMap<ItemStack, Integer> craftingItems;
   /**
    * These effect lists are cached by the constructor and returned by the get methods, while the
    * load methods reparse the config each time they are called.
    */
   private static ArrayList<PotionEffect> startingeffects;
   private static ArrayList<PotionEffect> thingeffects;
   private static ArrayList<PotionEffect> humaneffects;
   public Config(TheThing plugin) {
      config = plugin.getConfig();

      // These four calls are made only for their side effect: each writes and saves its default
      // when the key is missing. The returned values are discarded.
      getZombieSpawnDelay();
      getThingMonsterEggDelay();
      getTimeBeforeGameStart();
      getAllowedCommands();
      humaneffects = loadHumanPotionEffects();
      thingeffects = loadThingPotionEffects();
      startingeffects = loadStartingPotionEffects();
      loadCraftingItems();
   }

   private static void saveConfig() {
      TheThing.getInstance().saveConfig();
   }

   public static HashMap<ItemStack, Integer> getCraftingItems() {
      return craftingItems;
   }

   /**
    * Builds an apple display item from the language-file title and lore, then adds the
    * rotten-flesh cost line with %cost% replaced by 1.
    */
   private static ItemStack getFood() {
      ItemStack food = new ItemStack(Material.APPLE);
      ItemMeta foodMeta = food.getItemMeta();
      foodMeta.setDisplayName(TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Guis_Crafting_Food_Title));
      List<String> foodLore = TheThing.languageManager.getLore(LanguageSupport.Languages.Guis_Crafting_Food_Lore);
      foodLore.add(TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Guis_Cost_Rotten_Flesh).replaceAll("%cost%", "1"));
      foodMeta.setLore(foodLore);
      food.setItemMeta(foodMeta);
      return food;
   }

   /**
    * Follows the same pattern as getFood, for a pumpkin, using the generic cost line with %cost%
    * set to 60.
    */
   private static ItemStack getSentinel() {
      ItemStack sentinel = new ItemStack(Material.PUMPKIN);
      ItemMeta sentinelMeta = sentinel.getItemMeta();
      sentinelMeta.setDisplayName(TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Guis_Crafting_Sentinel_Title));
      List<String> sentinelLore = TheThing.languageManager.getLore(LanguageSupport.Languages.Guis_Crafting_Sentinel_Lore);
      sentinelLore.add(TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Guis_Cost).replaceAll("%cost%", "60"));
      sentinelMeta.setLore(sentinelLore);
      sentinel.setItemMeta(sentinelMeta);
      return sentinel;
   }

   /**
    * Rebuilds craftingItems from the crafting-items list and writes four default entries first if
    * the key is absent. An entry with a bad header is logged and skipped. An entry with a bad
    * option is logged but still stored.
    */
   public static void loadCraftingItems() {
      TheThing plugin = TheThing.getInstance();

      HashMap<ItemStack, Integer> items = new HashMap<ItemStack, Integer>();
      // For a missing key, getStringList gives an empty list; the check below then replaces it
      // with the defaults.
      List<String> stringlist = plugin.getConfig().getStringList("crafting-items");
      if (!plugin.getConfig().isSet("crafting-items")) {
         stringlist = new ArrayList<String>();
         stringlist.add("IRON_CHESTPLATE,1 cost:10 name:&aIron_Chestplate lore:&bStronger_Armour");
         stringlist.add("IRON_SWORD,1 cost:10 name:&aIron_Sword lore:&bA_better_sword");
         stringlist.add("IRON_BLOCK,1 cost:2 name:&aBuilding_Block lore:&bGood_for_blocking_off_zombies<br>&cThe_Thing_can_break_building_blocks");
         stringlist.add("WOOD_DOOR,1 cost:1 name:&aDoor lore:&bCraft_one_wooden_door");
         plugin.getConfig().set("crafting-items", stringlist);
         plugin.saveConfig();
      }

      // Each entry: MATERIAL[:data],amount followed by space-separated key:value options
      for(String item : stringlist) {
         // For example, "IRON_SWORD,1 cost:10 name:&aIron_Sword" splits into the header
         // "IRON_SWORD,1" and two options, and the header gives material IRON_SWORD and amount 1.
         // Because spaces separate the options, names and lore use underscores in place of spaces.
         String[] splitSpace = item.split(" ");
         String[] splitComma = splitSpace[0].split(",");
         if (splitComma.length != 2) {
            Bukkit.getLogger().severe("[TheThing] The crafting-item, " + item + " is in the wrong format! Please check the main page for formats");
         } else {
            String smaterial = splitComma[0];
            String samount = splitComma[1];
            int amt = 0;
            int data = 0;
            Material mat = null;
            // An optional :data suffix sets the data value, so "WOOL:14,2" gives data 14. A header
            // with more than one colon leaves mat null and is reported as an unknown material.
            String[] splitmat = smaterial.split(":");
            if (splitmat.length == 2) {
               try {
                  data = Integer.parseInt(splitmat[1]);
               } catch (NumberFormatException ex) {
                  Bukkit.getLogger().severe("[TheThing] The crafting-item, " + item + " is in the wrong format! Please check the main page for formats");
                  continue;
               }

               mat = Material.getMaterial(splitmat[0]);
            } else if (splitmat.length == 1) {
               mat = Material.getMaterial(splitmat[0]);
            }

            if (mat == null) {
               Bukkit.getLogger().severe("[TheThing] The material, " + smaterial + " does not exist. Please check main page for list of material names");
            } else {
               try {
                  amt = Integer.parseInt(samount);
               } catch (NumberFormatException ex) {
                  Bukkit.getLogger().severe("[TheThing] The crafting-item, " + item + " is in the wrong format! Please check the main page for formats");
                  continue;
               }

               // The data value is narrowed to a byte, so values outside -128 to 127 wrap around.
               ItemStack parsedItem = new ItemStack(mat, amt, (byte)data);
               int cost = 0;
               // Each option must split on ':' into exactly two parts. A value that itself
               // contains a colon is therefore rejected.
               for(String s : splitSpace) {
                  if (!s.equals(splitSpace[0])) {
                     String[] split = s.split(":");
                     if (split.length != 2) {
                        Bukkit.getLogger().severe("[TheThing] The crafting-item, " + item + "'s enchantment, " + s + " is in the wrong format! Please check the main page for formats");
                     } else {
                        boolean added = false;
                        // The key is compared case-insensitively against every enchantment name.
                        // addUnsafeEnchantment accepts levels above the normal maximum and items
                        // that could not normally take the enchantment.
                        for(Enchantment e : Enchantment.values()) {
                           if (e.getName().equalsIgnoreCase(split[0])) {
                              try {
                                 added = true;
                                 parsedItem.addUnsafeEnchantment(e, Integer.parseInt(split[1]));
                              } catch (NumberFormatException ex) {
                                 Bukkit.getLogger().severe("[TheThing] The crafting-item, " + item + "'s enchantment, " + s + " is in the wrong format! Please check the main page for formats");
                              }
                           }
                        }

                        // Lore lines are separated by <br>, underscores become spaces, and & codes
                        // are colorized. For example, "&bGood_for_blocking<br>&cBreakable" gives
                        // two lore lines.
                        if (split[0].equalsIgnoreCase("lore")) {
                           ArrayList<String> lore = new ArrayList<String>();
                           for(String loreline : split[1].split("<br>")) {
                              lore.add(colorize(loreline.replaceAll("_", " ")));
                           }

                           ItemMeta meta = parsedItem.getItemMeta();
                           meta.setLore(lore);
                           parsedItem.setItemMeta(meta);
                           added = true;
                        }

                        if (split[0].equalsIgnoreCase("name")) {
                           ItemMeta meta = parsedItem.getItemMeta();
                           meta.setDisplayName(colorize(split[1].replaceAll("_", " ")));
                           parsedItem.setItemMeta(meta);
                           added = true;
                        }

                        // A cost that is not a number is logged, and cost keeps its previous
                        // value, which is 0 unless an earlier cost option set it.
                        if (split[0].equalsIgnoreCase("cost")) {
                           try {
                              cost = Integer.parseInt(split[1]);
                           } catch (NumberFormatException ex) {
                              Bukkit.getLogger().severe("[TheThing] " + split[0] + " is not an integer!");
                           }

                           added = true;
                        }

                        // A key that matched no enchantment and is not lore, name or cost is
                        // reported as an unknown enchantment. The rest of the item is still kept.
                        if (!added) {
                           Bukkit.getLogger().severe("[TheThing] No such enchantment, " + split[0]);
                        }
                     }
                  }
               }

               // A missing or zero cost only produces a warning; the item is still stored with
               // cost 0.
               if (cost == 0) {
                  Bukkit.getLogger().severe("[TheThing] An item's cost is 0! Might not have been properly set!");
               }

               items.put(parsedItem, cost);
            }
         }
      }

      // The new map is swapped in only once it is fully built, so the previous map stays in place
      // until parsing finishes.
      craftingItems = items;
   }

   public static ArrayList<PotionEffect> getStartingPotionEffects() {
      return startingeffects;
   }

   /**
    * Parses potioneffects.starting entries of the form TYPE,seconds,amplifier, with one BLINDNESS
    * entry as the default. Seconds are multiplied by 20 to give ticks, so "BLINDNESS,3,3" yields a
    * 60-tick effect at amplifier 3. An entry with the wrong field count, a non-numeric number or
    * an unknown type name is logged and dropped.
    */
   public static ArrayList<PotionEffect> loadStartingPotionEffects() {
      TheThing plugin = TheThing.getInstance();

      ArrayList<PotionEffect> effects = new ArrayList<PotionEffect>();
      List<String> stringlist = plugin.getConfig().getStringList("potioneffects.starting");
      if (!plugin.getConfig().isSet("potioneffects.starting")) {
         stringlist = new ArrayList<String>();
         stringlist.add("BLINDNESS,3,3");
         plugin.getConfig().set("potioneffects.starting", stringlist);
         plugin.saveConfig();
      }

      for(String s : stringlist) {
         int amp = 0;
         int duration = 0;
         String[] split = s.split(",");
         if (split.length != 3) {
            Bukkit.getLogger().severe("[TheThing] The potioneffect, " + s + " is in the wrong format! Please check the main page for formats");
         } else {
            try {
               amp = Integer.parseInt(split[2]);
               duration = Integer.parseInt(split[1]) * 20;
            } catch (NumberFormatException e) {
               Bukkit.getLogger().severe("[TheThing] The potioneffect, " + s + " is in the wrong format! Please check the main page for formats");
               continue;
            }

            if (PotionEffectType.getByName(split[0]) == null) {
               Bukkit.getLogger().severe("[TheThing] The potioneffecttype, " + split[0] + " does not exist! Please check main page for details.");
            } else {
               effects.add(new PotionEffect(PotionEffectType.getByName(split[0]), duration, amp));
            }
         }
      }

      return effects;
   }

   public static ArrayList<PotionEffect> getThingPotionEffects() {
      return thingeffects;
   }

   /**
    * Parses potioneffects.thing the same way as loadStartingPotionEffects. Defaults of 999999
    * seconds become 19,999,980 ticks, which still fits in an int.
    */
   public static ArrayList<PotionEffect> loadThingPotionEffects() {
      TheThing plugin = TheThing.getInstance();

      ArrayList<PotionEffect> effects = new ArrayList<PotionEffect>();
      List<String> stringlist = plugin.getConfig().getStringList("potioneffects.thing");
      if (!plugin.getConfig().isSet("potioneffects.thing")) {
         stringlist = new ArrayList<String>();
         stringlist.add("CONFUSION,2,3");
         stringlist.add("SLOW,999999,3");
         stringlist.add("INCREASE_DAMAGE,999999,0");
         stringlist.add("REGENERATION,999999,0");
         stringlist.add("SLOW_DIGGING,999999,4");
         stringlist.add("JUMP,999999,99999");
         plugin.getConfig().set("potioneffects.thing", stringlist);
         plugin.saveConfig();
      }

      for(String s : stringlist) {
         int amp = 0;
         int duration = 0;
         String[] split = s.split(",");
         if (split.length != 3) {
            Bukkit.getLogger().severe("[TheThing] The potioneffect, " + s + " is in the wrong format! Please check the main page for formats");
         } else {
            try {
               amp = Integer.parseInt(split[2]);
               duration = Integer.parseInt(split[1]) * 20;
            } catch (NumberFormatException e) {
               Bukkit.getLogger().severe("[TheThing] The potioneffect, " + s + " is in the wrong format! Please check the main page for formats");
               continue;
            }

            if (PotionEffectType.getByName(split[0]) == null) {
               Bukkit.getLogger().severe("[TheThing] The potioneffecttype, " + split[0] + " does not exist! Please check main page for details.");
            } else {
               effects.add(new PotionEffect(PotionEffectType.getByName(split[0]), duration, amp));
            }
         }
      }

      return effects;
   }

   public static ArrayList<PotionEffect> getHumanPotionEffects() {
      return humaneffects;
   }

   /**
    * Parses potioneffects.human the same way, with one FAST_DIGGING entry at amplifier 1 as the
    * default.
    */
   public static ArrayList<PotionEffect> loadHumanPotionEffects() {
      TheThing plugin = TheThing.getInstance();

      ArrayList<PotionEffect> effects = new ArrayList<PotionEffect>();
      List<String> stringlist = plugin.getConfig().getStringList("potioneffects.human");
      if (!plugin.getConfig().isSet("potioneffects.human")) {
         stringlist = new ArrayList<String>();
         stringlist.add("FAST_DIGGING,999999,1");
         plugin.getConfig().set("potioneffects.human", stringlist);
         plugin.saveConfig();
      }

      for(String s : stringlist) {
         int amp = 0;
         int duration = 0;
         String[] split = s.split(",");
         if (split.length != 3) {
            Bukkit.getLogger().severe("[TheThing] The potioneffect, " + s + " is in the wrong format! Please check the main page for formats");
         } else {
            try {
               amp = Integer.parseInt(split[2]);
               duration = Integer.parseInt(split[1]) * 20;
            } catch (NumberFormatException e) {
               Bukkit.getLogger().severe("[TheThing] The potioneffect, " + s + " is in the wrong format! Please check the main page for formats");
               continue;
            }

            if (PotionEffectType.getByName(split[0]) == null) {
               Bukkit.getLogger().severe("[TheThing] The potioneffecttype, " + split[0] + " does not exist! Please check main page for details.");
            } else {
               effects.add(new PotionEffect(PotionEffectType.getByName(split[0]), duration, amp));
            }
         }
      }

      return effects;
   }

   /**
    * Reads the static config field, which is null until a Config has been constructed. A missing
    * key is first set to 10 and saved.
    */
   public static int getZombieSpawnDelay() {
      if (!config.isSet("zombie-spawn-delay")) {
         config.set("zombie-spawn-delay", 10);
         saveConfig();
      }

      return config.getInt("zombie-spawn-delay");
   }

   /**
    * Uses the same default-on-read pattern, with a default of 10.
    */
   public static int getThingMonsterEggDelay() {
      if (!config.isSet("time-for-thing-monster-egg")) {
         config.set("time-for-thing-monster-egg", 10);
         saveConfig();
      }

      return config.getInt("time-for-thing-monster-egg");
   }

   /**
    * Uses the same default-on-read pattern, with a default of 10.
    */
   public static int getTimeBeforeGameStart() {
      if (!config.isSet("time-before-game-start")) {
         config.set("time-before-game-start", 10);
         saveConfig();
      }

      return config.getInt("time-before-game-start");
   }

   /**
    * Defaults to six commands, each written with its leading slash, and returns the stored list on
    * each call.
    */
   public static List<String> getAllowedCommands() {
      if (!config.isSet("allowed-commands")) {
         config.set("allowed-commands", new ArrayList<String>() {
            {
               this.add("/thething");
               this.add("/msg");
               this.add("/r");
               this.add("/whisper");
               this.add("/tell");
               this.add("/pm");
            }
         });
         saveConfig();
      }

      return config.getStringList("allowed-commands");
   }

   /**
    * Turns section-sign colour markers back into & codes. This reverses colorize for text that had
    * no literal & to begin with.
    */
   public static String decolorize(String msg) {
      String edited = msg.replaceAll("§", "&");
      return edited.replaceAll("\\xa7", "&");
   }

   /**
    * Replaces every & with the section sign and offers no escape, so a literal & cannot survive.
    * For example, "&aDoor" becomes "§aDoor".
    */
   public static String colorize(String msg) {
      String coloredMsg = "";

      for(int i = 0; i < msg.length(); ++i) {
         if (msg.charAt(i) == '&') {
            coloredMsg = coloredMsg + "§";
         } else {
            coloredMsg = coloredMsg + msg.charAt(i);
         }
      }

      return coloredMsg;
   }
}
