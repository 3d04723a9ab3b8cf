// Stand-in for the server API (see README): only what Lifesteal calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Tasks run as the host lets ticks pass. */
public class BukkitScheduler {
    private record Task(Runnable task, long due, long period) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, now + delay, period));
    }

    /** Runs on the next tick. */
    public void runTask(JavaPlugin plugin, Runnable task) {
        tasks.add(new Task(task, now + 1, 0));
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new Task(task, now + delay, 0));
    }

    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            now++;
            for (Task t : List.copyOf(tasks)) {
                if (t.due() <= now) {
                    tasks.remove(t);
                    t.task().run();
                    if (t.period() > 0) {
                        tasks.add(new Task(t.task(), now + t.period(), t.period()));
                    }
                }
            }
        }
    }
}
