// Stand-in for the game server (see README): it loads the plug-in through its plugin.yml, delivers
// its events and commands, and is driven one line at a time from its console (main) or from tests.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private static final String LINES = "lines: join NAME, quit NAME, op NAME, NAME /COMMAND, /COMMAND, "
            + "give NAME MATERIAL [N], tp NAME WORLD Y, use NAME SLOT, die NAME [KILLER], "
            + "click NAME RAWSLOT [shift|double], drag NAME RAWSLOT..., close NAME, craft NAME S1..S9, "
            + "anvil NAME SLOT [SLOT], inv NAME, tick N, stop";
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender("CONSOLE");
    /** Every player who ever joined, by lower-case name. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final List<ShapedRecipe> recipes = new ArrayList<>();
    private Map<?, ?> commands = Map.of();
    private JavaPlugin plugin;

    public Server(File folder) {
        this.folder = folder;
        // Bukkit's setServer refuses a second server, but this stub's always replaces it, so a
        // test can build a new Server to stand for a restart.
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "server"));
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
            if (line == null) {
                line = "stop";
            }
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                System.out.println("Cannot do '" + line + "': " + e);
            }
            server.scheduler.tick(1);
        } while (!line.trim().equals("stop"));
    }

    /** Loads the class that plugin.yml names as main, and enables it. */
    public void load() throws Exception {
        Map<?, ?> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        commands = (Map<?, ?>) description.get("commands");
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        System.out.println("Enabling " + name);
        plugin.onEnable();
    }

    /** Carries out one console line; see LINES. */
    public void handle(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].startsWith("/")) {
            dispatch(console, w);
            return;
        }
        if (w.length > 1 && w[1].startsWith("/")) {
            dispatch(online(w[0]), Arrays.copyOfRange(w, 1, w.length));
            return;
        }
        switch (w[0]) {
            case "" -> { }
            case "join" -> join(w[1]);
            case "quit" -> online(w[1]).setOnline(false);
            case "op" -> known(w[1]).setOp(true);
            case "give" -> give(online(w[1]), w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1);
            case "tp" -> online(w[1]).teleport(new Location(getWorld(w[2]), 0, Double.parseDouble(w[3]), 0));
            case "use" -> {
                Player p = online(w[1]);
                pluginManager.callEvent(new PlayerInteractEvent(p, p.getInventory().getItem(Integer.parseInt(w[2]))));
            }
            case "die" -> die(online(w[1]), w.length > 2 ? online(w[2]) : null);
            case "click" -> click(online(w[1]), Integer.parseInt(w[2]), w.length < 4 ? ClickType.LEFT
                    : w[3].equals("shift") ? ClickType.SHIFT_LEFT : ClickType.valueOf(w[3].toUpperCase(Locale.ROOT) + "_CLICK"));
            case "drag" -> drag(online(w[1]), Arrays.copyOfRange(w, 2, w.length));
            case "close" -> online(w[1]).closeInventory();
            case "craft" -> craft(online(w[1]), Arrays.copyOfRange(w, 2, 11));
            case "anvil" -> {
                Player p = online(w[1]);
                System.out.println("Anvil result: " + anvil(p, slotCopy(p, w[2]), w.length > 3 ? slotCopy(p, w[3]) : null));
            }
            case "inv" -> printInventory(online(w[1]));
            case "tick" -> scheduler.tick(Long.parseLong(w[1]));
            case "stop" -> {
                System.out.println("Disabling " + plugin.getName());
                plugin.onDisable();
            }
            default -> throw new IllegalArgumentException(LINES);
        }
    }

    private Player known(String name) {
        Player p = players.get(name.toLowerCase(Locale.ROOT));
        if (p == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return p;
    }

    private Player online(String name) {
        Player p = getPlayer(name);
        if (p == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return p;
    }

    private void join(String name) {
        Player p = players.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new Player(name, getWorld("world")));
        p.setOnline(true);
        System.out.println(p.getName() + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(p));
    }

    /** Hands a command to the plug-in when plugin.yml declares its label. */
    private void dispatch(CommandSender sender, String[] words) {
        String label = words[0].substring(1).toLowerCase(Locale.ROOT);
        if (plugin == null || !commands.containsKey(label)) {
            sender.sendMessage("Unknown command: /" + label);
            return;
        }
        plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length));
    }

    private void give(Player p, String material, int amount) {
        Material type = Material.getMaterial(material.toUpperCase(Locale.ROOT));
        if (type == null) {
            throw new IllegalArgumentException("no material " + material);
        }
        give(p, new ItemStack(type, amount));
    }

    /** The player dies, then respawns at full health. */
    private void die(Player p, Player killer) {
        p.setKiller(killer);
        System.out.println(p.getName() + (killer == null ? " died" : " was slain by " + killer.getName()));
        pluginManager.callEvent(new PlayerDeathEvent(p));
        // A real server fires PlayerRespawnEvent when the player later respawns; here no respawn
        // event is sent and health is reset at once.
        p.setHealth(p.getAttribute(Attribute.MAX_HEALTH).getBaseValue());
    }

    private InventoryView open(Player p) {
        InventoryView view = p.getOpenInventory();
        if (view == null) {
            throw new IllegalArgumentException(p.getName() + " has no inventory open");
        }
        return view;
    }

    /**
     * A click on a raw slot of the open view. Unless a handler cancels it, a plain click swaps cursor and slot, a
     * shift click moves the slot's stack to the first empty slot of the other inventory, and a double click gathers
     * stacks like the cursor's onto it, up to 64, from the top inventory on.
     */
    private void click(Player p, int rawSlot, ClickType type) {
        InventoryView view = open(p);
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, type);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        int top = view.getTopInventory().getSize();
        int all = top + p.getInventory().getSize();
        ItemStack slot = view.getItem(rawSlot);
        ItemStack cursor = p.getItemOnCursor();
        if (type == ClickType.LEFT) {
            // A plain click here always swaps, even when cursor and slot hold similar items, which
            // the game would merge.
            view.setItem(rawSlot, cursor);
            p.setItemOnCursor(slot);
        } else if (type == ClickType.SHIFT_LEFT) {
            int from = rawSlot < top ? top : 0;
            int to = rawSlot < top ? all : top;
            // Unlike the game, which first tops up similar stacks, this shift click only looks for
            // an empty slot and moves nothing if none is free.
            for (int s = from; s < to && slot != null; s++) {
                if (view.getItem(s) == null) {
                    view.setItem(s, slot);
                    view.setItem(rawSlot, null);
                    break;
                }
            }
        } else {
            for (int s = 0; s < all && cursor != null && cursor.getAmount() < 64; s++) {
                ItemStack here = view.getItem(s);
                if (cursor.isSimilar(here)) {
                    int moved = Math.min(here.getAmount(), 64 - cursor.getAmount());
                    cursor.setAmount(cursor.getAmount() + moved);
                    here.setAmount(here.getAmount() - moved);
                }
            }
        }
    }

    /** The cursor stack dragged over empty raw slots: unless a handler cancels it, each gets an even share. */
    private void drag(Player p, String[] rawSlots) {
        InventoryView view = open(p);
        ItemStack cursor = p.getItemOnCursor();
        Set<Integer> slots = new TreeSet<>();
        for (String slot : rawSlots) {
            slots.add(Integer.parseInt(slot));
        }
        if (cursor == null || cursor.getAmount() < slots.size() || slots.stream().anyMatch(s -> view.getItem(s) != null)) {
            throw new IllegalArgumentException("drag needs at least one item on the cursor for each slot, and empty slots");
        }
        InventoryDragEvent event = new InventoryDragEvent(view, slots);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            int share = cursor.getAmount() / slots.size();
            for (int s : slots) {
                ItemStack item = cursor.clone();
                item.setAmount(share);
                view.setItem(s, item);
            }
            cursor.setAmount(cursor.getAmount() - share * slots.size());
            p.setItemOnCursor(cursor.getAmount() > 0 ? cursor : null);
        }
    }

    private ItemStack slotItem(Player p, String slot) {
        return slot.equals("-") ? null : p.getInventory().getItem(Integer.parseInt(slot));
    }

    /** One item of that slot's stack, as laid on a grid or in an anvil. */
    private ItemStack slotCopy(Player p, String slot) {
        ItemStack item = slotItem(p, slot);
        if (item == null) {
            return null;
        }
        ItemStack one = item.clone();
        one.setAmount(1);
        return one;
    }

    /** Lays one item of each slot on the grid; a result goes into the inventory and uses those items. */
    private void craft(Player p, String[] slots) {
        ItemStack[] grid = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            grid[i] = slotCopy(p, slots[i]);
        }
        ItemStack result = craft(p, grid);
        System.out.println("Crafting result: " + result);
        if (result != null) {
            for (String slot : slots) {
                ItemStack item = slotItem(p, slot);
                if (item != null) {
                    item.setAmount(item.getAmount() - 1);
                }
            }
            give(p, result);
        }
    }

    /** Into the inventory, as the server's own give does; what does not fit drops. */
    private void give(Player p, ItemStack item) {
        p.getInventory().addItem(item).values().forEach(left -> p.getWorld().dropItemNaturally(p.getLocation(), left));
    }

    /** The result of a 3x3 grid, read back after PrepareItemCraftEvent. */
    public ItemStack craft(Player p, ItemStack[] grid) {
        CraftingInventory table = new CraftingInventory(grid);
        for (ShapedRecipe recipe : recipes) {
            if (recipe.matches(grid)) {
                table.setResult(recipe.getResult());
            }
        }
        pluginManager.callEvent(new PrepareItemCraftEvent(new InventoryView(table, p)));
        return table.getResult();
    }

    /** The result of an anvil, a copy of the first item until PrepareAnvilEvent changes it. */
    public ItemStack anvil(Player p, ItemStack first, ItemStack second) {
        // The game shows no anvil result for a lone item that is not renamed; this stub still
        // offers a copy of the first item.
        PrepareAnvilEvent event = new PrepareAnvilEvent(new InventoryView(new AnvilInventory(first, second), p),
                first == null ? null : first.clone());
        pluginManager.callEvent(event);
        return event.getResult();
    }

    private void printInventory(Player p) {
        System.out.println(p.getName() + ": max health " + p.getAttribute(Attribute.MAX_HEALTH).getBaseValue()
                + ", health " + p.getHealth() + ", " + p.getGameMode() + " in " + p.getWorld().getName()
                + " at y " + p.getLocation().getY() + ", cursor " + p.getItemOnCursor());
        for (int i = 0; i < p.getInventory().getSize(); i++) {
            if (p.getInventory().getItem(i) != null) {
                System.out.println("  slot " + i + ": " + p.getInventory().getItem(i));
            }
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * An unknown name creates a new world here, where Bukkit returns null for a world that is not
     * loaded.
     */
    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public List<ShapedRecipe> getRecipes() {
        return recipes;
    }

    public boolean addRecipe(ShapedRecipe recipe) {
        return recipes.add(recipe);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    /** An online player by name, case ignored. */
    public Player getPlayer(String name) {
        // Only the exact name matches here, case ignored; Bukkit's getPlayer also accepts the
        // start of an online player's name.
        Player p = players.get(name.toLowerCase(Locale.ROOT));
        return p != null && p.isOnline() ? p : null;
    }

    public Player getPlayer(UUID uuid) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }
}
