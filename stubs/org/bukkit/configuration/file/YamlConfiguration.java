// Stand-in for the server API (see README): only what Lifesteal calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    /** The file's values; a missing or empty file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            if (new Yaml().load(reader) instanceof Map<?, ?> values) {
                config.map.putAll(withStringKeys(values));
            }
        } catch (IOException e) {
            System.out.println("Cannot read " + file + ": " + e);
        }
        return config;
    }

    /** YAML reads a key such as 1 as a number; paths name every key as text. */
    private static Map<String, Object> withStringKeys(Map<?, ?> values) {
        Map<String, Object> copy = new LinkedHashMap<>();
        values.forEach((k, v) -> copy.put(String.valueOf(k), v instanceof Map<?, ?> m ? withStringKeys(m) : v));
        return copy;
    }
}
