package com.yourname.lifesteal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test runs the plug-in on a stand-in server on a fresh folder, with Alice and Bob online. */
class LifestealTest {
    @TempDir
    File dir;
    Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir);
        server.load();
        run("join Alice", "join Bob");
    }

    void run(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
    }

    Player player(String name) {
        return server.getPlayer(name);
    }

    double maxHealth(String name) {
        return player(name).getAttribute(Attribute.MAX_HEALTH).getBaseValue();
    }

    List<String> messages(String name) {
        return name.equals("CONSOLE") ? server.getConsoleSender().getMessages() : player(name).getMessages();
    }

    String last(String name) {
        List<String> messages = messages(name);
        return messages.get(messages.size() - 1);
    }

    @Test
    void enableWritesConfigAndDataAndRegistersTheRecipe() {
        assertTrue(new File(dir, "plugins/Lifesteal/config.yml").isFile());
        assertTrue(new File(dir, "plugins/Lifesteal/data.yml").isFile());
        assertEquals("lifesteal:lifesteal_heart_recipe", server.getRecipes().get(0).getKey().toString());
    }
}
