/*
 * Saves a player's state before they enter a game and puts it back when they leave. clear() copies
 * permissions, op status, location, game mode, experience, inventory and armor into fields, then
 * resets the player to a fresh survival state. It also turns off effects from other plugins and
 * writes the object to a per-player file through serialize(). restore() rebuilds the item arrays
 * from their serialized maps, reapplies the saved state and deletes that file; remove() calls it
 * only when hasLost is set. Transient fields hold live server objects that Java serialization
 * skips, so the plain copies (item maps, world name, coordinates) carry that state through the
 * file.
 */
package com.brimeria.minecraft.tsgmod;

import com.gmail.nossr50.api.PartyAPI;
import com.gmail.nossr50.datatypes.PlayerProfile;
import com.gmail.nossr50.util.Users;
import com.sk89q.worldguard.bukkit.ConfigurationManager;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import me.asofold.bpl.simplyvanish.SimplyVanishCore;
import me.desmin88.mobdisguise.api.MobDisguiseAPI;

import net.minecraft.server.EntityPlayer;
import net.minecraft.server.Packet20NamedEntitySpawn;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.kitteh.vanish.VanishManager;
import org.kitteh.vanish.VanishPlugin;

import pgDev.bukkit.DisguiseCraft.DisguiseCraft;
import pgDev.bukkit.DisguiseCraft.api.DisguiseCraftAPI;

public class TCGPlayer implements Serializable {

    private static final long serialVersionUID = 5959539099652592691L;
    
    /**
     * Shared registry from each online Player to its record; getTCGPlayer and remove() read and
     * change it.
     */
    public static transient HashMap<Player, TCGPlayer> tcgPlayers = new HashMap<Player, TCGPlayer>();
    /**
     * Permission name to value, filled by clear() and set again on the player by restore().
     */
    public Map<String, Boolean> permissions = new HashMap<String, Boolean>();
    public transient ItemStack[] inventory;
    /**
     * One ItemStack.serialize() map per inventory slot, built by serialize(); restore() prefers
     * these over the transient array, which is null after the object is read back from a file.
     */
    public Map<String, Object>[] serializedInventory;
    public transient ItemStack[] armor;
    public Map<String, Object>[] serializedArmor;
    /**
     * Total experience taken from getTotalExperience() in clear(); restore() gives it back with
     * giveExp.
     */
    public int xP;
    public int health;
    public GameMode gameMode = GameMode.SURVIVAL;
    /**
     * remove() restores the saved state only when this is true.
     */
    public boolean hasLost;
    /**
     * Name of the mcMMO party the player was taken out of in clearPluginAttachments(); null means
     * there is no party to rejoin.
     */
    public String mcMMOParty = null;
    /**
     * Set only when clear() removes op, so restore() re-ops only players whose op was taken here.
     */
    public boolean isOp;
    public boolean allowedFly;
    public boolean isPlaying;
    public transient Game game;
    public transient Team team;
    public int teamNumber;
    public GameType gameType;
    public transient EntityPlayer ePlayer;
    public String gameName;
    public transient Location respawnLocation;
    /**
     * World name and coordinates are the serializable copy of respawnLocation, captured together
     * in clear().
     */
    public String respawnWorldName;
    public double respawnX;
    public double respawnY;
    public double respawnZ;
    public transient Player player;
    public transient ChatColor color;
    public transient Random rand = new Random();
    /**
     * Palette for the random color chosen in clear().
     */
    public ChatColor[] colors = { ChatColor.AQUA, ChatColor.BLUE, ChatColor.DARK_AQUA, ChatColor.DARK_BLUE, ChatColor.DARK_GRAY, ChatColor.DARK_GREEN, ChatColor.DARK_PURPLE, ChatColor.DARK_RED, ChatColor.GOLD, ChatColor.GRAY, ChatColor.GREEN, ChatColor.LIGHT_PURPLE, ChatColor.RED, ChatColor.WHITE, ChatColor.YELLOW };
    
    /**
     * Returns null for a player with no record.
     */
    public static TCGPlayer getTCGPlayer(Player player)
    {
        return tcgPlayers.get(player);
    }
    
    /**
     * The player field must be set; the registry entry is dropped whether or not the state was
     * restored.
     */
    public void remove()
    {
        if (hasLost == true)
        {
            restore();
        }
        player.sendMessage("You are no longer a player!");
        tcgPlayers.remove(player);
    }
    
    public int getTeamNumber()
    {
        return teamNumber;
    }
    
    /**
     * Order matters: the location, game mode, experience, inventory and armor are read from the
     * player before each is reset, and serialize() runs last, so the file holds the values
     * captured here. The method always returns true.
     */
    public boolean clear()
    {
        isPlaying = true;
        
        // A new attachment owned by Main.plugin; its permissions are copied into the map, unset,
        // and the attachment is removed again.
        PermissionAttachment attachment = player.addAttachment(Main.plugin);
        permissions.putAll(attachment.getPermissions());
        for (String perm : attachment.getPermissions().keySet())
        {
            attachment.unsetPermission(perm);
        }
        
        // Op is taken away only when the config option is on and the player is currently op.
        if (Config.removeOp && player.isOp())
        {
            isOp = true;
            player.setOp(false);
            player.sendMessage(ChatColor.RED + "You have be de-opped, you will be re-opped when you leave!");
        }
        
        respawnLocation = player.getLocation();
        respawnWorldName = player.getWorld().getName();
        respawnX = player.getLocation().getX();
        respawnY = player.getLocation().getY();
        respawnZ = player.getLocation().getZ();
        
        player.removeAttachment(attachment);
        
        clearPluginAttachments();
        disableClientMods();
        
        // Only FFA games are looked up here by gameName; for other types game keeps whatever value
        // it already had.
        if (gameType == GameType.FFA)
        {
            game = FFAGame.getGame(gameName);
        }
        
        gameMode = player.getGameMode();
        player.setGameMode(GameMode.SURVIVAL);
        
        xP = player.getTotalExperience();
        // Health, saturation and food go to 20. setExp(0) clears only the bar progress; the total
        // was already saved in xP.
        player.setHealth(20);
        player.setSaturation(20f);
        player.setFoodLevel(20);
        player.setExp(0);
        
        inventory = player.getInventory().getContents();
        player.getInventory().clear();
        armor = player.getInventory().getArmorContents();
        // One air stack for each of the four armor slots.
        player.getInventory().setArmorContents(new ItemStack[] { new ItemStack(Material.AIR), new ItemStack(Material.AIR), new ItemStack(Material.AIR), new ItemStack(Material.AIR) });
        
        // nextInt(colors.length) gives an index from 0 to 14 for the 15 colors, so every entry can
        // be picked.
        color = colors[rand.nextInt(colors.length)];
        
        clearPluginAttachments();
        serialize();
        return true;
    }
    
    /**
     * When the serialized maps exist, they replace the transient arrays. Each map is deserialized
     * into the same index, so a 36-map inventory becomes a 36-slot array.
     */
    public void restore()
    {
        if (serializedInventory != null)
        {
            inventory = new ItemStack[serializedInventory.length];
            int i = 0;
            for (Map<String, Object> serializedItem : serializedInventory)
            {
                inventory[i] = ItemStack.deserialize(serializedItem);
                i++;
            }
            
        }
        if (serializedArmor != null)
        {
            armor = new ItemStack[serializedArmor.length];
            int i = 0;
            for (Map<String, Object> serializedItem : serializedArmor)
            {
                armor[i] = ItemStack.deserialize(serializedItem);
                i++;
            }
            
        }
        
        
        // Each saved name and value is set on a fresh attachment owned by Main.plugin.
        PermissionAttachment att = player.addAttachment(Main.plugin);
        for (String s : permissions.keySet())
        {
            att.setPermission(new Permission(s), permissions.get(s));
        }
        
        if (isOp)
        {
            player.sendMessage(ChatColor.GOLD + "You have been re-opped!");
            player.setOp(true);
            isOp = false;
        }
        
        if (allowedFly)
        {
            player.setAllowFlight(true);
        }
        
        player.removeAttachment(att);
        
        if (mcMMOParty != null)
        {
            PartyAPI.addToParty(player, mcMMOParty);
        }
        
        // xP is the total experience, so the level and the bar are built again from it.
        player.setTotalExperience(0);
        player.setLevel(0);
        player.setExp(0);
        player.giveExp(xP);
        player.setGameMode(gameMode);
        // Both inventory and armor are emptied first, so any slot not covered by the saved arrays
        // ends up empty.
        player.getInventory().clear();
        player.getInventory().setArmorContents(new ItemStack[] { new ItemStack(Material.AIR), new ItemStack(Material.AIR), new ItemStack(Material.AIR), new ItemStack(Material.AIR) });
        
        // With no saved inventory, the player is left with an empty inventory.
        if (inventory != null)
        {
            player.getInventory().setContents(inventory);
        }
        // Armor is applied only when the saved array has at most four entries; otherwise the slots
        // stay air.
        if (armor != null && armor.length < 5)
        {
            player.getInventory().setArmorContents(armor);
        }
        
        // Sends a spawn packet built from ePlayer to every other online player. Any exception is
        // swallowed so the rest of restore() still runs.
        try
        {
            EntityPlayer entityPlayer = ((CraftPlayer) player).getHandle();
            entityPlayer = ePlayer;
            for (Player p : Bukkit.getOnlinePlayers())
            {
                if (p != player)
                {
                    ((CraftPlayer) p).getHandle().netServerHandler.sendPacket(new Packet20NamedEntitySpawn(ePlayer));
                }
            }
        } catch (Exception e)
        {
            
        }
        
        // Same path serialize() writes to; deleting it removes the snapshot once it has been
        // applied.
        File offPlayer = new File(Main.plugin.getDataFolder(), "/players/" + player.getName() + ".tcgplayer");
        
        if (offPlayer.exists())
        {
            offPlayer.delete();
        }
    }
    
    /**
     * Each integration sits in its own try block so that a missing or failing plugin does not stop
     * the others. Most blocks first check that the plugin is enabled; Essentials is checked
     * through Main.essentials instead. The VanishNoPacket block catches only NullPointerException
     * and logs it, so other exceptions from that block leave the method.
     */
    public void clearPluginAttachments()
    {
        try
        {
            if (Bukkit.getPluginManager().isPluginEnabled("DisguiseCraft"))
            {
                DisguiseCraft disguiseCraft = (DisguiseCraft) Bukkit.getPluginManager().getPlugin("DisguiseCraft");
                DisguiseCraftAPI disguiseAPI = new DisguiseCraftAPI(disguiseCraft);
                // Undisguise runs only for a disguised player.
                if (disguiseAPI.isDisguised(player))
                {
                    disguiseAPI.undisguisePlayer(player);
                }
            }
        } catch (Exception e)
        {
            
        }
        try
        {
            if (Main.essentials != null)
            {
                Main.essentials.getUser(player).setGodModeEnabled(false);
            }
        } catch (Exception e)
        {
            
        }
        try
        {
            if (Bukkit.getPluginManager().isPluginEnabled("MobDisguise") && MobDisguiseAPI.isDisguised(player))
            {
                MobDisguiseAPI.undisguisePlayer(player);
            }
        }
        catch (Exception e)
        {
            
        }
        try
        {
            if (Bukkit.getPluginManager().isPluginEnabled("SimplyVanish"))
            {
                SimplyVanishCore sv = (SimplyVanishCore) Bukkit.getPluginManager().getPlugin("SimplyVanish");
                if (sv.isVanished(player.getName()))
                {
                    sv.setVanished(player.getName(), false);
                }
            }
        }
        catch (Exception e)
        {
            
        }
        try
        {
            if (Bukkit.getPluginManager().isPluginEnabled("VanishNoPacket"))
            {
                VanishPlugin vanish = (VanishPlugin) Bukkit.getPluginManager().getPlugin("VanishNoPacket");
                VanishManager vanishManager = new VanishManager(vanish);
                // toggleVanish flips the state, so it runs only while the player is vanished.
                if (vanishManager.isVanished(player))
                {
                    vanishManager.toggleVanish(player);
                }
            }
        }
        catch (NullPointerException e)
        {
            System.out.println("[TSGMod] There was an error in VanishNoPacket!");
        }
        try
        {
            if (Bukkit.getPluginManager().isPluginEnabled("mcMMO"))
            {
                // The party name is stored before removal so restore() can add the player back.
                if (PartyAPI.inParty(player))
                {
                    this.mcMMOParty = PartyAPI.getPartyName(player);
                    PartyAPI.removeFromParty(player);
                }
                PlayerProfile pP = Users.getProfile(player.getName());
                // toggleGodMode flips the flag, so it is called only when god mode is on.
                if (pP.getGodMode())
                    pP.toggleGodMode();
            }
        }
        catch (Exception e)
        {
            
        }
        try
        {
            if (Bukkit.getPluginManager().isPluginEnabled("WorldGuard"))
            {
                WorldGuardPlugin wgPlugin = (WorldGuardPlugin) Bukkit.getPluginManager().getPlugin("WorldGuard");
                ConfigurationManager config = wgPlugin.getGlobalStateManager();
                if (config.hasGodMode(player))
                {
                    config.disableGodMode(player);
                }
            }
        }
        catch (Exception e)
        {
            
        }
    }
    
    /**
     * inventory and armor must be non-null because their lengths size the map arrays, and only
     * file and IO exceptions are caught. Each slot becomes one map, and a null slot becomes an air
     * map, so an array of n slots always gives n maps. The whole object is then written with Java
     * serialization, skipping transient fields.
     */
    public void serialize()
    {
        try
        {
            serializedInventory = new HashMap[inventory.length];
            int index = 0;
            for (ItemStack item : inventory)
            {
                if (item != null)
                {
                    serializedInventory[index] = item.serialize();
                }
                else
                {
                    serializedInventory[index] = new ItemStack(Material.AIR).serialize();
                }
                index++;
            }
            serializedArmor = new HashMap[armor.length];
            index = 0;
            for (ItemStack item : armor)
            {
                if (item != null)
                {
                    serializedArmor[index] = item.serialize();
                }
                else
                {
                    serializedArmor[index] = new ItemStack(Material.AIR).serialize();
                }
                index++;
            }
            
            // mkdir creates the players folder if it is absent, and createNewFile creates an empty
            // file only if none exists; the stream then overwrites its contents.
            new File(Main.plugin.getDataFolder(), "/players/").mkdir();
            File offPlayerFile = new File(Main.plugin.getDataFolder() + "/players/" + player.getName() + ".tcgplayer");
            offPlayerFile.createNewFile();
            
            FileOutputStream fos = new FileOutputStream(Main.plugin.getDataFolder() + "/players/" + player.getName() + ".tcgplayer");
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(this);
            oos.close();
        } catch (FileNotFoundException e)
        {
            System.out.println("[TSGMod] Couldn't cache the player! (File Not Found)");
        } catch (IOException e)
        {
            e.printStackTrace();
            System.out.println("[TSGMod] Couldn't cache the player! (IOException)");
        }
    }
    
    // Sends color-code sequences that client mods read as signals to turn their features off
    public void disableClientMods()
    {
        String message = "";
        message += "§f §f §1 §0 §2 §4";
        message += "§f §f §4 §0 §9 §6";
        message += "§f §f §2 §0 §4 §8";
        message += "§3 §9 §2 §0 §0 §1";
        message += "§3 §9 §2 §0 §0 §2";
        message += "§3 §9 §2 §0 §0 §3";
        message += "§0§0§1§e§f";
        message += "§0§0§2§3§4§5§6§7§e§f";
        message += "§0§0§1§f§e";
        message += "§0§0§2§f§e";
        message += "§0§0§3§4§5§6§7§8§f§e";
        message += "§0§1§0§1§2§f§f";
        message += "§0§1§3§4§f§f";
        message += "§0§1§5§f§f";
        message += "§0§1§6§f§f";
        message += "§0§1§8§9§a§b§f§f";
        message += "§0§1§7§f§f";
        player.sendMessage(message);
    }
}
