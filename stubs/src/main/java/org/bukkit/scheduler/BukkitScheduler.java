// Stand-in for the Bukkit API's BukkitScheduler: a main thread that ticks 20 times a second in real time and
// runs sync tasks; async tasks run on threads of their own.
package org.bukkit.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final AtomicInteger ids = new AtomicInteger();
	private final Map<Integer, Task> tasks = new ConcurrentHashMap<Integer, Task>();
	private final LinkedBlockingQueue<Runnable> jobs = new LinkedBlockingQueue<Runnable>();
	private volatile long tick;
	private volatile boolean running = true;
	private final Thread main;

	private static class Task {
		final JavaPlugin plugin;
		final Runnable runnable;
		final long period;
		long next;

		Task(JavaPlugin plugin, Runnable runnable, long next, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	public BukkitScheduler() {
		main = new Thread(this::loop, "Server thread");
		main.start();
	}

	private void loop() {
		long start = System.nanoTime();
		while (running) {
			Runnable job;
			while ((job = jobs.poll()) != null) job.run();
			long due = start + (tick + 1) * 50000000L;
			long wait = due - System.nanoTime();
			if (wait > 0) {
				try {
					job = jobs.poll(wait, java.util.concurrent.TimeUnit.NANOSECONDS);
				} catch (InterruptedException e) {
					return;
				}
				if (job != null) {
					job.run();
					continue;
				}
			}
			tick++;
			for (World w : Bukkit.getWorlds()) w.tick();
			for (Map.Entry<Integer, Task> e : tasks.entrySet()) {
				Task t = e.getValue();
				if (t.next > tick) continue;
				if (t.period > 0) t.next = tick + t.period;
				else tasks.remove(e.getKey());
				run(t.plugin, t.runnable);
			}
		}
	}

	private static void run(JavaPlugin plugin, Runnable r) {
		try {
			r.run();
		} catch (Throwable t) {
			System.out.println("Task of " + plugin.getName() + " generated an exception");
			t.printStackTrace(System.out);
		}
	}

	public boolean isMainThread() { return Thread.currentThread() == main; }

	/** Runs a job on the main thread, between ticks, and waits for it. */
	public void runAndWait(Runnable job) throws InterruptedException {
		if (isMainThread()) {
			job.run();
			return;
		}
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		jobs.add(() -> {
			try {
				job.run();
			} finally {
				done.countDown();
			}
		});
		done.await();
	}

	public void stop() { running = false; }

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		int id = ids.incrementAndGet();
		tasks.put(id, new Task(plugin, task, tick + Math.max(1, delay), Math.max(1, period)));
		return id;
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		int id = ids.incrementAndGet();
		tasks.put(id, new Task(plugin, task, tick + Math.max(1, delay), 0));
		return id;
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task) { return scheduleSyncDelayedTask(plugin, task, 0); }

	/**
	 * Unlike Bukkit, whose cancelTask and cancelTasks also stop async tasks, here each async task
	 * gets a daemon thread of its own that sleeps delay times 50 ms in real time; its id never
	 * enters the tasks map, so neither cancel method can reach it.
	 */
	public int scheduleAsyncDelayedTask(final JavaPlugin plugin, final Runnable task, final long delay) {
		int id = ids.incrementAndGet();
		Thread t = new Thread(() -> {
			try {
				Thread.sleep(delay * 50);
			} catch (InterruptedException e) {
				return;
			}
			run(plugin, task);
		}, "Async task " + id);
		t.setDaemon(true);
		t.start();
		return id;
	}

	public int scheduleAsyncDelayedTask(JavaPlugin plugin, Runnable task) { return scheduleAsyncDelayedTask(plugin, task, 0); }

	public void cancelTask(int id) { tasks.remove(id); }

	public void cancelTasks(JavaPlugin plugin) {
		for (Map.Entry<Integer, Task> e : tasks.entrySet()) {
			if (e.getValue().plugin == plugin) tasks.remove(e.getKey());
		}
	}
}
