package com.brimeria.minecraft.tsgmod.player;

import com.brimeria.minecraft.tsgmod.TSGMod;
import com.brimeria.minecraft.tsgmod.games.Game;

import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class DeathWatch {
	
	private CopyOnWriteArrayList<Player> dead = new CopyOnWriteArrayList<Player>();
	private boolean night = false;
	public boolean run = true;
	
	public DeathWatch() {
		deathAnnounce.start();
	}
	
	// Polls the game world's time and announces the dead once each night begins
	public Thread deathAnnounce = new Thread() {
		public void run() {
			while (run) {
				// Night counts as world time above 13000. The flag makes each night trigger
				// exactly one announcement, and it is cleared only when the time is back between 1
				// and 12999.
				if (!night) {
					try {
						// Any exception, such as there being no current game, is ignored here, and
						// the check runs again a second later.
						if (TSGMod.plugin.gM.getGame().getWorld().getTime() > 13000) {
							night = true;
							announceDead();
						}
					} catch (Exception e) {
					}
				} else {
					if (TSGMod.plugin.gM.getGame().getWorld().getTime() > 0 && TSGMod.plugin.gM.getGame().getWorld().getTime() < 13000) {
						night = false;
					}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	public void addDead(TSGPlayer p, Game g) {
		for(TSGPlayer member:g.players) {
			g.getWorld().createExplosion(member.getBukkitPlayer().getLocation().add(0, 2, 0), 0);
		}
		dead.add(p.getBukkitPlayer());
	}
	
	/**
	 * Broadcasts on a separate thread, one name per second, so the polling loop is never held up
	 * by the pauses. Each name is announced once, at the first nightfall after the death.
	 */
	private void announceDead () {
		new Thread() {
			public void run() {
				for (Player p: dead) {
					Bukkit.broadcastMessage("Today, " + p.getName() + " has died!");
					dead.remove(p);
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				try {
					this.finalize();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}.start();
	}
}
