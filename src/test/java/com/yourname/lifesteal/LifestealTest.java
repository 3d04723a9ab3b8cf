package com.yourname.lifesteal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test runs the plug-in on a stand-in server on a fresh folder, with Alice and Bob online. */
class LifestealTest {
    /**
     * JUnit supplies a new empty folder for each test, so config.yml and data.yml are written
     * fresh every time and nothing carries over between tests.
     */
    @TempDir
    File dir;
    /**
     * Replaced within a test to simulate a restart; every helper below reads whichever instance
     * the field holds at that moment.
     */
    Server server;

    @BeforeEach
    void start() throws Exception {
        // Constructing the server also makes it the one Bukkit's static calls reach, and load()
        // runs before the joins so the plug-in is enabled when Alice and Bob arrive.
        server = new Server(dir);
        server.load();
        run("join Alice", "join Bob");
    }

    /**
     * Lines go through handle one by one with no scheduler tick in between, unlike the console
     * loop in Server.main; an unknown line or an offline player's name throws and fails the test.
     */
    void run(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
    }

    Player player(String name) {
        return server.getPlayer(name);
    }

    /**
     * Health counts half hearts, so 20.0 is 10 hearts and each heart withdrawn or lost takes 2.0
     * off, as the asserts below show.
     */
    double maxHealth(String name) {
        return player(name).getAttribute(Attribute.MAX_HEALTH).getBaseValue();
    }

    List<String> messages(String name) {
        // The name CONSOLE selects the console sender; any other name must belong to an online
        // player, or getPlayer returns null and this throws.
        return name.equals("CONSOLE") ? server.getConsoleSender().getMessages() : player(name).getMessages();
    }

    String last(String name) {
        List<String> messages = messages(name);
        // The most recent message; this throws if the sender has received none.
        return messages.get(messages.size() - 1);
    }

    int count(String name, Material type) {
        int count = 0;
        // Adds up stack amounts of that material across the inventory contents, skipping empty
        // slots; an item held on the cursor is not counted.
        for (ItemStack item : player(name).getInventory().getContents()) {
            count += item != null && item.getType() == type ? item.getAmount() : 0;
        }
        return count;
    }

    /** Sets a key of config.yml as a server owner would edit it. */
    void edit(String key, String value) throws IOException {
        Path config = dir.toPath().resolve("plugins/Lifesteal/config.yml");
        // The pattern is anchored at a line start in multiline mode and only the first match is
        // replaced, so a key given with leading spaces, as "  F" is, reaches an indented entry;
        // the change exists only on disk until a reload or a fresh load().
        Files.writeString(config, Files.readString(config).replaceFirst("(?m)^" + key + ":.*$", key + ": " + value));
    }

    YamlConfiguration data() {
        // Parsed anew on each call, so it shows the last save the plug-in wrote, not what it holds
        // in memory.
        return YamlConfiguration.loadConfiguration(new File(dir, "plugins/Lifesteal/data.yml"));
    }

    @Test
    void enableWritesConfigAndDataAndRegistersTheRecipe() {
        assertTrue(new File(dir, "plugins/Lifesteal/config.yml").isFile());
        assertTrue(new File(dir, "plugins/Lifesteal/data.yml").isFile());
        // Index 0 is the first recipe registered, and its namespace is the plug-in name in lower
        // case, as the NamespacedKey stub builds it.
        assertEquals("lifesteal:lifesteal_heart_recipe", server.getRecipes().get(0).getKey().toString());
    }

    @Test
    void firstJoinGivesDefaultHearts() throws IOException {
        edit("default-hearts", "7");
        // Carol is new after the reload while Alice has joined before, so 7 default hearts give
        // Carol 14.0 but Alice's rejoin keeps her 10 hearts.
        run("/lifesteal reload", "join Carol", "quit Alice", "join Alice");
        assertEquals(14.0, maxHealth("Carol"));
        assertEquals(20.0, maxHealth("Alice"));
    }

    @Test
    void heartsAreSavedEveryAutosaveAndOnStopAndComeBackOnRestart() throws Exception {
        // data.yml keeps each player's numbers under players.<uuid>.
        String alice = "players." + player("Alice").getUniqueId();
        // Withdrawing 3 of 10 hearts leaves 7; the test expects a save to have happened within
        // these 6000 ticks, with no stop.
        run("Alice /withdraw 3", "tick 6000");
        assertEquals(7, data().getInt(alice + ".hearts"));
        assertEquals(3, data().getInt(alice + ".withdrawn"));
        // Using the withdrawn heart in slot 0 takes Alice from 7 to 8 hearts and her consumed
        // count to 1; Bob falls to 9 hearts, and stop disables the plug-in, after which both
        // values must be on disk.
        run("use Alice 0", "Bob /withdraw 1", "stop");
        assertEquals(8, data().getInt(alice + ".hearts"));
        assertEquals(1, data().getInt(alice + ".consumed"));

        // A restart: Bob joins before load(), so no plug-in sees his join, and his 18.0 below
        // checks that enabling applies saved hearts to players already online; Alice joins
        // afterwards and goes through the join path.
        server = new Server(dir);
        run("join Bob");
        server.load();
        run("join Alice");
        assertEquals(18.0, maxHealth("Bob"));
        assertEquals(16.0, maxHealth("Alice"));
        run("Alice /lifesteal stats");
        assertTrue(messages("Alice").containsAll(List.of("Hearts Consumed: 1", "Hearts Withdrawn: 3")));
    }

    @Test
    void withdrawTurnsHeartsIntoItemsKeepingOne() {
        // 3 hearts become a stack of 3 items in slot 0, and max health falls from 20.0 to 14.0.
        run("Alice /withdraw 3");
        assertEquals(14.0, maxHealth("Alice"));
        ItemStack hearts = player("Alice").getInventory().getItem(0);
        assertEquals(3, hearts.getAmount());
        ItemMeta meta = hearts.getItemMeta();
        assertEquals(ChatColor.RED + "Heart", meta.getDisplayName());
        assertEquals(2, meta.getLore().size());
        assertTrue(meta.getEnchants().containsKey(Enchantment.UNBREAKING));

        run("Alice /withdraw abc");
        assertEquals("Invalid amount!", last("Alice"));
        // Alice has 7 hearts at this point; asking for 50 still leaves her exactly 1 heart, at
        // 2.0.
        run("Alice /withdraw 50");
        assertEquals(2.0, maxHealth("Alice"));
        // With a single heart left, a withdrawal with no amount given is refused.
        run("Alice /withdraw");
        assertEquals("You must keep at least 1 heart!", last("Alice"));
        run("/withdraw");
        assertEquals("Only players can use this command!", last("CONSOLE"));
    }

    @Test
    void usingAHeartAddsOneUpToMaxHearts() {
        // A plain enchanted golden apple in slot 0 is not a heart, so using it leaves 20.0, and
        // the 11 hearts given next land beside it in slot 1.
        run("give Alice ENCHANTED_GOLDEN_APPLE", "use Alice 0");
        assertEquals(20.0, maxHealth("Alice"));

        run("/lifesteal give Alice 11");
        for (int i = 0; i < 10; i++) {
            run("use Alice 1");
        }
        // Ten uses take Alice from 10 hearts to 20, the default cap shown by the stats test, at
        // 40.0; the eleventh use is refused and its item stays in the slot.
        assertEquals(40.0, maxHealth("Alice"));
        run("use Alice 1");
        assertEquals("You've reached the maximum heart limit!", last("Alice"));
        assertEquals(1, player("Alice").getInventory().getItem(1).getAmount());
        run("Alice /lifesteal stats");
        assertTrue(messages("Alice").contains("Hearts Consumed: 10"));
    }

    @Test
    void deathCostsAHeartAsLoseHeartsAndWorldsSay() throws IOException {
        // Under the default settings a death with no killer costs nothing, while a kill by Alice
        // takes 20.0 to 18.0 and leaves one dropped item in the world.
        run("die Bob");
        assertEquals(20.0, maxHealth("Bob"));
        run("die Bob Alice");
        assertEquals(18.0, maxHealth("Bob"));
        assertEquals(1, server.getWorld("world").getDrops().size());
        // A death at y -70 costs Bob no heart; he is moved back to y 64 for the rest of the test.
        run("tp Bob world -70", "die Bob Alice", "tp Bob world 64");
        assertEquals(18.0, maxHealth("Bob"));

        // Listing only another world turns heart loss off in "world".
        edit("enabled-worlds", "[nether]");
        run("/lifesteal reload", "die Bob Alice");
        assertEquals(18.0, maxHealth("Bob"));
        edit("enabled-worlds", "[world]");
        // With lose-hearts true a death with no killer costs a heart, 18.0 to 16.0, while the drop
        // count stays at 1, so that death dropped nothing.
        edit("lose-hearts", "true");
        run("/lifesteal reload", "die Bob");
        assertEquals(16.0, maxHealth("Bob"));
        assertEquals(1, server.getWorld("world").getDrops().size());
        // With never, nothing is lost even when a killer is named.
        edit("lose-hearts", "never");
        run("/lifesteal reload", "die Bob Alice");
        assertEquals(16.0, maxHealth("Bob"));

        edit("lose-hearts", "pvp");
        // Bob withdraws down to 1 heart, so losing it eliminates him; his game mode changes only
        // after one tick, so the switch is scheduled rather than made inside the death event.
        run("/lifesteal reload", "Bob /withdraw 50", "die Bob Alice");
        assertEquals("You've been eliminated!", last("Bob"));
        assertEquals(GameMode.SURVIVAL, player("Bob").getGameMode());
        run("tick 1");
        assertEquals(GameMode.SPECTATOR, player("Bob").getGameMode());
    }

    @Test
    void heartRecipeCraftsAHeart() {
        // Slot 0 holds the withdrawn heart and the given items fill slots 1 to 4; the nine numbers
        // lay diamond, star, diamond over iron, apple, iron over iron, apple, iron, using all 2
        // diamond blocks, 4 iron blocks and 2 golden apples.
        run("Alice /withdraw 1", "give Alice DIAMOND_BLOCK 2", "give Alice NETHER_STAR", "give Alice IRON_BLOCK 4",
                "give Alice GOLDEN_APPLE 2", "craft Alice 1 2 1 3 4 3 3 4 3");
        assertEquals(0, count("Alice", Material.DIAMOND_BLOCK));
        // The crafted heart joins the withdrawn one in slot 0, making 2, so it stacks with a
        // withdrawn heart.
        assertEquals(2, player("Alice").getInventory().getItem(0).getAmount());
    }

    @Test
    void heartsOnTheGridOrAnvilGiveNoResult() throws Exception {
        // Changes the indented recipe entry F, then loads a new server so the plug-in registers
        // its recipe again from the edited file.
        edit("  F", "ENCHANTED_GOLDEN_APPLE");
        server = new Server(dir);
        server.load();
        // This grid puts one item from slot 0, a heart, into the bottom middle cell; the diamond
        // blocks still at 2 show nothing was crafted.
        run("join Alice", "Alice /withdraw 2", "give Alice DIAMOND_BLOCK 2", "give Alice NETHER_STAR",
                "give Alice IRON_BLOCK 4", "give Alice GOLDEN_APPLE", "craft Alice 1 2 1 3 4 3 3 0 3");
        assertEquals(2, count("Alice", Material.DIAMOND_BLOCK));
        // An anvil with a heart in front gives no result, while the diamond block from slot 1
        // still gets the stub's copy, so only hearts are blocked.
        assertNull(server.anvil(player("Alice"), player("Alice").getInventory().getItem(0), null));
        assertNotNull(server.anvil(player("Alice"), player("Alice").getInventory().getItem(1), null));
    }

    @Test
    void reloadAppliesAChangedMaxHeartsForOpsOnly() throws IOException {
        // Alice ends at 9 hearts with one heart item; once an op's reload sets the cap to 9, using
        // that item fails and she stays at 18.0.
        run("Alice /withdraw 1");
        edit("max-hearts", "9");
        run("Alice /lifesteal reload");
        assertEquals("You don't have permission for this!", last("Alice"));
        run("op Alice", "Alice /lifesteal reload", "use Alice 0");
        assertEquals("You've reached the maximum heart limit!", last("Alice"));
        assertEquals(18.0, maxHealth("Alice"));
    }

    @Test
    void adminGiveHandsOutHeartItemsOnly() {
        run("Bob /lifesteal give Alice 3");
        assertEquals("You don't have permission for this!", last("Bob"));
        // Only an op may give; the give adds 3 items to Alice but changes neither player's max
        // health.
        run("op Bob", "Bob /lifesteal give Alice 3");
        assertEquals(3, count("Alice", Material.ENCHANTED_GOLDEN_APPLE));
        assertEquals(20.0, maxHealth("Alice"));
        assertEquals(20.0, maxHealth("Bob"));
        run("Bob /lifesteal give Nobody 1");
        assertEquals("Player not found!", last("Bob"));
        run("Bob /lifesteal give Alice 0");
        assertEquals("Amount must be at least 1!", last("Bob"));
    }

    @Test
    void reviveBringsAnEliminatedPlayerBack() {
        // Bob is eliminated at 1 heart and becomes a spectator after the tick; reviving Alice, who
        // is not eliminated, is refused.
        run("Bob /withdraw 50", "die Bob Alice", "tick 1", "op Alice", "Alice /lifesteal revive Alice");
        assertEquals("Player is not eliminated!", last("Alice"));
        // Revive returns Bob to survival mode at 20.0 max health.
        run("Alice /lifesteal revive Bob");
        assertEquals(GameMode.SURVIVAL, player("Bob").getGameMode());
        assertEquals(20.0, maxHealth("Bob"));
    }

    @Test
    void statsShowOwnHeartsAndOthersToOpsOnly() {
        run("Alice /withdraw 2", "Alice /lifesteal stats");
        // One message, from the withdrawal, comes before the stats header, so the five stats lines
        // sit at indexes 1 to 5.
        assertEquals(List.of("---- Alice's Stats ----", "Current Hearts: 8", "Max Hearts Allowed: 20",
                "Hearts Consumed: 0", "Hearts Withdrawn: 2"), messages("Alice").subList(1, 6));
        run("Bob /lifesteal stats Alice");
        assertEquals("You don't have permission for this!", last("Bob"));
        run("op Bob", "Bob /lifesteal stats Alice");
        assertEquals("Hearts Withdrawn: 2", last("Bob"));
        run("/lifesteal stats");
        assertEquals("Console must specify a player: /lifesteal stats <player>", last("CONSOLE"));
    }

    @Test
    void giveheartTurnsOwnHeartsIntoItemsForAnother() {
        // Gifting 3 hearts takes 6.0 from Alice without raising Bob's health; Bob receives 3 heart
        // items instead.
        run("Alice /lifesteal giveheart Bob 3");
        assertEquals(14.0, maxHealth("Alice"));
        assertEquals(20.0, maxHealth("Bob"));
        assertEquals(3, count("Bob", Material.ENCHANTED_GOLDEN_APPLE));
        // A second gift right after the first is refused with a cooldown.
        run("Alice /lifesteal giveheart Bob 1");
        assertTrue(last("Alice").startsWith("You are on cooldown for "));
        // Bob has 10 hearts, so giving all 10 would leave none and is refused.
        run("Bob /lifesteal giveheart Alice 10");
        assertEquals("You don't have enough hearts to gift! Must keep at least 1 heart.", last("Bob"));
        run("Bob /lifesteal giveheart Bob 1");
        assertEquals("Player not found or cannot give to self!", last("Bob"));
        run("Bob /lifesteal giveheart Alice x");
        assertEquals("Invalid amount!", last("Bob"));
    }

    @Test
    void tradeRequestsOpenTheWindowOnAccept() {
        // Carol and Dave join so that two separate pairs can trade; Alice has no request to accept
        // yet.
        run("join Carol", "join Dave", "Alice /lifesteal trade accept");
        assertEquals("No pending trade request found.", last("Alice"));
        run("Alice /lifesteal trade Alice");
        assertEquals("Player not found or cannot trade with self!", last("Alice"));
        // Once Alice has asked Bob she cannot ask Carol, and Carol cannot ask Bob, since the
        // player on either end already has a pending request.
        run("Alice /lifesteal trade Bob", "Alice /lifesteal trade Carol");
        assertEquals("You already have a pending trade request.", last("Alice"));
        run("Carol /lifesteal trade Bob");
        assertEquals("That player already has a pending trade request.", last("Carol"));
        // Carol quits after asking Dave, so Dave's accept finds the requester offline.
        run("Carol /lifesteal trade Dave", "quit Carol", "Dave /lifesteal trade accept");
        assertEquals("The player who requested the trade is no longer online.", last("Dave"));
        run("Bob /lifesteal trade accept");
        // Accepting opens a window for both players, each titled with the other's name.
        assertEquals("Trade with Bob", player("Alice").getOpenInventory().getTitle());
        assertEquals("Trade with Alice", player("Bob").getOpenInventory().getTitle());

        // A request that is not accepted lapses after 1200 ticks.
        run("join Carol", "Carol /lifesteal trade Dave", "tick 1200", "Carol /lifesteal trade Dave");
        assertTrue(last("Carol").startsWith("Trade request sent to Dave"));
    }

    @Test
    void tradeWindowSwapsOffersWhenBothAcceptAndHandsThemBackOtherwise() {
        // Alice starts with a diamond block in slot 0 and an iron block in slot 1, and Bob with a
        // nether star and a golden apple in the same slots.
        run("give Alice DIAMOND_BLOCK", "give Alice IRON_BLOCK", "give Bob NETHER_STAR", "give Bob GOLDEN_APPLE",
                "Alice /lifesteal trade Bob", "Bob /lifesteal trade accept");
        // Raw slots from 54 on are the clicker's own inventory: pick an item up, then place it in an offer slot.
        run("click Alice 54", "click Alice 9", "click Alice 55", "click Alice 10",
                "click Bob 54", "click Bob 36", "click Bob 55", "click Bob 37");
        // Alice offers in slots 9 and 10 and Bob in 36 and 37, and both see the same offers: Bob's
        // star shows in Alice's view at 36.
        assertEquals(Material.NETHER_STAR, player("Alice").getOpenInventory().getItem(36).getType());
        run("click Alice 36");
        assertEquals("You can't take other player's items!", last("Alice"));
        // Bob takes his apple back to his own slot 55; Alice clicks slot 8, then lifts her iron
        // and puts it back, a change that resets her acceptance; then Bob clicks slot 8.
        run("click Bob 37", "click Bob 55", "click Alice 8", "click Alice 10", "click Alice 10", "click Bob 8");
        assertEquals("Your accept status has been reset due to changes.", last("Alice"));
        // One player's acceptance alone leaves the window open.
        assertNotNull(player("Bob").getOpenInventory());
        // A change by one player resets the other's acceptance too.
        run("click Alice 10", "click Alice 10", "click Alice 8");
        assertNotNull(player("Bob").getOpenInventory());
        // With both accepted the window closes and the offers swap: Alice gets the star but no
        // apple, since Bob took it back, and Bob gets the diamond and iron while keeping his
        // apple.
        run("click Bob 8");
        assertNull(player("Alice").getOpenInventory());
        assertEquals(List.of(1, 0, 0), List.of(count("Alice", Material.NETHER_STAR),
                count("Alice", Material.GOLDEN_APPLE), count("Alice", Material.DIAMOND_BLOCK)));
        assertEquals(List.of(1, 1, 1), List.of(count("Bob", Material.DIAMOND_BLOCK),
                count("Bob", Material.IRON_BLOCK), count("Bob", Material.GOLDEN_APPLE)));

        // Bob clicking top slot 0 ends the trade, closing the window and returning Alice's offered
        // star.
        run("Alice /lifesteal trade Bob", "Bob /lifesteal trade accept", "click Alice 54", "click Alice 9",
                "click Bob 0");
        assertNull(player("Alice").getOpenInventory());
        assertEquals(1, count("Alice", Material.NETHER_STAR));
        // Closing by either player ends the trade for both, and each gets their own offer back.
        run("Alice /lifesteal trade Bob", "Bob /lifesteal trade accept", "click Alice 54", "click Alice 9",
                "click Bob 54", "click Bob 36", "close Alice");
        assertNull(player("Bob").getOpenInventory());
        assertEquals(1, count("Alice", Material.NETHER_STAR));
        assertEquals(1, count("Bob", Material.DIAMOND_BLOCK));

        // Shift clicks, double clicks and drags move nothing into or out of the trade view.
        run("give Alice DIAMOND_BLOCK", "Alice /lifesteal trade Bob", "Bob /lifesteal trade accept", "click Bob 54",
                "click Bob 36", "click Alice 54 shift", "click Alice 55", "click Alice 55 double", "drag Alice 1");
        // Alice's shift click on raw slot 54 left the star out of the trade view, and after she
        // lifts the diamond block from 55, her double click and her drag onto top slot 1 leave
        // that block on her cursor.
        assertEquals(1, count("Alice", Material.NETHER_STAR));
        assertEquals(1, player("Alice").getItemOnCursor().getAmount());
        // A drag onto raw slot 70, which is in her own inventory, goes through and empties the
        // cursor.
        run("drag Alice 70");
        assertNull(player("Alice").getItemOnCursor());
        run("close Alice");
        // Closing hands Bob's offer back, and the block Alice dragged into her own slot still
        // counts as hers.
        assertEquals(1, count("Alice", Material.DIAMOND_BLOCK));
        assertEquals(1, count("Bob", Material.DIAMOND_BLOCK));
    }

    @Test
    void lifestealAloneOrUnknownAnswersWithUsage() {
        run("Alice /lifesteal", "Alice /lifesteal foo");
        // A bare /lifesteal and an unknown subcommand each send exactly one usage line.
        assertEquals(List.of("Usage: /lifesteal [reload|give|revive|stats|giveheart|trade]",
                "Unknown subcommand. Use: /lifesteal [reload|give|revive|stats|giveheart|trade]"), messages("Alice"));
    }
}
