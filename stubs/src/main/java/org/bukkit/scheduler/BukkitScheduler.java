// Stand-in for the Bukkit API's BukkitScheduler: sync repeating tasks, run as the server's ticks pass.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private static class Task {
        final Runnable runnable;
        final long period;
        long next;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** Runs the task delay ticks from now, then every period ticks; returns the task's id. */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + delay, Math.max(1, period)));
        return tasks.size();
    }

    /** One server tick: every task that is due runs. */
    public void tick() {
        currentTick++;
        for (int i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            if (task.next <= currentTick) {
                task.next += task.period;
                task.runnable.run();
            }
        }
    }
}
