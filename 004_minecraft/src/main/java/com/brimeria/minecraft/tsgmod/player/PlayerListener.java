/*
 * Applies the minigame's rules to Bukkit player events, reading shared state instead of holding
 * its own, apart from the list of pending sign creators. Spectators, looked up in
 * Spectator.spectators, have most actions cancelled and can open another player's inventory
 * without changing it. Players found through TSGPlayer.getPlayerByName are kept inside their lobby
 * and shielded from damage there; in a game their block breaking, commands and chat range are
 * limited, and they are kept inside the arena sphere. Wall signs marked [TSG] add players to the
 * current game from TSGMod.plugin.gM, and monster kills feed Leaderboard.givePoints.
 */
package com.brimeria.minecraft.tsgmod.player;

import com.brimeria.minecraft.tsgmod.TSGMod;
import com.brimeria.minecraft.tsgmod.games.Game;
import com.brimeria.minecraft.tsgmod.util.Config;
import com.brimeria.minecraft.tsgmod.util.SignUpdater;
import com.brimeria.minecraft.tsgmod.worlds.WorldManager;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.inventory.Inventory;

public class PlayerListener implements Listener {
	
	/**
	 * Names of players whose next click on a wall sign turns it into a join sign; each name is
	 * removed once used.
	 */
	public static ArrayList<String> HGSignCreators = new ArrayList<String>();
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		Player player = event.getPlayer();
		// A null result means the breaker is not a registered game player, so only the sign and
		// spectator checks apply.
		TSGPlayer g = TSGPlayer.getPlayerByName(player.getName(), false);
		if (g != null) {
			if (event.getBlock().getWorld() == g.getGame().getWorld()) {
				if (!Config.canBuild) {
					// With building off, only a gold pickaxe, spade or axe can break blocks in the
					// player's game world.
					if (player.getItemInHand().getType() != Material.GOLD_PICKAXE && player.getItemInHand().getType() != Material.GOLD_SPADE && player.getItemInHand().getType() != Material.GOLD_AXE) {
						event.setCancelled(true);
					}
				}
			}
		}
		Block block = event.getBlock();
		if (block.getState() instanceof Sign) {
			Sign sign = (Sign) block.getState();
			if (sign.getLine(0).equalsIgnoreCase("[TSG]")) {
				SignUpdater.remove(block.getLocation());
			}
		}
		// This check comes last, so a spectator's break is cancelled whatever the earlier checks
		// decided.
		if (Spectator.spectators.contains(event.getPlayer())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerAnimation (PlayerAnimationEvent event) {
		if (Spectator.spectators.contains(event.getPlayer())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerBedEnter (PlayerBedEnterEvent event) {
		if (Spectator.spectators.contains(event.getPlayer())) {
			event.setCancelled(true);
		}
	}
	@EventHandler
	public void onPlayerChangedWorld (PlayerChangedWorldEvent event) {
		boolean sendBack = false;
		// A game player who is not spectating and leaves the game world is sent back to its
		// spawn.
		if (TSGMod.plugin.gM.getGame() != null) {
			// Both must hold: the player belongs to the current game, and the world being left is
			// that game's world.
			if (TSGMod.plugin.gM.getGame().players.contains(TSGPlayer.getPlayerByName(event.getPlayer().getName(), false)) && event.getFrom() == TSGMod.plugin.gM.getGame().getWorld()) {
				sendBack = true;
			}
		}
		if (!Spectator.spectators.contains(event.getPlayer()) && sendBack) {
			event.getPlayer().teleport(event.getFrom().getSpawnLocation());
		}
	}
	
	@EventHandler
	public void onPlayerChat (AsyncPlayerChatEvent event) {
		
		// The contains check keeps the prefix from being added again on every message.
		if (Config.devTag && event.getPlayer().getName().equalsIgnoreCase("ExampleDev")) {
			String finalName = ChatColor.DARK_GREEN + "[" + ChatColor.GOLD + "TSGDev" + ChatColor.DARK_GREEN + "] " + ChatColor.RESET + event.getPlayer().getDisplayName();
			if (!event.getPlayer().getDisplayName().contains("TSGDev"))	{
				event.getPlayer().setDisplayName(finalName);
			}
		}
		
		// Game players only hear nearby players, and never hear outsiders
		if (TSGMod.plugin.gM.getGame() != null) {
			for(TSGPlayer p:TSGMod.plugin.gM.getGame().players) {
				if (p.getBukkitPlayer() != event.getPlayer()) {
					// If the sender is in the game, game players more than 50 blocks away are
					// dropped from recipients; if not, every game player is dropped. Recipients
					// outside the game are left alone.
					if (TSGMod.plugin.gM.getGame().getPlayers().contains(TSGPlayer.getPlayerByName(event.getPlayer().getName(), false))) {
						if (event.getPlayer().getLocation().distance(p.getBukkitPlayer().getLocation()) > 50) {
							event.getRecipients().remove(p.getBukkitPlayer());
						}
					} else {
						event.getRecipients().remove(p.getBukkitPlayer());
					}
				}
			}
		}
	}
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerCommandPreprocess (PlayerCommandPreprocessEvent event) {
		// The bukkitPlayerList check comes first, so the two lookups below are only made for
		// registered players.
		if (TSGPlayer.bukkitPlayerList.contains(event.getPlayer())) {
			if (TSGPlayer.getPlayerByName(event.getPlayer().getName(), false).isInGame() || TSGPlayer.getPlayerByName(event.getPlayer().getName(), false).isInLobby()) {
				event.getPlayer().sendMessage(ChatColor.DARK_RED + "You may not use commands while in the game!");
				// The message is also rewritten to /nullcommand, so a later handler that reads it
				// sees no real command.
				event.setMessage("/nullcommand");
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onPlayerDamage (EntityDamageEvent event) {
		if (event.getEntity() instanceof Player) {
			// Clears any cancellation set before this handler runs, then cancels again only for
			// lobby players and spectators; all other player damage goes ahead.
			if (event.isCancelled()) {
				event.setCancelled(false);
			}
			TSGPlayer g = TSGPlayer.getPlayerByName(((Player)event.getEntity()).getName(), false);
			if (g != null) {
				if (g.isInLobby()) {
					event.setCancelled(true);
				}
			}
			if (Spectator.spectators.contains(event.getEntity())) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onPlayerDropItem (PlayerDropItemEvent event) {
		if (Spectator.spectators.contains(event.getPlayer())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerFish (PlayerFishEvent event) {
		if (Spectator.spectators.contains(event.getPlayer())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerGameModeChange (PlayerGameModeChangeEvent event) {
		if (Spectator.spectators.contains(event.getPlayer())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler(priority=EventPriority.LOWEST)
	public void onPlayerInteract (PlayerInteractEvent event) {
		
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Player player = event.getPlayer();
			TSGPlayer g = TSGPlayer.getPlayerByName(player.getName(), false);
			if (g != null) {
				// In-game players right-clicking a chest get its block inventory opened directly.
				if (g.isInGame()) {
					if (event.getClickedBlock().getType() == Material.CHEST) {
						Chest c = (Chest)event.getClickedBlock().getState();
						player.openInventory(c.getBlockInventory());
					}
				}
			}
		}
		
		Block block = event.getClickedBlock();
		Player player = event.getPlayer();
		
		if (block != null) {
			if (block.getType() == Material.WALL_SIGN) {
				Sign sign = (Sign) block.getState();
				// The creator path writes the two marker lines, registers the location with
				// SignUpdater and returns, so the join logic and the spectator check below are
				// skipped for this click.
				if (HGSignCreators.contains(player.getName())) {
					if (player.getGameMode() == GameMode.CREATIVE) {
						event.setCancelled(true);
					}
					sign.setLine(0, "[TSG]");
					sign.setLine(1, "Join : HG");
					sign.update();
					SignUpdater.HGSigns.add(block.getLocation());
					HGSignCreators.remove(player.getName());
					return;
				}
				if (sign.getLine(0).equalsIgnoreCase("[TSG]")) {
					if (player.getGameMode() == GameMode.CREATIVE) {
						event.setCancelled(true);
					}
					Game game = TSGMod.plugin.gM.getGame();
					// Joining needs a game that exists and is not running, a player not already in
					// bukkitPlayerList and an empty inventory; each failure sends its own message.
					if (sign.getLine(1).equalsIgnoreCase("Join : HG")) {
						if (game == null) {
							player.sendMessage(ChatColor.DARK_RED + "There are no games to join!!");
							return;
						} else if (!game.isRunning()) {
							if (!TSGPlayer.bukkitPlayerList.contains(player)) {
								TSGPlayer t = new TSGPlayer(player.getName());
								if (t.isInvClear()) {
									game.addPlayer(t);
								} else {
									player.sendMessage(ChatColor.RED + "Your inventory needs to be empty first!");
									// The TSGPlayer is built before the inventory check, so remove
									// is called on it when the join is refused.
									t.remove();
								}
							} else {
								player.sendMessage("You are already playing!!!");
							}
						} else {
							player.sendMessage(ChatColor.RED + "You may not join a game in progress!");
						}
					}
				}
			}
		}
		if (Spectator.spectators.contains(event.getPlayer())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerInteractEntity (PlayerInteractEntityEvent event) {
		if (Spectator.spectators.contains(event.getPlayer())) {
			// A spectator right-clicking a player opens that player's inventory; inventoryClick
			// cancels every click a spectator makes, so it can be looked at but not changed.
			Entity e = event.getRightClicked();
			if (e instanceof Player) {
				Player p = (Player) e;
				Inventory i = p.getInventory();
				Player p1 = event.getPlayer();
				p1.openInventory(i);
			}
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void inventoryClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
	    if (Spectator.spectators.contains(player)) {
	    	event.setCancelled(true);
	    }
	}
	
	@EventHandler
	public void onPlayerItemConsume (PlayerItemConsumeEvent event) {
		if (Spectator.spectators.contains(event.getPlayer())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerItemHeld (PlayerItemHeldEvent event) {
		if (Spectator.spectators.contains(event.getPlayer())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onItemDrop (PlayerDropItemEvent event) {
		Player player = event.getPlayer();
		if (Spectator.spectators.contains(player)) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerMove (PlayerMoveEvent event) {
		Player player = event.getPlayer();
		TSGPlayer g = TSGPlayer.getPlayerByName(player.getName(), false);
		if (g != null) {
			if (g.isInLobby()) {
				// A lobby player who drops below lobbyHeight - 1 or strays more than radius + 1
				// from the centre is put one block above the centre; with radius 10, a distance of
				// 11.5 triggers it.
				if (g.getPlayer().getLocation().getY() < Config.lobbyHeight - 1) {
					g.getPlayer().teleport(g.getLobby().getCenter().clone().add(0, 1, 0));
				}
				if (g.getPlayer().getLocation().distance(g.getLobby().getCenter()) > g.getLobby().getRadius() +1) {
					g.getPlayer().teleport(g.getLobby().getCenter().clone().add(0, 1, 0));
				}
			}
			if (g.isInGame()) {
				int radius = g.getGame().getGameRadius();
				Location loc = player.getLocation();
				Location spawnLoc = g.getGame().getCenter().clone();
				if (g.getGame().getWorld() == player.getWorld()) {
					// With buildWalls on, this branch takes every distance past radius - 5, so the
					// teleport below only runs when walls are off.
					if (Config.buildWalls && loc.distance(spawnLoc) > radius - 5) {
						// Near the border: fill a small patch of the bounding sphere in the player's direction with glass
						double s = 0.02;
						double st = 0.004;
						double dx = loc.getX() - spawnLoc.getX();
						double dy = loc.getY() - spawnLoc.getY();
						double dz = loc.getZ() - spawnLoc.getZ();
						double hyp = loc.distance(spawnLoc);
						// theta is the player's bearing around the centre in the x-z plane and phi
						// the elevation; sweeping each by ±0.02 rad in steps of 0.004 gives about
						// 11 by 11 points on the sphere. With radius 100 that patch is about 4
						// blocks across.
						double theta = Math.atan2(dz,dx);
						double phi = Math.asin(dy / hyp );
						for (double t=theta-s; t <= theta+s; t+=st) {
							for (double p=phi-s; p <= phi+s; p+=st) {
								double x = radius*Math.cos(t)*Math.cos(p);
								double y = radius*Math.sin(p);
								double z = radius*Math.sin(t)*Math.cos(p);
								Block b = spawnLoc.clone().add(x,y,z).getBlock();
								// Only air, water, long grass, snow and leaves become glass; other
								// blocks on the sphere are left as they are.
								if (b.getType().equals(Material.AIR) || b.getType().equals(Material.WATER) || b.getType().equals(Material.STATIONARY_WATER) || b.getType().equals(Material.LONG_GRASS) || b.getType().equals(Material.SNOW) || b.getType().equals(Material.LEAVES)) {
									b.setType(Material.GLASS);
								}
							}
						}
					} else if (loc.distance(spawnLoc) > radius + 1){
						Location l = player.getLocation().clone();
						// The -10, -10 offset is along fixed world axes, not toward the centre;
						// the height is set 2 above the highest block there.
						l.add(-10, 0, -10);
						l.setY(player.getWorld().getHighestBlockYAt(l) + 2);
						player.teleport(l);
					}
				}
			}
		} else {
			// Players with no TSGPlayer who are in a managed world and not spectating are sent to
			// the spawn of the first loaded world.
			if (WorldManager.getWorlds().contains(player.getWorld()) && !Spectator.spectators.contains(player)) {
				player.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
			}
		}
	}
	
	@EventHandler
	public void onPlayerPickupItem (PlayerPickupItemEvent event) {
		if (Spectator.spectators.contains(event.getPlayer())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerShearEntity (PlayerShearEntityEvent event) {
		if (Spectator.spectators.contains(event.getPlayer())) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onEntityDamageByEntity (EntityDamageByEntityEvent event) {
		Entity cause = event.getDamager();
		if (cause instanceof Player) {
			// Spectators cannot damage any entity.
			if (Spectator.spectators.contains(cause)) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onEntityDeath (EntityDeathEvent event) {
		if (event.getEntity() instanceof Monster) {
			Monster monsterEnt = (Monster)event.getEntity();
			Object killer = monsterEnt.getKiller();
			// Only a monster with a player killer counts; an in-game killer gets 10 points per
			// kill through Leaderboard.givePoints.
			if (killer == null) {
				return;
			}
			if (killer instanceof Player) {
				Player p = (Player)killer;
				TSGPlayer tsgP = TSGPlayer.getPlayerByName(p.getName(), false);
				if (tsgP != null) {
					if (tsgP.isIngame()) {
						Leaderboard.givePoints(p.getName(), 10);
					}
				}
			}
		}
	}
}
