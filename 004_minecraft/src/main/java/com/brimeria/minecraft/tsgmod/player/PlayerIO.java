/*
 * Saves a player's inventory, armor, original location, name and XP level as a serialized
 * snapshot, one .pb file per name under the plugin data folder's playerBackups directory. It reads
 * such a file back to rebuild the player and apply the saved state. Backup and restore build the
 * file path the same way, so a backup can be restored by the same name. I/O errors are printed,
 * not thrown.
 */
package com.brimeria.minecraft.tsgmod.player;

import com.brimeria.minecraft.tsgmod.TSGMod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PlayerIO {
	
	
	public static void backupAll() {
		for (TSGPlayer t : TSGPlayer.playerList) {
			backup(t);
		}
	}
	
	public static void backup(TSGPlayer t) {
		TSGPlayerData tD = new TSGPlayerData(t.invContents, t.armorContents, t.originalLocation, t.name, t.xpLevel);
		
		// Overwrites any earlier backup for this name; try-with-resources closes both streams even
		// when the write fails.
		try (FileOutputStream fileOut = new FileOutputStream(TSGMod.plugin.getDataFolder() + "/playerBackups/" + t.name + ".pb");
				ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
			out.writeObject(tD);
		} catch (IOException i) {
			i.printStackTrace();
		}
	}
	
	public static void backup(String playerName) {
		// Backs up by name, copying the same five fields as the player overload.
		TSGPlayer t = TSGPlayer.getPlayerByName(playerName);
		TSGPlayerData tD = new TSGPlayerData(t.invContents, t.armorContents, t.originalLocation, t.name, t.xpLevel);
		
		try (FileOutputStream fileOut = new FileOutputStream(TSGMod.plugin.getDataFolder() + "/playerBackups/" + t.name + ".pb");
				ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
			out.writeObject(tD);
		} catch (IOException i) {
			i.printStackTrace();
		}
	}
	
	public static void restore(String playerName) {
		
		File f = new File(TSGMod.plugin.getDataFolder() + "/playerBackups/" + playerName + ".pb");
		
		try (FileInputStream fileIn = new FileInputStream(f);
				ObjectInputStream in = new ObjectInputStream(fileIn)) {
			TSGPlayerData tD = (TSGPlayerData) in.readObject();
			
			// Builds a fresh player from the stored name and copies the saved fields onto it
			// before restore applies them.
			TSGPlayer tP = new TSGPlayer(tD.playerName);
			
			tP.armorContents = tD.armorContents;
			tP.invContents = tD.invContents;
			tP.originalLocation = tD.originalLocation;
			tP.xpLevel = tD.xpLevel;
			
			tP.restore();
			
		} catch (IOException i) {
			i.printStackTrace();
			return;
		} catch (ClassNotFoundException c) {
			System.out.println("File not found, which is odd because it had to be there to start this process!");
			c.printStackTrace();
			return;
		}
	}
}
