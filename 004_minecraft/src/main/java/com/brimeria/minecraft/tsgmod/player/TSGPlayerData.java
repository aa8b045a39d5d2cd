/*
 * Serializable snapshot of a TSGPlayer's stored state, written to and read from
 * players/<name>.tsgplayer in the plugin data folder. save writes it with Java object
 * serialization. recoverFromFile reads it back, deletes the file and builds a fresh TSGPlayer from
 * it. Only the world name and x, y, z are kept, so a recovered location has zero yaw and pitch.
 */
package com.brimeria.minecraft.tsgmod.player;

import com.brimeria.minecraft.tsgmod.TSGMod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class TSGPlayerData implements Serializable
{
	private static final long serialVersionUID = -1537027864190380513L;

	public static TSGPlayer recoverFromFile(String name)
	{
		File playerFile = new File(TSGMod.plugin.getDataFolder() + "/players/" + name + ".tsgplayer");
		if(playerFile.exists())
		{
			try
			{
				FileInputStream fis = new FileInputStream(playerFile);
				ObjectInputStream in = new ObjectInputStream(fis);
				TSGPlayerData tD = (TSGPlayerData) in.readObject();
				in.close();
				fis.close();
				// The file is removed as soon as it is read, so a backup is recovered by this path
				// at most once.
				playerFile.delete();
				if(tD == null)
				{
					return null;
				}
				// The new TSGPlayer registers itself in the static lists. Op is applied to the
				// online player at once, while location, experience and mode wait for restore.
				TSGPlayer t = new TSGPlayer(tD.playerName);
				t.setCreative(tD.isCreative);
				t.setOriginalLocation(new Location(Bukkit.getWorld(tD.world), tD.x, tD.y, tD.z));
				t.setXpLevel(tD.xpLevel);
				t.getBukkitPlayer().setOp(tD.isOp);
				return t;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		else
		{
			return null;
		}
	}


	private String world;
	private double x;
	private double y;
	private double z;
	private String playerName;
	private float xpLevel;
	private boolean isCreative;
	private boolean isOp = false;
	public TSGPlayerData(Location spawn, String playerName, float xpLevel, boolean isCreative, boolean isOp)
	{
		this.playerName = playerName;
		this.xpLevel = xpLevel;
		this.isCreative = isCreative;
		this.isOp = isOp;
		this.world = spawn.getWorld().getName();
		this.x = spawn.getX();
		this.y = spawn.getY();
		this.z = spawn.getZ();
	}



	public TSGPlayerData(TSGPlayer t)
	{
		this(t.getOriginalLocation(), t.getName(), t.getXpLevel(),
				t.isCreative(), t.isOp());
	}

	public void save()
	{
		// Creates the players folder if it is missing; createNewFile and the stream then overwrite
		// any earlier backup for this name.
		new File(TSGMod.plugin.getDataFolder(), "/players/").mkdir();
		File offPlayerFile = new File(TSGMod.plugin.getDataFolder() + "/players/" + this.playerName + ".tsgplayer");
		try
		{
			offPlayerFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(TSGMod.plugin.getDataFolder() + "/players/" + this.playerName + ".tsgplayer");
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(this);
			oos.close();
		}
		catch (Exception e)
		{
			System.out.println("Unable to store a TSGPlayer: " + this.playerName + "!");
			System.out.println(e.getMessage());
		}
	}
}
