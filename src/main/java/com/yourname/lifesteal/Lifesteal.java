/*
 * Keeps a heart count for each player, sets each online player's max health to two health points
 * per heart, and turns hearts into a marked enchanted golden apple that players can withdraw,
 * gift, craft, drop on death and consume. Counts live in playerDataMap as mutable PlayerData
 * objects. They are loaded from data.yml at enable and written back on a timer and at disable.
 * Handlers and commands change these objects in place, then call updatePlayerMaxHealth to apply
 * the new count. A separate two-player trade starts as a pending request; accepting it builds a
 * Trade with two 54-slot views, and the click, drag and close handlers keep its offer lists
 * authoritative until both players accept or the trade is declined or closed. Items handed over or
 * returned go through addItem, and whatever does not fit is dropped at the player's location.
 */
package com.yourname.lifesteal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class Lifesteal extends JavaPlugin implements Listener {
    /**
     * In-memory copy of data.yml, with each player under players.<uuid> with hearts, withdrawn and
     * consumed keys; saveAllPlayerData writes into it and then saves it to dataFile.
     */
    private FileConfiguration dataConfig;
    private File dataFile;
    /**
     * One entry per player UUID, filled from data.yml, on join and on enable. Entries are never
     * removed here, so each save writes every player loaded or seen since enable.
     */
    private final Map<UUID, PlayerData> playerDataMap = new HashMap<>();

    /**
     * A player can hold at most one outgoing request; it is removed when its target accepts or by
     * the delayed task scheduled in the trade command.
     */
    private final Map<UUID, UUID> pendingRequests = new HashMap<>(); // initiator -> partner
    /**
     * Keyed by the initiator's UUID only, so the partner's UUID is not a key and lookups by
     * inventory or partner scan the values.
     */
    private final Map<UUID, Trade> activeTrades = new HashMap<>();
    /**
     * Time of each player's last successful giveheart, in epoch milliseconds from
     * System.currentTimeMillis.
     */
    private final Map<UUID, Long> giveCooldowns = new HashMap<>();

    @Override
    public void onEnable() {
        // Copies the bundled config.yml only when none exists. Settings such as default-hearts and
        // max-hearts are read from it on each use, with a fallback default in the code.
        saveDefaultConfig();
        // Stored counts are loaded before the online-player loop below, so putIfAbsent keeps a
        // stored count and only players without one get default-hearts.
        setupDataFile();
        // Registers this class's @EventHandler methods.
        getServer().getPluginManager().registerEvents(this, this);
        // Saves every 6000 ticks, which is five minutes at 20 ticks per second, and the first save
        // also waits that long. onDisable saves the changes made since.
        getServer().getScheduler().scheduleSyncRepeatingTask(this,
                this::saveAllPlayerData, 6000L, 6000L);
        // Applies stored hearts to players already online when the plugin enables. Players without
        // a stored entry get default-hearts, as on a first join.
        Bukkit.getOnlinePlayers().forEach(p -> playerDataMap.putIfAbsent(p.getUniqueId(),
                new PlayerData(getConfig().getInt("default-hearts", 10), 0, 0)));
        // Runs after every online player has an entry, so each one has its max health attribute
        // set.
        Bukkit.getOnlinePlayers().forEach(this::updatePlayerMaxHealth);
        // The recipe is built from the config as it is at enable; /lifesteal reload does not call
        // this again.
        registerHeartRecipe();
    }

    @Override
    public void onDisable() {
        // Writes counts changed since the last timed save.
        saveAllPlayerData();
    }

    /**
     * Opens data.yml and fills playerDataMap from it. If the file is absent, the bundled data.yml
     * resource is copied first, so loadConfiguration always reads a file.
     */
    private void setupDataFile() {
        dataFile = new File(getDataFolder(), "data.yml");
        if (!dataFile.exists()) {
            // The plugin's data folder may not exist yet on a first run; mkdirs creates it along
            // with any missing parents.
            dataFile.getParentFile().mkdirs();
            // false means an existing file is never overwritten; here the file is already known to
            // be absent.
            saveResource("data.yml", false);
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        if (dataConfig.contains("players")) {
            // getKeys(false) returns only the direct children of players, and each one is expected
            // to be a UUID string.
            for (String key : dataConfig.getConfigurationSection("players").getKeys(false)) {
                // UUID.fromString throws IllegalArgumentException for a malformed key, and nothing
                // here catches it.
                UUID uuid = UUID.fromString(key);
                // getInt without a default reads 0 when hearts is missing. withdrawn and consumed
                // default to 0 explicitly as well.
                int hearts = dataConfig.getInt("players." + key + ".hearts");
                int withdrawn = dataConfig.getInt("players." + key + ".withdrawn", 0);
                int consumed = dataConfig.getInt("players." + key + ".consumed", 0);
                playerDataMap.put(uuid, new PlayerData(hearts, withdrawn, consumed));
            }
        }
    }

    /**
     * Copies every map entry into dataConfig, then writes the file in one save. Players already in
     * the file keep their entries, because dataConfig was loaded from it.
     */
    private void saveAllPlayerData() {
        for (Map.Entry<UUID, PlayerData> entry : playerDataMap.entrySet()) {
            dataConfig.set("players." + entry.getKey().toString() + ".hearts", entry.getValue().hearts);
            dataConfig.set("players." + entry.getKey().toString() + ".withdrawn", entry.getValue().withdrawn);
            dataConfig.set("players." + entry.getKey().toString() + ".consumed", entry.getValue().consumed);
        }
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            // On failure the counts stay in memory, and the next timed save or onDisable writes
            // them again.
            getLogger().severe("Failed to save player data: " + e.getMessage());
        }
    }

    /**
     * A returning player keeps the stored count. A player with no entry starts with default-hearts
     * and zero withdrawn and consumed.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        if (!playerDataMap.containsKey(uuid)) {
            playerDataMap.put(uuid, new PlayerData(getConfig().getInt("default-hearts", 10), 0, 0));
        }
        // Runs on every join so the attribute matches the stored count, including changes made
        // while the player was away.
        updatePlayerMaxHealth(player);
    }

    /**
     * Applies the stored heart count as the base max health. A player with no entry is left
     * unchanged.
     */
    private void updatePlayerMaxHealth(Player player) {
        UUID uuid = player.getUniqueId();
        if (!playerDataMap.containsKey(uuid))
            return;
        int hearts = playerDataMap.get(uuid).hearts;
        // Each heart is two health points: 10 hearts give 20.0 and 7 give 14.0.
        double maxHealth = hearts * 2.0;
        // requireNonNull throws NullPointerException if the player has no max health attribute.
        Objects.requireNonNull(player.getAttribute(Attribute.MAX_HEALTH)).setBaseValue(maxHealth);

        // Current health is clamped to the new maximum. A player at 20 health dropping to 9 hearts
        // is set to 18.
        if (player.getHealth() > maxHealth) {
            player.setHealth(maxHealth);
        }
    }

    /**
     * Builds a fresh heart item. Hearts are recognized by the lifesteal_heart persistent data key,
     * not by name or lore, so a renamed apple without the key is not a heart.
     */
    private ItemStack createHeartItem() {
        ItemStack heart = new ItemStack(Material.ENCHANTED_GOLDEN_APPLE);
        ItemMeta meta = heart.getItemMeta();
        meta.setDisplayName(ChatColor.RED + "Heart");
        meta.setLore(Arrays.asList(
                ChatColor.GRAY + "Right or left-click to consume",
                ChatColor.GRAY + "Max health increased by 1"));
        // true allows the enchantment regardless of level restrictions; it gives the item the
        // enchantment glint.
        meta.addEnchant(Enchantment.UNBREAKING, 1, true);
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // The key is namespaced to this plugin. onPlayerInteract looks for the same key and type
        // to accept an item as a heart.
        pdc.set(new NamespacedKey(this, "lifesteal_heart"), PersistentDataType.INTEGER, 1);
        heart.setItemMeta(meta);
        return heart;
    }

    /**
     * Registers a shaped recipe whose output is a heart item, so crafted hearts carry the marker
     * key too. Each of the six letters A to F is bound to a Material named in the config, falling
     * back to the defaults shown.
     */
    private void registerHeartRecipe() {
        ItemStack heart = createHeartItem();
        NamespacedKey key = new NamespacedKey(this, "lifesteal_heart_recipe");
        ShapedRecipe recipe = new ShapedRecipe(key, heart);

        // The three rows come from recipe.shape.1 to recipe.shape.3 and use the letters bound
        // below.
        recipe.shape(
                getConfig().getString("recipe.shape.1", "ABA"),
                getConfig().getString("recipe.shape.2", "CDC"),
                getConfig().getString("recipe.shape.3", "EFE"));
        FileConfiguration config = getConfig();
        // Material.getMaterial expects an exact Material enum name such as DIAMOND_BLOCK, and
        // returns null for a name it does not know.
        recipe.setIngredient('A', Material.getMaterial(config.getString("recipe.A", "DIAMOND_BLOCK")));
        recipe.setIngredient('B', Material.getMaterial(config.getString("recipe.B", "NETHER_STAR")));
        recipe.setIngredient('C', Material.getMaterial(config.getString("recipe.C", "IRON_BLOCK")));
        recipe.setIngredient('D', Material.getMaterial(config.getString("recipe.D", "GOLDEN_APPLE")));
        recipe.setIngredient('E', Material.getMaterial(config.getString("recipe.E", "IRON_BLOCK")));
        recipe.setIngredient('F', Material.getMaterial(config.getString("recipe.F", "GOLDEN_APPLE")));
        // The default recipe uses plain golden apples, which onPrepareItemCraft does not block; it
        // blocks only enchanted golden apples.
        Bukkit.addRecipe(recipe);
    }

    /**
     * Consumes a heart on any interaction made while holding one, whether a left or a right click,
     * and raises the count by one up to max-hearts.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        ItemStack item = event.getItem();
        if (item == null)
            return;
        // The cheap type check runs first, so the persistent data container is read only for
        // enchanted golden apples that carry metadata.
        if (item.getType() == Material.ENCHANTED_GOLDEN_APPLE && item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            PersistentDataContainer pdc = meta.getPersistentDataContainer();
            if (pdc.has(new NamespacedKey(this, "lifesteal_heart"), PersistentDataType.INTEGER)) {
                // Cancelled so the apple is not used the vanilla way; the heart's effect is
                // handled entirely here.
                event.setCancelled(true);
                Player player = event.getPlayer();
                // Data is created on join and on enable, so every online player has an entry.
                PlayerData data = playerDataMap.get(player.getUniqueId());
                int maxHearts = getConfig().getInt("max-hearts", 20);
                // With max-hearts at 20, a player at 20 hearts is refused and keeps the item. A
                // player at 19 hearts goes to 20.
                if (data.hearts >= maxHearts) {
                    player.sendMessage(ChatColor.RED + "You've reached the maximum heart limit!");
                    return;
                }
                // consumed only rises; it is a lifetime total shown by /lifesteal stats and saved
                // with the other counts.
                data.hearts++;
                data.consumed++;
                // Removes one item from the stack in hand.
                item.setAmount(item.getAmount() - 1);
                player.getWorld().spawnParticle(Particle.HEART, player.getLocation().add(0, 1, 0), 10);
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 1);
                player.sendMessage(ChatColor.GREEN + "Your max health has increased!");
                // Applies the new count as two more health points of max health.
                updatePlayerMaxHealth(player);
            }
        }
    }

    /**
     * Takes one heart on a qualifying death and drops it as an item when a player did the killing.
     * Reaching 0 hearts eliminates the player by switching them to spectator.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        UUID uuid = player.getUniqueId();
        // The entry is read before the world check. An empty enabled-worlds list means the rule
        // applies in every world.
        PlayerData data = playerDataMap.get(uuid);
        List<String> enabledWorlds = getConfig().getStringList("enabled-worlds");
        if (!enabledWorlds.isEmpty() && !enabledWorlds.contains(player.getWorld().getName())) {
            return;
        }
        // lose-hearts set to true loses a heart on any death, pvp (the default) only when a player
        // is the killer, and any other value never loses one.
        String loseHeartsSetting = getConfig().getString("lose-hearts", "pvp");
        boolean shouldLoseHeart = false;
        if (loseHeartsSetting.equalsIgnoreCase("true")) {
            shouldLoseHeart = true;
        } else if (loseHeartsSetting.equalsIgnoreCase("pvp") && player.getKiller() != null) {
            shouldLoseHeart = true;
        }
        // A death with the player below Y -64 counts as a void death and costs no heart.
        boolean isVoidDeath = player.getLocation().getY() < -64;
        // A death can take the last heart; at 0 hearts the player is eliminated below.
        if (shouldLoseHeart && !isVoidDeath && data.hearts > 0) {
            data.hearts--;
            // The heart is dropped only when a player did the killing. Under lose-hearts true,
            // other deaths remove the heart without dropping it, and without the message.
            if (player.getKiller() != null) {
                ItemStack heart = createHeartItem();
                player.getWorld().dropItemNaturally(player.getLocation(), heart);
                player.sendMessage(ChatColor.RED + "You lost a heart!");
            }
            if (data.hearts < 1) {
                player.sendMessage(ChatColor.DARK_RED + "You've been eliminated!");
                // The game mode change and sound run in a scheduler task on a later tick, after
                // the death event has been handled.
                Bukkit.getScheduler().runTask(this, () -> {
                    player.setGameMode(GameMode.SPECTATOR);
                    player.playSound(player.getLocation(), Sound.ENTITY_WITHER_DEATH, 1, 1);
                });
            }
            // Applies the decremented count. At 0 hearts this sets the base max health to 0.0.
            updatePlayerMaxHealth(player);
        }
    }

    /**
     * Clears the result whenever any enchanted golden apple, heart or not, is in the crafting
     * grid, so hearts cannot be used as ingredients.
     */
    @EventHandler
    public void onPrepareItemCraft(PrepareItemCraftEvent event) {
        for (ItemStack item : event.getInventory().getContents()) {
            if (item != null && item.getType() == Material.ENCHANTED_GOLDEN_APPLE) {
                event.getInventory().setResult(null);
                break;
            }
        }
    }

    /**
     * The anvil gets the same check, so a heart cannot be renamed, repaired or combined there.
     */
    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        for (ItemStack item : event.getInventory().getContents()) {
            if (item != null && item.getType() == Material.ENCHANTED_GOLDEN_APPLE) {
                event.setResult(null);
                break;
            }
        }
    }

    // Inventory click handler for trades
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        Inventory inv = event.getInventory();
        // Trade views are recognized by their 54-slot size and the title prefix set in Trade's
        // constructor.
        if (inv.getSize() != 54 || !event.getView().getTitle().startsWith("Trade with "))
            return;
        // Every click in the top inventory is cancelled, and so are shift and double clicks, which
        // move items into or out of it, so vanilla never moves items there. The offer lists are the
        // source of truth, and updateInventories redraws both views from them.
        event.setCancelled(event.getRawSlot() < 54 || event.isShiftClick()
                || event.getClick() == ClickType.DOUBLE_CLICK);
        // Raw slots 0-53 are the shared top inventory. Slots 54 and above are the clicker's own
        // inventory; other clicks there are left to the server, so an item can be picked up to
        // offer.
        int slot = event.getRawSlot();

        // verify valid slot range
        if (slot < 0 || slot >= 54) return;

        // find the trade associated with this inventory
        Trade trade = null;
        // Matches by identity against both views of each trade, so either player's inventory finds
        // the same Trade.
        for (Map.Entry<UUID, Trade> entry : activeTrades.entrySet()) {
            if (entry.getValue().initInv == inv || entry.getValue().partInv == inv) {
                trade = entry.getValue();
                break;
            }
        }

        // A matching view with no active trade still has its clicks cancelled above, so nothing
        // moves.
        if (trade == null) return;

        // determine player role
        // Anyone in the trade who is not the initiator is treated as the partner.
        boolean isInitiator = player.getUniqueId().equals(trade.initiator);
        // Both views use the same layout: the initiator's offer sits in slots 9-26 and the
        // partner's in slots 36-53, whichever view is clicked.
        List<Integer> ownSlots = isInitiator ? trade.initSlots : trade.partSlots;
        List<Integer> otherSlots = isInitiator ? trade.partSlots : trade.initSlots;
        // Entry i of an offer list belongs to slot ownSlots.get(i), and a null entry means an
        // empty slot.
        List<ItemStack> ownOffer = isInitiator ? trade.initOffer : trade.partOffer;

        // decline button (slot 0)
        if (slot == 0) {
            // Declining cancels the trade and returns both offers, whatever the acceptance state.
            cancelTrade(trade, player.getName() + " declined the trade.");
            return;
        }

        // accept button (slot 8)
        if (slot == 8) {
            // Each click on slot 8 only sets the clicker's flag to true; clicking again does not
            // withdraw acceptance.
            if (isInitiator) {
                trade.initAccepted = true;
            } else {
                trade.partAccepted = true;
            }
            player.sendMessage(ChatColor.GREEN + "You accepted the trade. Waiting for " +
                (isInitiator ? trade.partName : trade.initName));

            // Update both inventories to show accepted state
            trade.updateInventories();

            // If both have accepted, complete the trade
            if (trade.initAccepted && trade.partAccepted) {
                // Completion runs within the second player's accept click, and only once both
                // flags are true.
                completeTrade(trade);
            }
            return;
        }

        // check if player is clicking their own offer slots
        if (!ownSlots.contains(slot)) {
            // Slots 1-7 and 27-35 belong to neither offer, and clicks there do nothing.
            if (otherSlots.contains(slot))
                player.sendMessage(ChatColor.RED + "You can't take other player's items!");
            return;
        }

        // handle item placement/retrieval
        ItemStack cursor = event.getCursor();
        // The cursor and slot contents are read as they were before the click. Since the click is
        // cancelled, every move below is made through the offer list and setItemOnCursor.
        ItemStack current = event.getCurrentItem();
        // For example, the partner clicking slot 38 gives index 38 - 36 = 2 in partSlots and
        // partOffer.
        int index = ownSlots.indexOf(slot);
        boolean changed = false;

        // handle different cases
        if (cursor != null && cursor.getType() != Material.AIR) {
            // placing item
            if (current != null && current.getType() != Material.AIR) {
                // swap items

                // update the offer with what's on the cursor
                ownOffer.set(index, cursor.clone());

                // give the player what was in the slot
                player.setItemOnCursor(current.clone());
                // Whole stacks move in every case. The click type is not checked, so a right click
                // moves the full cursor stack just as a left click does.
                changed = true;
            } else {
                // empty slot, just place the item there
                ownOffer.set(index, cursor.clone());

                // clear cursor item
                player.setItemOnCursor(null);
                // The offered item now exists only in the offer list, not in any player inventory,
                // until completeTrade or returnItems hands it out.
                changed = true;
            }
        } else if (current != null && current.getType() != Material.AIR) {
            // removing item
            player.setItemOnCursor(current.clone());
            // Taking an item back puts a clone on the cursor and empties the offer slot.
            ownOffer.set(index, null);
            changed = true;
        }

        // if any changes were made, reset accept status
        if (changed) {
            // Both acceptances are reset, so neither player completes a trade they have not seen.
            trade.initAccepted = false;
            trade.partAccepted = false;
            player.sendMessage(ChatColor.YELLOW + "Your accept status has been reset due to changes.");
            // Redraws both views so the other player sees the change and both accept buttons read
            // Accept again.
            trade.updateInventories();
        }
    }

    // A drag that touches the top inventory of a trade view is cancelled, as a click there is.
    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (event.getInventory().getSize() == 54 && event.getView().getTitle().startsWith("Trade with ")
                && event.getRawSlots().stream().anyMatch(slot -> slot < 54))
            event.setCancelled(true);
    }

    // trade inventory closed
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Runs when either trade view closes. Any close that is not the end of a completed trade
        // cancels the trade and gives each online player back their own offer.
        if (!(event.getPlayer() instanceof Player player)) return;

        Inventory inv = event.getInventory();
        if (inv.getSize() != 54 || !event.getView().getTitle().startsWith("Trade with "))
            return;

        // find the trade
        Trade trade = null;
        for (Map.Entry<UUID, Trade> entry : activeTrades.entrySet()) {
            if (entry.getValue().initInv == inv || entry.getValue().partInv == inv) {
                trade = entry.getValue();
                break;
            }
        }
        // Closing a view whose trade is already gone does nothing, which covers the closes
        // triggered by cancelTrade.
        if (trade == null) return;

        // remove the trade
        UUID key = trade.initiator;
        // Reached on the closes that completeTrade triggers, because that method removes the trade
        // from activeTrades only after closing both views.
        if (!activeTrades.containsKey(key)) return;

        // check if this was due to trade completion
        boolean bothAccepted = trade.initAccepted && trade.partAccepted;
        // The trade is removed before anything else, so the nested close events caused below find
        // no trade and return at once.
        activeTrades.remove(key);

        // if the closing was due to trade completion the items have already been handed out
        if (bothAccepted) return;

        // if this wasn't due to completion then cancel the trade and return items
        Player initP = Bukkit.getPlayer(trade.initiator);
        // Only the other player's view is closed from here. Their items are returned after that
        // close, whose nested event finds no trade and returns.
        if (initP != null && initP.isOnline() && initP != player) {
            initP.closeInventory();  // this will trigger this event again but trade will be gone so we won't get here
            returnItems(trade.initOffer, initP);
            initP.sendMessage(ChatColor.RED + "Trade cancelled.");
        } else if (initP == player) {
            // The player who closed the view gets their own offer back, without a cancellation
            // message.
            returnItems(trade.initOffer, initP);
        }
        // The partner side mirrors the initiator side: close the view if it belongs to the other
        // player, then return the partner's offer.
        Player partP = Bukkit.getPlayer(trade.partner);
        if (partP != null && partP.isOnline() && partP != player) {
            partP.closeInventory();  // this will trigger this event again but trade will be gone so we won't get here
            returnItems(trade.partOffer, partP);
            partP.sendMessage(ChatColor.RED + "Trade cancelled.");
        } else if (partP == player) {
            returnItems(trade.partOffer, partP);
        }
    }

    /**
     * Creates the Trade, files it under the initiator's UUID, and opens each player's own view,
     * with the initiator's view titled after the partner and the reverse for the partner.
     */
    private void startTrade(Player initP, Player partP) {
        if (activeTrades.containsKey(initP.getUniqueId())) {
            initP.sendMessage(ChatColor.RED + "You are already in a trade!");
            return;
        }
        Trade trade = new Trade(initP, partP);
        activeTrades.put(initP.getUniqueId(), trade);
        // Each player gets a separate Inventory object; updateInventories keeps the two in step.
        initP.openInventory(trade.initInv);
        partP.openInventory(trade.partInv);
        initP.sendMessage(ChatColor.GREEN + "Trade started with " + partP.getName());
        partP.sendMessage(ChatColor.GREEN + "Trade started with " + initP.getName());
    }

    /**
     * Ends a trade without exchanging items: closes both views, returns each offer to its owner,
     * and sends both players the reason. Players who are offline are skipped.
     */
    private void cancelTrade(Trade trade, String reason) {
        Player initP = Bukkit.getPlayer(trade.initiator);
        Player partP = Bukkit.getPlayer(trade.partner);
        // remove first so the close events below do not return the items a second time
        activeTrades.remove(trade.initiator);
        // The view is closed before items are returned, and the trade is already removed, so the
        // resulting close event finds no trade and does nothing.
        if (initP != null && initP.isOnline()) {
            initP.closeInventory();
            returnItems(trade.initOffer, initP);
        }
        if (partP != null && partP.isOnline()) {
            partP.closeInventory();
            returnItems(trade.partOffer, partP);
        }
        // The messages go out only after both offers have been returned.
        if (initP != null && initP.isOnline()) {
            initP.sendMessage(ChatColor.RED + "Trade cancelled: " + reason);
        }
        if (partP != null && partP.isOnline()) {
            partP.sendMessage(ChatColor.RED + "Trade cancelled: " + reason);
        }
    }

    /**
     * Gives each player the other's offer. If either player is offline it cancels instead, so
     * items go back to their owners rather than to the missing player.
     */
    private void completeTrade(Trade trade) {
        Player initP = Bukkit.getPlayer(trade.initiator);
        Player partP = Bukkit.getPlayer(trade.partner);

        if (initP == null || !initP.isOnline() || partP == null || !partP.isOnline()) {
            cancelTrade(trade, "Player went offline.");
            return;
        }

        // give initiator the partner's offer
        List<ItemStack> toGiveInit = new ArrayList<>();
        // Null entries are empty slots and are skipped. The stacks were cloned from the cursor
        // when placed, so they are handed over as they are.
        for (ItemStack is : trade.partOffer) {
            if (is != null) toGiveInit.add(is);
        }
        if (!toGiveInit.isEmpty()) {
            ItemStack[] toGiveArray = toGiveInit.toArray(new ItemStack[0]);
            // addItem returns what did not fit, keyed by argument index; those stacks are dropped
            // at the initiator's feet so nothing is lost.
            Map<Integer, ItemStack> leftovers = initP.getInventory().addItem(toGiveArray);
            for (ItemStack leftover : leftovers.values()) {
                initP.getWorld().dropItemNaturally(initP.getLocation(), leftover);
            }
        }

        // give partner the initiator's offer
        List<ItemStack> toGivePart = new ArrayList<>();
        for (ItemStack is : trade.initOffer) {
            if (is != null) toGivePart.add(is);
        }
        if (!toGivePart.isEmpty()) {
            ItemStack[] toGiveArray = toGivePart.toArray(new ItemStack[0]);
            // Overflow for the partner is dropped at the partner's location in the same way.
            Map<Integer, ItemStack> leftovers = partP.getInventory().addItem(toGiveArray);
            for (ItemStack leftover : leftovers.values()) {
                partP.getWorld().dropItemNaturally(partP.getLocation(), leftover);
            }
        }

        // close inventories
        // this will trigger onInventoryClose, but will return before doing anything else
        // which it shouldn't as the trade is complete and the items have been given
        initP.closeInventory();
        partP.closeInventory();

        // send success messages
        initP.sendMessage(ChatColor.GREEN + "Trade completed successfully!");
        partP.sendMessage(ChatColor.GREEN + "Trade completed successfully!");

        // remove from active trades
        activeTrades.remove(trade.initiator);
    }

    /**
     * Returns a list of offered stacks to a player, skipping nulls and dropping at the player's
     * location whatever does not fit. An all-null offer does nothing.
     */
    private void returnItems(List<ItemStack> offer, Player p) {
        List<ItemStack> toReturn = new ArrayList<>();
        for (ItemStack is : offer) {
            if (is != null) {
                toReturn.add(is);
            }
        }
        if (!toReturn.isEmpty()) {
            ItemStack[] arr = toReturn.toArray(new ItemStack[0]);
            Map<Integer, ItemStack> rem = p.getInventory().addItem(arr);
            for (ItemStack it : rem.values()) {
                p.getWorld().dropItemNaturally(p.getLocation(), it);
            }
        }
    }

    /**
     * Handles /withdraw and /lifesteal. Every handled path returns true; false is returned only
     * for other command names, which makes Bukkit show the command's usage.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("withdraw")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(ChatColor.RED + "Only players can use this command!");
                return true;
            }
            UUID uuid = player.getUniqueId();
            PlayerData data = playerDataMap.get(uuid);
            // A player must keep at least one heart, so 1 or fewer hearts refuses the command.
            if (data.hearts <= 1) {
                player.sendMessage(ChatColor.RED + "You must keep at least 1 heart!");
                return true;
            }
            // Without an argument one heart is withdrawn. A given amount is clamped so that at
            // least one heart remains.
            int amount = 1;
            if (args.length > 0) {
                try {
                    amount = Integer.parseInt(args[0]);
                    // Zero or a negative number becomes 1, while text that is not a number is
                    // rejected below.
                    if (amount < 1)
                        amount = 1;
                    // For example, at 5 hearts /withdraw 10 becomes 4, leaving 1 heart.
                    if (amount > data.hearts - 1) {
                        amount = data.hearts - 1;
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage(ChatColor.RED + "Invalid amount!");
                    return true;
                }
            }
            // The count drops before the items are given, and withdrawn records the total ever
            // taken out.
            data.hearts -= amount;
            data.withdrawn += amount;
            updatePlayerMaxHealth(player);

            // add hearts one by one, dropping whatever does not fit
            for (int i = 0; i < amount; i++) {
                // Each heart is a new stack of one. addItem can merge it with similar stacks, and
                // anything that does not fit is dropped.
                ItemStack heart = createHeartItem();
                Map<Integer, ItemStack> remaining = player.getInventory().addItem(heart);
                if (!remaining.isEmpty()) {
                    for (ItemStack item : remaining.values()) {
                        player.getWorld().dropItemNaturally(player.getLocation(), item);
                    }
                }
            }

            player.sendMessage(ChatColor.GREEN + "You've withdrawn " + amount + " heart(s)");
            return true;


        } else if (cmd.getName().equalsIgnoreCase("lifesteal")) {
            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + "Usage: /lifesteal [reload|give|revive|stats|giveheart|trade]");
                return true;
            }
            // Subcommands match case-insensitively, since the first argument is lowercased.
            switch (args[0].toLowerCase()) {
                case "reload":
                    if (!sender.hasPermission("lifesteal.admin")) {
                        sender.sendMessage(ChatColor.RED + "You don't have permission for this!");
                        return true;
                    }
                    // Re-reads config.yml. Settings read on each use take effect at once, but the
                    // crafting recipe stays as it was registered at enable.
                    reloadConfig();
                    sender.sendMessage(ChatColor.GREEN + "Lifesteal config reloaded!");
                    return true;


                // Gives a player heart items without changing anyone's heart count. Only online
                // players are found by name.
                case "give":
                    if (!sender.hasPermission("lifesteal.admin")) {
                        sender.sendMessage(ChatColor.RED + "You don't have permission for this!");
                        return true;
                    }
                    if (args.length < 3) {
                        sender.sendMessage(ChatColor.RED + "Usage: /lifesteal give <player> <amount>");
                        return true;
                    }
                    Player target = Bukkit.getPlayer(args[1]);
                    if (target == null) {
                        sender.sendMessage(ChatColor.RED + "Player not found!");
                        return true;
                    }
                    int amount;
                    try {
                        amount = Integer.parseInt(args[2]);
                        if (amount < 1) {
                            sender.sendMessage(ChatColor.RED + "Amount must be at least 1!");
                            return true;
                        }
                    } catch (NumberFormatException e) {
                        sender.sendMessage(ChatColor.RED + "Invalid amount!");
                        return true;
                    }

                    // add items one by one
                    for (int i = 0; i < amount; i++) {
                        ItemStack heart = createHeartItem();
                        Map<Integer, ItemStack> remaining = target.getInventory().addItem(heart);
                        if (!remaining.isEmpty()) {
                            for (ItemStack item : remaining.values()) {
                                target.getWorld().dropItemNaturally(target.getLocation(), item);
                            }
                        }
                    }

                    sender.sendMessage(ChatColor.GREEN + "Given " + amount + " heart(s) to " + target.getName());
                    target.sendMessage(ChatColor.GREEN + "You received " + amount + " heart(s) from " + sender.getName());
                    return true;


                // Restores an eliminated player to default-hearts and survival mode; withdrawn and
                // consumed are left unchanged.
                case "revive":
                    if (!sender.hasPermission("lifesteal.admin")) {
                        sender.sendMessage(ChatColor.RED + "You don't have permission for this!");
                        return true;
                    }
                    if (args.length < 2) {
                        sender.sendMessage(ChatColor.RED + "Usage: /lifesteal revive <player>");
                        return true;
                    }
                    Player toRevive = Bukkit.getPlayer(args[1]);
                    if (toRevive == null) {
                        sender.sendMessage(ChatColor.RED + "Player not found!");
                        return true;
                    }
                    // Spectator mode is what marks a player as eliminated here, so any player in
                    // spectator passes this check.
                    if (toRevive.getGameMode() != GameMode.SPECTATOR) {
                        sender.sendMessage(ChatColor.RED + "Player is not eliminated!");
                        return true;
                    }
                    int defaultHearts = getConfig().getInt("default-hearts", 10);
                    // Assumes the target has an entry, which join and enable create for online
                    // players.
                    playerDataMap.get(toRevive.getUniqueId()).hearts = defaultHearts;
                    toRevive.setGameMode(GameMode.SURVIVAL);
                    updatePlayerMaxHealth(toRevive);
                    sender.sendMessage(ChatColor.GREEN + "Revived " + toRevive.getName() + " with " + defaultHearts + " hearts");
                    toRevive.sendMessage(ChatColor.GREEN + "You've been revived with " + defaultHearts + " hearts!");
                    toRevive.playSound(toRevive.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 1);
                    return true;


                // Players can see their own stats without a permission. Naming another player
                // needs lifesteal.admin, and the console must always name one.
                case "stats":
                    // A console sender gives null here, which the check below turns into the usage
                    // message.
                    Player toCheck = sender instanceof Player player ? player : null;
                    if (args.length > 1) {
                        if (!sender.hasPermission("lifesteal.admin")) {
                            sender.sendMessage(ChatColor.RED + "You don't have permission for this!");
                            return true;
                        }
                        toCheck = Bukkit.getPlayer(args[1]);
                        if (toCheck == null) {
                            sender.sendMessage(ChatColor.RED + "Player not found!");
                            return true;
                        }
                    }
                    if (toCheck == null) {
                        sender.sendMessage(ChatColor.RED + "Console must specify a player: /lifesteal stats <player>");
                        return true;
                    }
                    PlayerData statsData = playerDataMap.get(toCheck.getUniqueId());
                    sender.sendMessage(ChatColor.YELLOW + "---- " + toCheck.getName() + "'s Stats ----");
                    sender.sendMessage(ChatColor.GOLD + "Current Hearts: " + ChatColor.WHITE + statsData.hearts);
                    sender.sendMessage(ChatColor.GOLD + "Max Hearts Allowed: " + ChatColor.WHITE + getConfig().getInt("max-hearts", 20));
                    sender.sendMessage(ChatColor.GOLD + "Hearts Consumed: " + ChatColor.WHITE + statsData.consumed);
                    sender.sendMessage(ChatColor.GOLD + "Hearts Withdrawn: " + ChatColor.WHITE + statsData.withdrawn);
                    return true;


                // Turns some of the giver's own hearts into items placed in the target's
                // inventory; the target's count rises only when they consume them.
                case "giveheart": {
                    if (!(sender instanceof Player giver)) {
                        sender.sendMessage(ChatColor.RED + "Only players can use this command!");
                        return true;
                    }
                    UUID giverUUID = giver.getUniqueId();
                    PlayerData giverData = playerDataMap.get(giverUUID);
                    Long lastGive = giveCooldowns.get(giverUUID);
                    long now = System.currentTimeMillis();
                    // The cooldown is 30 seconds and is checked before the arguments, so a player
                    // on cooldown never reaches validation.
                    long cooldownTime = 30 * 1000;
                    if (lastGive != null && now - lastGive < cooldownTime) {
                        // Integer division rounds down: a gift made 12.5 seconds ago leaves (30000
                        // - 12500) / 1000 = 17 seconds.
                        long remaining = (cooldownTime - (now - lastGive)) / 1000;
                        giver.sendMessage(ChatColor.RED + "You are on cooldown for " + remaining + " seconds!");
                        return true;
                    }
                    if (args.length < 3) {
                        giver.sendMessage(ChatColor.RED + "Usage: /lifesteal giveheart <player> <amount>");
                        return true;
                    }
                    Player giveTarget = Bukkit.getPlayer(args[1]);
                    if (giveTarget == null || giveTarget.equals(giver)) {
                        giver.sendMessage(ChatColor.RED + "Player not found or cannot give to self!");
                        return true;
                    }
                    int giveAmount;
                    try {
                        giveAmount = Integer.parseInt(args[2]);
                        if (giveAmount < 1) {
                            giver.sendMessage(ChatColor.RED + "Amount must be at least 1!");
                            return true;
                        }
                    } catch (NumberFormatException e) {
                        giver.sendMessage(ChatColor.RED + "Invalid amount!");
                        return true;
                    }
                    // The giver must keep at least one heart: at 5 hearts a gift of 4 is allowed,
                    // while a gift of 5 is refused.
                    if (giverData.hearts <= 1 || giverData.hearts - giveAmount < 1) {
                        giver.sendMessage(ChatColor.RED + "You don't have enough hearts to gift! Must keep at least 1 heart.");
                        return true;
                    }
                    giverData.hearts -= giveAmount;
                    // Gifted hearts count toward withdrawn, just as /withdraw does.
                    giverData.withdrawn += giveAmount;
                    updatePlayerMaxHealth(giver);

                    // add items one by one
                    for (int i = 0; i < giveAmount; i++) {
                        ItemStack heart = createHeartItem();
                        Map<Integer, ItemStack> remaining = giveTarget.getInventory().addItem(heart);
                        if (!remaining.isEmpty()) {
                            for (ItemStack item : remaining.values()) {
                                giveTarget.getWorld().dropItemNaturally(giveTarget.getLocation(), item);
                            }
                        }
                    }

                    // The cooldown starts only after a successful gift, so rejected attempts do
                    // not restart it.
                    giveCooldowns.put(giverUUID, now);
                    giver.sendMessage(ChatColor.GREEN + "Gifted " + giveAmount + " heart(s) to " + giveTarget.getName() + " (cost: " + giveAmount + " of your hearts)");
                    giveTarget.sendMessage(ChatColor.GREEN + "You received " + giveAmount + " heart(s) from " + giver.getName());
                    return true;
                }


                case "trade": {
                    if (args.length < 2) {
                        sender.sendMessage(ChatColor.RED + "Usage: /lifesteal trade <player> or /lifesteal trade accept");
                        return true;
                    }
                    if (!(sender instanceof Player trader)) {
                        sender.sendMessage(ChatColor.RED + "Only players can use this command!");
                        return true;
                    }
                    UUID traderUUID = trader.getUniqueId();
                    // accept looks for a pending request whose target is this player and takes the
                    // first one found in map order.
                    if (args[1].equalsIgnoreCase("accept")) {
                        UUID requestorUUID = null;
                        for (Map.Entry<UUID, UUID> entry : pendingRequests.entrySet()) {
                            if (entry.getValue().equals(traderUUID)) {
                                requestorUUID = entry.getKey();
                                break;
                            }
                        }
                        if (requestorUUID == null) {
                            trader.sendMessage(ChatColor.RED + "No pending trade request found.");
                            return true;
                        }
                        // The request is removed before the checks below, so a failed start still
                        // uses up the request.
                        pendingRequests.remove(requestorUUID);
                        Player requestorPlayer = Bukkit.getPlayer(requestorUUID);
                        if (requestorPlayer == null || !requestorPlayer.isOnline()) {
                            trader.sendMessage(ChatColor.RED + "The player who requested the trade is no longer online.");
                            return true;
                        }
                        // Both UUIDs are checked as activeTrades keys, which holds initiators
                        // only.
                        if (activeTrades.containsKey(requestorUUID) || activeTrades.containsKey(traderUUID)) {
                            trader.sendMessage(ChatColor.RED + "One of the players is already in a trade.");
                            requestorPlayer.sendMessage(ChatColor.RED + "Trade could not start as one player is already trading.");
                            return true;
                        }
                        startTrade(requestorPlayer, trader);
                        return true;
                    }
                    if (args.length < 2) {
                        sender.sendMessage(ChatColor.RED + "Usage: /lifesteal trade <player>");
                        return true;
                    }
                    Player tradeTarget = Bukkit.getPlayer(args[1]);
                    if (tradeTarget == null || tradeTarget.equals(trader)) {
                        trader.sendMessage(ChatColor.RED + "Player not found or cannot trade with self!");
                        return true;
                    }
                    // A player can have only one outgoing request at a time.
                    if (pendingRequests.containsKey(traderUUID)) {
                        trader.sendMessage(ChatColor.RED + "You already have a pending trade request.");
                        return true;
                    }
                    boolean targetRequested = false;
                    // A player can be the target of only one pending request at a time.
                    for (UUID pendingTarget : pendingRequests.values()) {
                        if (pendingTarget.equals(tradeTarget.getUniqueId())) {
                            targetRequested = true;
                            break;
                        }
                    }
                    if (targetRequested) {
                        trader.sendMessage(ChatColor.RED + "That player already has a pending trade request.");
                        return true;
                    }
                    boolean inTrade = false;
                    for (Trade t : activeTrades.values()) {
                        if (t.initiator.equals(traderUUID) || t.partner.equals(traderUUID)) {
                            inTrade = true;
                            break;
                        }
                    }
                    if (inTrade) {
                        trader.sendMessage(ChatColor.RED + "You or the target is already in a trade.");
                        return true;
                    }
                    // A request stays until its target accepts or 1200 ticks (60 seconds) pass.
                    pendingRequests.put(traderUUID, tradeTarget.getUniqueId());
                    // The two-argument remove deletes the entry only while the trader's request
                    // still points at this target, so an entry that points elsewhere is left
                    // alone.
                    Bukkit.getScheduler().runTaskLater(this,
                            () -> pendingRequests.remove(traderUUID, tradeTarget.getUniqueId()), 1200L);
                    tradeTarget.sendMessage(ChatColor.YELLOW + trader.getName() + " wants to trade with you. Type "
                            + ChatColor.GREEN + "/lifesteal trade accept" + ChatColor.YELLOW + " to accept.");
                    trader.sendMessage(ChatColor.GREEN + "Trade request sent to " + tradeTarget.getName()
                            + ". They can accept with /lifesteal trade accept.");
                    return true;
                }


                default:
                    sender.sendMessage(ChatColor.RED + "Unknown subcommand. Use: /lifesteal [reload|give|revive|stats|giveheart|trade]");
                    return true;
            }
        }
        return false;
    }

    /**
     * Counters for one player, changed in place by handlers and commands. hearts drives max
     * health, withdrawn totals hearts taken out by /withdraw and giveheart, and consumed totals
     * hearts eaten.
     */
    private static class PlayerData {
        int hearts;
        int withdrawn;
        int consumed;

        PlayerData(int hearts, int withdrawn, int consumed) {
            this.hearts = hearts;
            this.withdrawn = withdrawn;
            this.consumed = consumed;
        }
    }

/**
 * Trade session between two players, shown in a 54-slot inventory.
 *
 * interaction
 * <p> slots 9-26 = initiator's offer, slots 36-53 = partner's offer. Changes are mirrored into the partner's inventory. </p>
 * <p> 0 slot = decline. If the User press on this slot the trade is cancelled</p>
 * <p> 8 slot = accept. If the User press on this slot the User accept the terms.</p>
 **/

    private static class Trade {
        /**
         * The initiator's UUID is also this trade's key in activeTrades.
         */
        UUID initiator;
        UUID partner;
        String initName;
        String partName;
        /**
         * initInv is the initiator's view and partInv the partner's; the handlers identify a trade
         * by comparing an inventory against these two.
         */
        Inventory initInv;
        Inventory partInv;
        /**
         * Raw slot numbers: 18 entries each, 9-26 for the initiator and 36-53 for the partner.
         */
        List<Integer> initSlots = new ArrayList<>();
        List<Integer> partSlots = new ArrayList<>();
        /**
         * Parallel to the slot lists, with null meaning an empty slot. These lists, not the
         * inventories, are what completeTrade and returnItems hand out.
         */
        List<ItemStack> initOffer;
        List<ItemStack> partOffer;
        /**
         * Both flags go back to false whenever either offer changes.
         */
        boolean initAccepted = false;
        boolean partAccepted = false;

        Trade(Player init, Player part) {
            this.initiator = init.getUniqueId();
            this.partner = part.getUniqueId();
            this.initName = init.getName();
            this.partName = part.getName();
            // Each title begins with Trade with and names the other player; the click, drag and
            // close handlers use that prefix to spot trade views.
            this.initInv = Bukkit.createInventory(null, 54, "Trade with " + partName);
            this.partInv = Bukkit.createInventory(null, 54, "Trade with " + initName);

            // create decline item
            ItemStack declineItem = new ItemStack(Material.RED_CONCRETE);
            ItemMeta declineMeta = declineItem.getItemMeta();
            declineMeta.setDisplayName(ChatColor.RED + "Decline");
            declineItem.setItemMeta(declineMeta);

            // create accept item
            ItemStack acceptItem = new ItemStack(Material.GREEN_CONCRETE);
            ItemMeta acceptMeta = acceptItem.getItemMeta();
            acceptMeta.setDisplayName(ChatColor.GREEN + "Accept");
            acceptItem.setItemMeta(acceptMeta);

            // Set buttons in the inventories of both players
            initInv.setItem(0, declineItem);
            initInv.setItem(8, acceptItem);
            // Clones give each view its own button stacks.
            partInv.setItem(0, declineItem.clone());
            partInv.setItem(8, acceptItem.clone());

            // calculate offer slots
            // 9-26 for initiator
            for (int i = 9; i <= 26; i++) {
                initSlots.add(i);
            }
            // 36-53 for partner
            for (int i = 36; i <= 53; i++) {
                partSlots.add(i);
            }

            // initialize offer slots
            initOffer = new ArrayList<>(Collections.nCopies(initSlots.size(), null));
            partOffer = new ArrayList<>(Collections.nCopies(partSlots.size(), null));
        }

        /**
         * updateInventories will update the inventory of both players
         * this is to ensure that changes are read in inventory of both players
         **/
        void updateInventories() {
            // update initiator's inventory
            for (int i = 0; i < initSlots.size(); i++) {
                // Both views get the same layout, with the initiator's offer in 9-26 and the
                // partner's in 36-53.
                initInv.setItem(initSlots.get(i), initOffer.get(i));
            }
            for (int i = 0; i < partSlots.size(); i++) {
                initInv.setItem(partSlots.get(i), partOffer.get(i));
            }

            // update the accept button for initiator
            ItemStack initAccept = initInv.getItem(8);
            if (initAccept != null) {
                ItemMeta meta = initAccept.getItemMeta();
                if (initAccepted) {
                    meta.setDisplayName(ChatColor.GREEN + "Accepted ✓");
                } else {
                    meta.setDisplayName(ChatColor.GREEN + "Accept");
                }
                initAccept.setItemMeta(meta);
            }

            // --- synchronize partner's inventory ---
            // Reflects what the initiator offers in the partner's top slots (initSlots)
            for (int i = 0; i < initSlots.size(); i++) {
                // Same slot positions as in the initiator's view, so the partner sees the
                // initiator's offer in rows 9-26.
                partInv.setItem(initSlots.get(i), initOffer.get(i));
            }
            // Reflects what the partner offers in the partner's bottom slots (partSlots)
            for (int i = 0; i < partSlots.size(); i++) {
                partInv.setItem(partSlots.get(i), partOffer.get(i));
            }

            // Update the accept button for the partner's inventory
            ItemStack partAccept = partInv.getItem(8);
            if (partAccept != null) {
                ItemMeta meta = partAccept.getItemMeta();
                if (partAccepted) {
                    meta.setDisplayName(ChatColor.GREEN + "Accepted ✓");
                } else {
                    meta.setDisplayName(ChatColor.GREEN + "Accept");
                }
                partAccept.setItemMeta(meta);
            }
        }
    }


}
