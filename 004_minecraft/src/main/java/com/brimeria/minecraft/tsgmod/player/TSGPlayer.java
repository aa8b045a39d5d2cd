/*
 * Wraps a Bukkit player with per-player game state: score and kills, game and lobby membership,
 * and a snapshot of experience, op, creative mode and location taken before play. Every instance
 * registers itself in two static lists on construction and stays there until remove. store
 * snapshots this state and writes a backup file through TSGPlayerData. restore clears the player,
 * applies the snapshot and deletes that file. getPlayerByName searches the registry and can fall
 * back to the file, and setColor and removeColor change the tab-list name that other clients see.
 */
package com.brimeria.minecraft.tsgmod.player;

import com.brimeria.minecraft.tsgmod.TSGMod;
import com.brimeria.minecraft.tsgmod.games.Game;
import com.brimeria.minecraft.tsgmod.util.Config;
import com.brimeria.minecraft.tsgmod.worlds.Lobby;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import net.minecraft.server.v1_6_R2.EntityPlayer;
import net.minecraft.server.v1_6_R2.Packet20NamedEntitySpawn;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_6_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TSGPlayer implements Serializable
{
	private static final long serialVersionUID = -5109999869298581248L;
	/**
	 * Registry of live wrappers, kept in step with bukkitPlayerList by the constructor and remove.
	 */
	public static ArrayList<TSGPlayer> playerList = new ArrayList<TSGPlayer>();
	public static ArrayList<Player> bukkitPlayerList = new ArrayList<Player>();
	private boolean isCreative, isOp;
	private String name;
	private int gameNumber;
	private Player bukkitPlayer;
	private Location originalLocation;
	private Game game;

	public static TSGPlayer getPlayerByName(String name, boolean checkBackup)
	{
		if (playerList.size() > 0)
		{
			for (TSGPlayer t : playerList)
			{
				try
				{
					// Matches on the NMS entity name, ignoring case. Only setColor sets that
					// entity, so entries without one throw here and the catch skips them.
					if (!t.getPlayerEntity().getName()
							.equalsIgnoreCase(name))
					{
						continue;
					}
					return t;
				}
				catch (NullPointerException e)
				{

				}
			}
		}
		// With checkBackup, a saved file recreates the player; recoverFromFile deletes the file,
		// and the new object registers itself.
		if (checkBackup)
		{
			File f = new File(TSGMod.plugin.getDataFolder() + "/players/" + name + ".tsgplayer");
			if(f.exists())
			{
				Bukkit.getPlayer(name).sendMessage("Recovering you!");
				return TSGPlayerData.recoverFromFile(name);
			}
		}
		return null;
	}
	private boolean ingame = false;
	private float xpLevel;
	private boolean inLobby = true;
	private Lobby lobby;
	String originalName;
	private net.minecraft.server.v1_6_R2.EntityPlayer playerEntity;
	private int score;
	private int kills;

	public TSGPlayer(String name)
	{
		this.name = name;
		// Resolves the online player at construction, so the wrapper is bound to whoever holds
		// this name at that moment.
		this.bukkitPlayer = Bukkit.getPlayer(name);
		TSGPlayer.playerList.add(this);
		TSGPlayer.bukkitPlayerList.add(this.bukkitPlayer);
	}

	public void clear()
	{
		Player p = this.bukkitPlayer;
		p.getInventory().clear();
		// Four AIR stacks empty every armor slot.
		p.getInventory().setArmorContents(new ItemStack[] {
				new ItemStack(Material.AIR), new ItemStack(Material.AIR),
				new ItemStack(Material.AIR), new ItemStack(Material.AIR) });
		p.setHealth(20);
		p.setSaturation(20);
		p.setFoodLevel(20);
		p.setExp(0);
		p.setGameMode(GameMode.SURVIVAL);
		// Records the current op state into isOp. restore calls clear first, so its later op check
		// reads this value.
		this.isOp = p.isOp();
		if (Config.essentials != null)
		{
			Config.essentials.getUserMap().getUser(p.getName()).setGodModeEnabled(false);
		}
	}

	public Player getBukkitPlayer()
	{
		return this.bukkitPlayer;
	}

	public Game getGame()
	{
		return this.game;
	}

	public int getGameNumber()
	{
		return this.gameNumber;
	}

	public int getKills()
	{
		return this.kills;
	}

	public Lobby getLobby()
	{
		return this.lobby;
	}

	public String getName()
	{
		return this.name;
	}

	public boolean isOp()
	{
		return this.isOp;
	}

	public Location getOriginalLocation()
	{
		return this.originalLocation;
	}

	public Player getPlayer()
	{
		return this.bukkitPlayer;
	}

	public EntityPlayer getPlayerEntity()
	{
		return this.playerEntity;
	}

	public int getScore()
	{
		return this.score;
	}

	public float getXpLevel()
	{
		return this.xpLevel;
	}

	public boolean isCreative()
	{
		return this.isCreative;
	}

	public boolean isIngame()
	{
		return this.ingame;
	}

	public boolean isInGame()
	{
		return this.ingame;
	}

	public boolean isInLobby()
	{
		return this.inLobby;
	}

	public boolean isInvClear()
	{
		// Null slots and AIR both count as empty; any other item in the inventory or armor returns
		// false.
		for (ItemStack item : this.bukkitPlayer.getInventory().getContents())
		{
			if (item != null)
			{
				if (item.getType() != Material.AIR)
				{
					return false;
				}
			}
		}
		for (ItemStack item : this.bukkitPlayer.getInventory().getArmorContents())
		{
			if (item != null)
			{
				if (item.getType() != Material.AIR)
				{
					return false;
				}
			}
		}
		return true;
	}

	public void kill()
	{
		// Each kill adds 5 points, so a fresh player with three kills has a score of 15.
		this.score += 5;
		this.kills++;
		this.bukkitPlayer.sendMessage("You have " + this.kills + " kills.");
		this.bukkitPlayer.sendMessage("Your score is: " + this.score);
	}

	public void remove()
	{
		TSGPlayer.playerList.remove(this);
		TSGPlayer.bukkitPlayerList.remove(this.bukkitPlayer);

		// Also drops any other entry with the same name, ignoring case, such as one created by
		// recovering from file.
		for (Iterator<TSGPlayer> it = TSGPlayer.playerList.iterator(); it.hasNext();)
		{
			TSGPlayer p = it.next();
			if (p.name.equalsIgnoreCase(this.name))
			{
				it.remove();
			}
		}
		for (Iterator<Player> it = TSGPlayer.bukkitPlayerList.iterator(); it.hasNext();)
		{
			Player p = it.next();
			if (p.getName().equalsIgnoreCase(this.name))
			{
				it.remove();
			}
		}
	}

	public void removeColor()
	{
		EntityPlayer entityPlayer = this.getPlayerEntity();

		// Relies on setColor having set playerEntity and originalName.
		entityPlayer.listName = this.originalName;

		for (Player p : Bukkit.getOnlinePlayers())
		{
			if (p != this.bukkitPlayer)
			{
				((CraftPlayer) p).getHandle().playerConnection
						.sendPacket(new Packet20NamedEntitySpawn(entityPlayer));
			}
		}
	}

	public boolean restore(boolean delayTeleport)
	{
		// Clears inventory, health and mode first, so the snapshot is applied to a fresh survival
		// player.
		this.clear();
		// The delayed teleport runs 20 ticks later, about one second. The respawn handler uses it
		// after setting the respawn location itself.
		if (delayTeleport)
			Bukkit.getScheduler().scheduleSyncDelayedTask(TSGMod.plugin,
					new Runnable()
					{
						@Override
						public void run()
						{
							TSGPlayer.this.restoreLocation();
						}
					}, 20L);
		else
			this.restoreLocation();

		this.bukkitPlayer.setExp(this.xpLevel);

		if (this.isCreative)
		{
			this.bukkitPlayer.setGameMode(GameMode.CREATIVE);
		}
		if (this.isOp)
		{
			this.bukkitPlayer.setOp(true);
		}
		this.ingame = false;
		// Deletes the backup written by store, so a later join will not recover the player again.
		File f = new File(TSGMod.plugin.getDataFolder() + "/players/" + this.name + ".tsgplayer");
		if(f.exists())
		{
			f.delete();
		}
		return true;
	}

	public void restoreLocation()
	{
		this.bukkitPlayer.teleport(this.originalLocation);
	}

	public void setBukkitPlayer(Player bukkitPlayer)
	{
		this.bukkitPlayer = bukkitPlayer;
	}

	public void setColor()
	{
		ChatColor[] colors =
		{ ChatColor.AQUA, ChatColor.BLUE, ChatColor.DARK_AQUA,
				ChatColor.DARK_BLUE, ChatColor.DARK_GRAY, ChatColor.DARK_GREEN,
				ChatColor.DARK_PURPLE, ChatColor.DARK_RED, ChatColor.GOLD,
				ChatColor.GRAY, ChatColor.GREEN, ChatColor.LIGHT_PURPLE,
				ChatColor.RED, ChatColor.WHITE, ChatColor.YELLOW };

		// One of 15 colours, chosen at random.
		ChatColor color = colors[new Random().nextInt(colors.length)];

		this.setPlayerEntity(((CraftPlayer) this.bukkitPlayer).getHandle());
		this.originalName = this.getName();
		EntityPlayer entityPlayer = ((CraftPlayer) this.bukkitPlayer).getHandle();
		String listName = color.toString() + this.getName();
		// Keeps at most 16 characters, including the two-character colour code: a 20-letter name
		// becomes the code plus its first 14 letters.
		if (listName.length() > 15)
		{
			entityPlayer.listName = listName.substring(0, 16);
		}
		else
		{
			entityPlayer.listName = listName;
		}

		for (Player p : Bukkit.getOnlinePlayers())
		{
			if (p == this.bukkitPlayer)
			{
				continue;
			}
			((CraftPlayer) p).getHandle().playerConnection
					.sendPacket(new Packet20NamedEntitySpawn(entityPlayer));
		}
	}

	public void setCreative(boolean isCreative)
	{
		this.isCreative = isCreative;
	}

	public void setGame(Game game)
	{
		this.game = game;
	}

	public void setGameNumber(int gameNumber)
	{
		this.gameNumber = gameNumber;
	}

	public void setIngame()
	{
		this.ingame = true;
	}

	public void setIngame(boolean ingame)
	{

		this.ingame = ingame;
	}

	public void setInLobby(boolean inLobby)
	{
		this.inLobby = inLobby;
	}

	public void setLobby(Lobby lobby)
	{
		// The teleport is scheduled for the next tick, while lobby and inLobby are set at once. It
		// targets a clone of the centre raised by 2, so the lobby's own location is not changed.
		Bukkit.getScheduler().scheduleSyncDelayedTask(TSGMod.plugin,
				new Runnable()
				{
					@Override
					public void run()
					{
						TSGPlayer.this.bukkitPlayer.teleport(lobby.getCenter().clone().add(0, 2, 0));
					}
				});
		this.lobby = lobby;
		this.inLobby = true;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setOriginalLocation(Location originalLocation)
	{
		this.originalLocation = originalLocation;
	}

	public void setPlayerEntity(EntityPlayer playerEntity)
	{
		this.playerEntity = playerEntity;
	}

	public void setXpLevel(float xpLevel)
	{
		this.xpLevel = xpLevel;
	}

	/**
	 * Snapshots experience, op, creative mode and location and writes the backup file. isCreative is
	 * only ever set to true here, never back to false.
	 */
	public boolean store()
	{
		this.xpLevel = this.bukkitPlayer.getExp();
		this.isOp = this.bukkitPlayer.isOp();
		if (this.bukkitPlayer.getGameMode() == GameMode.CREATIVE)
		{
			this.isCreative = true;
		}
		this.storeLocation();
		new TSGPlayerData(this).save();
		return true;
	}

	private void storeLocation()
	{
		// Cloned so that later movement of the player does not change the snapshot.
		this.originalLocation = this.bukkitPlayer.getLocation().clone();
	}

	public void teleport(Location loc)
	{
		this.bukkitPlayer.teleport(loc);
	}
}
