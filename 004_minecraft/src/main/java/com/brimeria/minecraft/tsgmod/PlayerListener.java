package com.brimeria.minecraft.tsgmod;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener {
	/**
	 * Blocks of these types may be broken in the game world with any tool. Every other block needs
	 * the gold pickaxe check in onPlayerBreakBlock.
	 */
	Material[] mat = {Material.BROWN_MUSHROOM, Material.RED_MUSHROOM, Material.VINE, Material.LEAVES, Material.CHEST,
			Material.CAKE, Material.DEAD_BUSH, Material.LONG_GRASS, Material.MELON_BLOCK, Material.SNOW, Material.PUMPKIN,
			Material.RED_ROSE, Material.YELLOW_FLOWER, Material.CAKE_BLOCK, Material.THIN_GLASS};
	ArrayList<Material> mats = new ArrayList<Material>();

	/**
	 * Participants who quit mid-game. When one rejoins, they move to joined.
	 */
	ArrayList<Player> leaves = new ArrayList<Player>();
	/**
	 * Rejoined players, who are sent to spawn on their next move and then dropped from both lists.
	 */
	ArrayList<Player> joined = new ArrayList<Player>();



	public PlayerListener(){
		for(Material m : mat){
			mats.add(m);
		}
	}
	public boolean allow = false;
	/**
	 * EventHandler for Player Chat Events
	 * Modifies outbound messages based on game state.
	 */
	@EventHandler
	public void onPlayerChat(PlayerChatEvent event){
		// The startsWith check makes the prefix go on once, not once per message.
		if(Main.devTag && ((event.getPlayer().getName().equalsIgnoreCase("devplayer_one") || event.getPlayer().getName().equalsIgnoreCase("devplayer_two")))){
			String rawName = event.getPlayer().getDisplayName();
			if(!rawName.startsWith("[TSGDev] ")){
				String finalName = "[TSGDev] " + rawName;
				event.getPlayer().setDisplayName(finalName);
			}
		}
		// A participant's chat is cancelled and re-sent only to the sender, to every
		// non-participant, and to participants within 30 blocks, who also get a direction tag.
		if((Main.begun && Main.participants.contains(event.getPlayer()))){
			ChatColor c = Main.playerColor.get(event.getPlayer());
			Player pe = event.getPlayer();
			event.setCancelled(true);
			event.getPlayer().sendMessage(c + "[" + event.getPlayer().getDisplayName() + c +"] "  + event.getMessage());
			for(Player p : Bukkit.getOnlinePlayers()){
				if(!(Main.participants.contains(p))){
					p.sendMessage(c + "[" + event.getPlayer().getDisplayName() + c +"] "  + event.getMessage());
				}
			}
			List<Entity> nearby = event.getPlayer().getNearbyEntities(30,30,30);
			for(Entity e : nearby){
				if(e.getType() == event.getPlayer().getType() && Main.participants.contains(e)){
					String dir = "[?]";
					// Offsets are sender minus listener, so the tag shows where the sender is from
					// the listener (+z is south, +x is east). Later tests overwrite earlier ones,
					// so E/W beats N/S. Examples: offset (10, 25) gives [S], (5, 5) gives [E], and
					// (25, 25) stays [?].
					double x = pe.getLocation().getX() - e.getLocation().getX();
					double z = pe.getLocation().getZ() - e.getLocation().getZ();
					if(z > 0 && Math.abs(x)< 20){
						dir = "[S]";
					}
					if(z < 0 && Math.abs(x) < 20){
						dir = "[N]";
					}
					if(x > 0 && Math.abs(z) < 20){
						dir = "[E]";
					}
					if(x < 0 && Math.abs(z) < 20){
						dir = "[W]";
					}
					// The cast holds because the entity's type equals the sender's, which is a
					// player.
					Player pl =(Player) e;
					pl.sendMessage(dir + c + "[" + event.getPlayer().getDisplayName() + c +"] "  + event.getMessage());
				}
			}
		}
	}

	/**
	 * EventHandler for Player Movement
	 * Manages movement restrictions based on game state.
	 */
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event){
		if(Main.participants.contains(event.getPlayer())){
			if(event.getPlayer().getWorld() == Main.gameWorld){
				// The int cast truncates toward zero. y is one above the highest block of the column
				// a clamped player is moved to, so they land on the surface.
				int x = (int)event.getPlayer().getLocation().getX();
				int z =(int) event.getPlayer().getLocation().getZ();
				int y;
				float yaw = event.getPlayer().getLocation().getYaw();
				float pitch = event.getPlayer().getLocation().getPitch();
				// Keeps participants inside the square from -gameRadius to +gameRadius on x and z.
				// Example: with radius 200, x = -230 moves to x = -200.
				if(Math.abs(x) > Main.gameRadius){
					y = Main.gameWorld.getHighestBlockYAt((int) (x<0 ? -Main.gameRadius : Main.gameRadius),z)+1;
					if(x<0){
						event.getPlayer().teleport(new Location(Main.gameWorld, -Main.gameRadius,y,z,yaw,pitch));
						x = (int) -Main.gameRadius;
					}else{
						event.getPlayer().teleport(new Location(Main.gameWorld, Main.gameRadius,y,z,yaw,pitch));
						x = (int) Main.gameRadius;
					}
				}
				if(Math.abs(z) > Main.gameRadius){
					y = Main.gameWorld.getHighestBlockYAt(x,(int) (z<0 ? -Main.gameRadius : Main.gameRadius))+1;
					if(z < 0){
						event.getPlayer().teleport(new Location(Main.gameWorld, x,y,-Main.gameRadius,yaw,pitch));
					}else{
						event.getPlayer().teleport(new Location(Main.gameWorld, x,y,Main.gameRadius,yaw,pitch));
					}
				}
			}
		}
		// Runs on the first move after rejoin, so a returning quitter goes to the first world's
		// spawn.
		if(joined.contains(event.getPlayer())){
			event.getPlayer().teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
			leaves.remove(event.getPlayer());
			joined.remove(event.getPlayer());
		}

		try{
			// Each mine within 5 blocks makes its own explosion, so two close mines give two
			// blasts. A mine that went off is taken away.
			if(Main.begun && (GameMaker.tnts.size() > 0 && event.getPlayer().getWorld() == Main.gameWorld)){
				for(Location l : new ArrayList<Location>(GameMaker.tnts)){
					if(event.getPlayer().getLocation().distance(l) < 5){
						GameMaker.tnts.remove(l);
						Main.gameWorld.createExplosion(event.getPlayer().getLocation(), 5.0f);
						event.getPlayer().sendMessage("You stepped on a mine!");
					}
				}
			}
		}catch(Exception e){
		}
	}

	@EventHandler
	public void onPlayerPickupItem(PlayerPickupItemEvent event) throws InstantiationException, IllegalAccessException{
	}

	/**
	 * EventHandler for a Player Breaking Blocks
	 * Allows or cancels breaking of blocks based on game state.
	 */
	@EventHandler
	public void onPlayerBreakBlock(BlockBreakEvent event){
		if(Main.participants.contains(event.getPlayer())){
			// The durability is copied from the held item so wear doesn't affect the equals check.
			// The player must hold exactly one gold pickaxe unless the block is in mats.
			ItemStack p = new ItemStack(Material.GOLD_PICKAXE);
			if(event.getPlayer().getWorld() == Main.gameWorld){
				p.setDurability(event.getPlayer().getItemInHand().getDurability());
				if(!event.getPlayer().getItemInHand().equals(p) &&!(mats.contains(event.getBlock().getType()))){
					event.setCancelled(true);
				}
			}
		}
	}

	/**
	 * EventHandler for a Player Death
	 * Manages death of player
	 */
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event){
		// A dead participant is listed for the daily death report, queued for an inventory restore
		// on respawn, and gets no death message.
		if(Main.participants.contains(event.getEntity().getPlayer())){
			Main.deaths.add(event.getEntity().getPlayer());
			Main.restorations.add(event.getEntity().getPlayer());
			event.setDeathMessage(null);
			Main.removePlayer(event.getEntity());
		}
	}

	/**
	 * EventHandler for a Player Respawn
	 * Manages and grants inventory restorations.
	 */
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event){
		if(Main.restorations.contains(event.getPlayer())){
			// The restorations entry is removed, so the restore happens once per death.
			event.getPlayer().getInventory().setContents(Main.playerInv.get(event.getPlayer()));
			Main.restorations.remove(event.getPlayer());
		}
	}


	/**
	 * EventHandler for a Player Quit
	 * Manages Player Quit during game and adds player to quit list.
	 */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event){
		if(Main.participants.contains(event.getPlayer())){
			// Quitters are recorded so they can be sent back to spawn when they rejoin.
			leaves.add(event.getPlayer());
			Bukkit.getServer().broadcastMessage(ChatColor.BLUE + event.getPlayer().getDisplayName() + " has left the games!");
			Main.removePlayer(event.getPlayer());
		}
	}

	/**
	 * EventHandler for a Player Join
	 * Manages return of player to world after rejoin after game has started.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event){
		if(leaves.contains(event.getPlayer())){
			joined.add(event.getPlayer());
		}
		if(Main.begun){
			event.getPlayer().sendMessage(ChatColor.GOLD + "--------- The Survival Games Are In Session! ---------");
		}
	}

	/**
	 * EventHandler for a Player Command Preprocess
	 * Manages commands based on game state.
	 */
	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
		if (Main.participants.contains(event.getPlayer()) && Main.begun) {
			// Only messages starting with "/emergency" get through while the games run.
			if (!event.getMessage().startsWith("/emergency")) {
				event.setCancelled(true);
				event.getPlayer().sendMessage(
						ChatColor.DARK_RED + "You may not use commands while competing! Only /emergency <message> is allowed!");
			}
		}
	}
}
