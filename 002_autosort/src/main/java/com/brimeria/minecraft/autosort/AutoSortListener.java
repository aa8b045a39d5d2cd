/*
 * Reacts to Bukkit events to build, guard and run sorting networks kept in AutoSort's static maps
 * and lists (networks, dropChests, withdrawChests, playersUsingChests). Writing a wall sign whose
 * first line starts with "*" registers a block next to it as a sort chest, drop chest or furnace,
 * and "#" registers a withdraw chest below it. Breaking the sign, its supporting block or the
 * container undoes that registration. Players who are not the owner, a member or an
 * autosort.override holder are refused when they open or break a registered container. Withdraw
 * sessions start from clicks on the sign, are driven by hotbar scrolling, and end on a left click
 * or when the player moves more than 10 blocks away.
 */
package com.brimeria.minecraft.autosort;

import java.text.NumberFormat;
import java.text.ParsePosition;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Furnace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Sign;

public class AutoSortListener implements Listener {

	/**
	 * Plugin instance given at construction; only its items collection is used here, and all other
	 * state is read through AutoSort's static fields.
	 */
	public AutoSort plugin;
	
	public AutoSortListener(AutoSort instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onItemSpawn(ItemSpawnEvent event) {
		// Records every spawned item entity in the plugin's items collection; this listener does
		// nothing else with them.
		plugin.items.add(event.getEntity());
	}
	
	@EventHandler
	public void onSignChange(SignChangeEvent event) {
		String[] lines = event.getLines();
		// Only wall signs count; a standing sign with the same text stays plain text.
		if (event.getBlock().getType().equals(Material.WALL_SIGN)) {
			if (lines[0].startsWith("*")) {
				if (event.getPlayer().hasPermission("autosort.use")) {
					//Create a sort chest or a network
					String netName = lines[0].substring(1);
					String mat1 = lines[1].toUpperCase();
					String mat2 = lines[2].toUpperCase();
					String[] options = new String[]{lines[3].toUpperCase()};
					// Without a space the whole fourth line is one option, so "P:3" alone still
					// parses.
					if (lines[3].contains(" ")) {
						options = lines[3].toUpperCase().split(" ");
					}
					// Priority defaults to 2 and direction to DOWN. A numeric priority outside 1
					// to 4, such as "P:7", is accepted but leaves 2 in place, while non-numeric
					// text cancels the sign.
					int priority = 2;
					BlockFace dir = BlockFace.DOWN;
					for (String opt : options) {
						if (opt.startsWith("P:")) {
							// The -1 limit keeps a trailing empty field, so "P:" yields an empty
							// string that isNumeric refuses instead of an index error.
							String pStr = opt.split(":", -1)[1];
							if (!isNumeric(pStr)) {
								event.setCancelled(true);
								event.getPlayer().sendMessage(ChatColor.RED + "Invalid Priority: " + pStr);
								return;
							}
							int pInt = Integer.parseInt(pStr);
							if (pInt > 0 && pInt < 5) priority = pInt;
						} else if (opt.startsWith("D:")) {
							String dStr = opt.split(":", -1)[1];
							// Unknown direction letters come back as null from getBlockFace and
							// cancel the sign.
							dir = getBlockFace(dStr);
							if (dir == null) {
								event.setCancelled(true);
								event.getPlayer().sendMessage(ChatColor.RED + "Invalid Direction: " + dStr);
								return;
							}
						}
					}
					String mat;
					// An empty third line leaves just the first material; otherwise both are
					// joined with a comma, the form that is split again below and handed to
					// SortChest.
					if (mat2.equalsIgnoreCase("")) mat = mat1;
					else mat = mat1 + "," + mat2;
					
					// Writes the uppercased materials back to the sign, so removeChest and
					// cancelOpenEvent later read the same text. Their test for an empty second
					// line is what tells a drop chest from a sort chest.
					event.setLine(1, mat1);
					event.setLine(2, mat2);
					
					Block sign = event.getBlock();
					// The chosen direction is used for every "*" sign made here, including sort
					// chests checked further down.
					Block chest = sign.getRelative(dir); //Direction for Drop Chests
					if (mat.equalsIgnoreCase("")) { //Material list empty, thus a Drop Chest
						if (chest.getType().equals(Material.CHEST)) {
							// A drop chest for an existing network is checked for membership and
							// distance. For an unknown name it is stored in dropChests without
							// creating a network.
							if (AutoSort.networks.containsKey(netName)) {
								//Check if it's within the network's proximity
								int prox;
								// A per-network proximity overrides the default; 0 means no
								// distance limit.
								if (AutoSort.proximities.containsKey(netName))
									prox = AutoSort.proximities.get(netName);
								else prox = AutoSort.defaultProx;
								SortNetwork net = AutoSort.networks.get(netName);
								Player player = event.getPlayer();
								if (!(player.hasPermission("autosort.override") || net.owner.equalsIgnoreCase(player.getName()) || net.members.contains(player.getName()))) {
									player.sendMessage(ChatColor.RED + "You don't have permission to use that network!");
									event.setCancelled(true);
									return;
								}
								// Distance is measured from the network's first chest. If the
								// network has no chests and the limit is non-zero, origin stays
								// null and the chest is refused. Example: with a limit of 20, a
								// chest 25 blocks from the first one gets the refusal message.
								Location origin = null;
								if (net.chests.size() > 0) origin = net.chests.get(0).chest.getLocation();
								Location here = chest.getLocation();
								if (prox == 0 || (origin != null && (origin.distance(here) <= prox))) {
									AutoSort.dropChests.put(chest, netName);
									event.getPlayer().sendMessage(ChatColor.BLUE + "Drop chest added to network " + netName + ".");
								} else {
									//Too far from the original chest
									event.getPlayer().sendMessage(ChatColor.RED + "You can only place chests within " + prox + " blocks of the original chest!");
									event.setCancelled(true);
									return;
								}
							} else {
								AutoSort.dropChests.put(chest, netName);
								event.getPlayer().sendMessage(ChatColor.BLUE + "Drop chest added to network " + netName + ".");
							}
						} else if (chest.getType().equals(Material.FURNACE) || chest.getType().equals(Material.BURNING_FURNACE)) {
							// A furnace joins the network as a sort chest for coal, iron ore and
							// gold ore with no summary message. It is also stored as a drop chest
							// so onFurnaceSmelt can route its output; the isCancelled check skips
							// that second step when the first was refused.
							addChestOrCreateNetwork(event, netName, chest, sign, "COAL,IRON_ORE,GOLD_ORE", priority, false);
							if (event.isCancelled()) return;
							AutoSort.dropChests.put(chest, netName);
							event.getPlayer().sendMessage(ChatColor.BLUE + "Furnace added to network " + netName + ".");
						} else {
							event.getPlayer().sendMessage(ChatColor.RED + "That's not a chest!");
							event.setCancelled(true);
							return;
						}
					} else {
						// All materials are checked before the container type, so a bad name is
						// reported even when no chest is there.
						String[] matParts = mat.split(",");
						//Validate the materials first.
						for (String part : matParts) {
							if (!isValid(part)) {
								event.getPlayer().sendMessage(ChatColor.RED + "Invalid Material: " + part);
								event.setCancelled(true);
								return;
							}
						}
						// Sort chests may also be dispensers; furnaces are only accepted through
						// the drop-chest path above.
						if (!chest.getType().equals(Material.CHEST) && !chest.getType().equals(Material.DISPENSER)) {
							event.getPlayer().sendMessage(ChatColor.RED + "That's not a chest!");
							event.setCancelled(true);
							return;
						}
						addChestOrCreateNetwork(event, netName, chest, sign, mat, priority);
					}
				} else {
					event.setCancelled(true);
					event.getPlayer().sendMessage(ChatColor.RED+"You do not have permission to create AutoSort chests.");
				}
			} else if (lines[0].startsWith("#")) {
				if (event.getPlayer().hasPermission("autosort.use.withdraw")) {
					//Create a withdraw chest
					String netName = lines[0].substring(1);
					if (AutoSort.networks.containsKey(netName)) {
						Block sign = event.getBlock();
						Block chest = sign.getRelative(BlockFace.DOWN);
						if (chest.getType().equals(Material.CHEST)) {
							WithdrawChest wdChest = new WithdrawChest(netName, chest, sign);
							wdChest.initialize();
							AutoSort.withdrawChests.add(wdChest);
							event.setLine(1, "Click to");
							event.setLine(2, "withdraw");
							event.getPlayer().sendMessage(ChatColor.BLUE + "Withdraw chest added to network " + netName + ".");
						} else {
							event.getPlayer().sendMessage(ChatColor.RED + "That's not a chest!");
							event.setCancelled(true);
							return;
						}
					} else {
						event.getPlayer().sendMessage(ChatColor.RED + "The network '" + netName + "' does not exist!");
						event.setCancelled(true);
					}
				} else {
					event.setCancelled(true);
					event.getPlayer().sendMessage(ChatColor.RED + "You do not have permission to create withdraw chests.");
				}
			}
		}
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		Block block = event.getBlock();
		// Three cases follow: the sign itself is broken, a non-container block that may support
		// signs is broken, or a container is broken.
		if (block.getType().equals(Material.WALL_SIGN)) {
			org.bukkit.block.Sign sign = (org.bukkit.block.Sign) block.getState();
			String[] lines = sign.getLines();
			BlockFace dir = BlockFace.DOWN;
			// Reads the same D: option as onSignChange so the registered block is found again. An
			// unreadable direction falls back to DOWN instead of failing.
			if (lines[3].toUpperCase().contains("D:")) {
				String[] opts = lines[3].toUpperCase().split(" ");
				for (String opt : opts) {
					if (opt.startsWith("D:")) {
						String dStr = opt.split(":", -1)[1];
						BlockFace parsed = getBlockFace(dStr);
						if (parsed != null) dir = parsed;
					}
				}
			}
			Block chestBlock = block.getRelative(dir);
			removeChest(event, chestBlock, block);
			// Writes the sign's state back after removeChest, which may have cancelled the break.
			block.getState().update();
		} else if (!block.getType().equals(Material.CHEST) && !block.getType().equals(Material.DISPENSER) && !block.getType().equals(Material.FURNACE) && !block.getType().equals(Material.BURNING_FURNACE)) {
			//A sign attached to this block may belong to a sort chest or withdraw chest
			BlockFace[] surrounding = new BlockFace[]{
					BlockFace.NORTH, BlockFace.EAST,
					BlockFace.SOUTH, BlockFace.WEST
			};
			// Only signs on the four horizontal sides can hang on this block. A sign's attached
			// face points back at its support, so when the opposite of that face equals the face
			// searched, the sign hangs from this block.
			for (BlockFace face : surrounding) {
				Block signBlock = block.getRelative(face);
				if (signBlock.getType().equals(Material.WALL_SIGN)) {
					Sign att = (Sign) signBlock.getState().getData();
					if (att.getAttachedFace().getOppositeFace().equals(face)) {
						String[] lines = ((org.bukkit.block.Sign) signBlock.getState()).getLines();
						BlockFace dir = BlockFace.DOWN;
						if (lines[3].toUpperCase().contains("D:")) {
							String[] opts = lines[3].toUpperCase().split(" ");
							for (String opt : opts) {
								if (opt.startsWith("D:")) {
									String dStr = opt.split(":", -1)[1];
									BlockFace parsed = getBlockFace(dStr);
									if (parsed != null) dir = parsed;
								}
							}
						}
						Block chestBlock = signBlock.getRelative(dir);
						// The sign would lose its support, so its chest's registration is removed
						// now; a refused permission cancels the whole break.
						removeChest(event, chestBlock, signBlock);
					}
				}
			}
		} else {
			//Remove a sort chest or withdraw chest, if necessary
			BlockFace[] surrounding = new BlockFace[]{
					BlockFace.UP, BlockFace.DOWN,
					BlockFace.NORTH, BlockFace.NORTH_EAST,
					BlockFace.EAST, BlockFace.SOUTH_EAST,
					BlockFace.SOUTH, BlockFace.SOUTH_WEST,
					BlockFace.WEST, BlockFace.NORTH_WEST
			};
			// The ten faces cover up, down, the sides and the diagonals, since a sign can point at
			// a container from any of them through its D: option. Sort and withdraw entries are
			// matched on both sign and chest, so signs naming other blocks have no effect.
			for (BlockFace face : surrounding) {
				Block signBlock = block.getRelative(face);
				if (signBlock.getType().equals(Material.WALL_SIGN)) {
					removeChest(event, block, signBlock);
				}
			}
			//Check if it was a double chest
			if (block.getType().equals(Material.CHEST)) {
				BlockFace[] surchest = new BlockFace[]{
						BlockFace.NORTH, BlockFace.EAST,
						BlockFace.SOUTH, BlockFace.WEST
				};
				// For a double chest the other half's signs are checked too, with the other half
				// as the chest, so breaking either half removes a registration made on the other.
				for (BlockFace face : surchest) {
					Block otherHalf = block.getRelative(face);
					if (otherHalf.getType().equals(Material.CHEST)) {
						for (BlockFace otherFace : surrounding) {
							Block signBlock = otherHalf.getRelative(otherFace);
							if (signBlock.getType().equals(Material.WALL_SIGN)) {
								removeChest(event, otherHalf, signBlock);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Finds the registration named by the sign's first line and removes it if the breaking player
	 * may use the network; otherwise it cancels the break. Signs without a "#" or "*" prefix, or
	 * naming an unknown network, are ignored.
	 */
	private void removeChest(BlockBreakEvent event, Block chest, Block signBlock) {
		Player player = event.getPlayer();
		org.bukkit.block.Sign sign = (org.bukkit.block.Sign) signBlock.getState();
		String[] lines = sign.getLines();
		if (lines[0].startsWith("#") || lines[0].startsWith("*")) {
			String netName = lines[0].substring(1);
			if (AutoSort.networks.containsKey(netName)) {
				SortNetwork net = AutoSort.networks.get(netName);
				if (lines[0].startsWith("#")) {
					WithdrawChest toRemove = null;
					// The loop keeps the last entry that matches both sign and chest. If none
					// match, the event is left alone.
					for (WithdrawChest wchest : AutoSort.withdrawChests) {
						if (wchest.sign.equals(signBlock) && wchest.chest.equals(chest)) {
							toRemove = wchest;
						}
					}
					if (toRemove != null) {
						if (player.hasPermission("autosort.override") || net.owner.equals(player.getName()) || net.members.contains(player.getName())) {
							AutoSort.withdrawChests.remove(toRemove);
							player.sendMessage(ChatColor.BLUE + "Withdraw chest removed.");
						} else {
							event.setCancelled(true);
							player.sendMessage(ChatColor.RED + "You are not a member of that network!");
						}
					}
				} else {
					// An empty second line means the sign was made without materials, which makes
					// it a drop chest. Drop chests are kept in dropChests, not in the network's
					// chest list; only a furnace is in both.
					if (!lines[1].equals("")) {
						SortChest toRemove = null;
						for (SortChest schest : net.chests) {
							if (schest.sign.equals(signBlock) && schest.chest.equals(chest)) {
								toRemove = schest;
							}
						}
						if (toRemove != null) {
							if (player.hasPermission("autosort.override") || net.owner.equals(player.getName()) || net.members.contains(player.getName())) {
								net.chests.remove(toRemove);
								player.sendMessage(ChatColor.BLUE + "Sort chest removed.");
							} else {
								event.setCancelled(true);
								player.sendMessage(ChatColor.RED + "You are not a member of that network!");
							}
						}
					} else {
						// A drop chest is removed by its block key alone. If it was a furnace, the
						// SortChest added alongside it is taken out of the network's list too.
						if (player.hasPermission("autosort.override") || net.owner.equals(player.getName()) || net.members.contains(player.getName())) {
							if (AutoSort.dropChests.remove(chest) != null) {
								SortChest furnace = null;
								for (SortChest schest : net.chests) {
									if (schest.sign.equals(signBlock) && schest.chest.equals(chest))
										furnace = schest;
								}
								net.chests.remove(furnace);
								player.sendMessage(ChatColor.BLUE + "Drop chest removed.");
							}
						} else {
							event.setCancelled(true);
							player.sendMessage(ChatColor.RED + "You are not a member of that network!");
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onChestOpen(PlayerInteractEvent event) {
		// Only right clicks on a chest, dispenser or furnace are checked. The same ten-face search
		// as in onBlockBreak finds signs that may name this block.
		if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			Block block = event.getClickedBlock();
			if (block.getType().equals(Material.CHEST) || block.getType().equals(Material.DISPENSER) || block.getType().equals(Material.FURNACE) || block.getType().equals(Material.BURNING_FURNACE)) {
				BlockFace[] surrounding = new BlockFace[]{
						BlockFace.UP, BlockFace.DOWN,
						BlockFace.NORTH, BlockFace.NORTH_EAST,
						BlockFace.EAST, BlockFace.SOUTH_EAST,
						BlockFace.SOUTH, BlockFace.SOUTH_WEST,
						BlockFace.WEST, BlockFace.NORTH_WEST
				};
				for (BlockFace face : surrounding) {
					Block signBlock = block.getRelative(face);
					if (signBlock.getType().equals(Material.WALL_SIGN)) {
						// Each sign is checked on its own. A refusal cancels the event, but the
						// remaining signs are still visited.
						cancelOpenEvent(event, block, signBlock);
					}
				}
				//Check if it was a double chest
				if (block.getType().equals(Material.CHEST)) {
					BlockFace[] surchest = new BlockFace[]{
							BlockFace.NORTH, BlockFace.EAST,
							BlockFace.SOUTH, BlockFace.WEST
					};
					for (BlockFace face : surchest) {
						Block otherHalf = block.getRelative(face);
						if (otherHalf.getType().equals(Material.CHEST)) {
							for (BlockFace otherFace : surrounding) {
								Block signBlock = otherHalf.getRelative(otherFace);
								if (signBlock.getType().equals(Material.WALL_SIGN)) {
									cancelOpenEvent(event, otherHalf, signBlock);
								}
							}
						}
					}
				}
			} 
		}
	}
	
	/**
	 * Cancels the interaction when the sign registers chestBlock in a network the player does not
	 * belong to. Unregistered pairs and permitted players return without changes.
	 */
	private void cancelOpenEvent(PlayerInteractEvent event, Block chestBlock, Block signBlock) {
		Player player = event.getPlayer();
		org.bukkit.block.Sign sign = (org.bukkit.block.Sign) signBlock.getState();
		String[] lines = sign.getLines();
		if (lines[0].startsWith("*") || lines[0].startsWith("#")) {
			String netName = lines[0].substring(1);
			if (AutoSort.networks.containsKey(netName)) {
				SortNetwork net = AutoSort.networks.get(netName);
				// Withdraw chests are matched on both chest and sign.
				if (!lines[0].startsWith("*")) {
					for (WithdrawChest wchest : AutoSort.withdrawChests) {
						if (wchest.chest.equals(chestBlock) && wchest.sign.equals(signBlock)) {
							//Found it.
							if (player.hasPermission("autosort.override") || net.owner.equals(player.getName()) || net.members.contains(player.getName()))
								return;
							else {
								event.setCancelled(true);
								player.sendMessage(ChatColor.RED + "You are not a member of that network!");
								return;
							}
						}
					}
				} else {
					if (!lines[1].equals("")) {
						for (SortChest chest : net.chests) {
							if (chest.chest.equals(chestBlock) && chest.sign.equals(signBlock)) {
								//Found it.
								if (player.hasPermission("autosort.override") || net.owner.equals(player.getName()) || net.members.contains(player.getName()))
									return;
								else {
									event.setCancelled(true);
									player.sendMessage(ChatColor.RED + "You are not a member of that network!");
									return;
								}
							}
						}
					} else {
						//Drop Chest.
						if (AutoSort.dropChests.containsKey(chestBlock)) {
							if (player.hasPermission("autosort.override") || net.owner.equals(player.getName()) || net.members.contains(player.getName()))
								return;
							else {
								event.setCancelled(true);
								player.sendMessage(ChatColor.RED + "You are not a member of that network!");
								return;
							}
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onFurnaceSmelt(FurnaceSmeltEvent event) {
		Block furnace = event.getBlock();
		// Only furnaces recorded as drop chests are handled; the network name stored for the
		// furnace picks the network.
		if (AutoSort.dropChests.containsKey(furnace)) {
			SortNetwork net = AutoSort.networks.get(AutoSort.dropChests.get(furnace));
			ItemStack is = event.getResult();
			// When sortItem returns false, the smelt proceeds normally and the result stays in the
			// furnace.
			if (net.sortItem(is)) {
				//Result went into the network, so consume one source item manually
				event.setCancelled(true);
				// Cancelling stops the furnace from taking its source item, so one is removed
				// here: a stack of 5 ore becomes 4, and a single item is removed from the furnace
				// inventory.
				if (event.getSource().getAmount() > 1) {
					event.getSource().setAmount(event.getSource().getAmount() - 1);
				} else {
					((Furnace) furnace.getState()).getInventory().remove(event.getSource());
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerInteractWithdraw(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK) || event.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
			Block block = event.getClickedBlock();
			// A left or right click on a wall sign whose first line starts with "#" is looked up
			// among withdraw chests by the sign block alone.
			if (block.getType().equals(Material.WALL_SIGN)) {
				org.bukkit.block.Sign sign = (org.bukkit.block.Sign) block.getState();
				if (sign.getLine(0).startsWith("#")) {
					SortNetwork net = AutoSort.networks.get(sign.getLine(0).substring(1));
					WithdrawChest chest = null;
					for (WithdrawChest wchest : AutoSort.withdrawChests) {
						if (wchest.sign.equals(block))
							chest = wchest;
					}
					// Clicking a sign that is not a registered withdraw chest does nothing.
					if (chest != null) {
						if (!(player.hasPermission("autosort.override") || net.owner.equals(player.getName()) || net.members.contains(player.getName()))) {
							player.sendMessage(ChatColor.RED + "You don't have permission to use that withdraw chest!");
							return;
						}
						// A right click steps the sign through its states. Reaching READY ends the
						// player's session; any other state ties the player to this chest so
						// scrolling edits it. A left click resets the chest and ends the session.
						if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
							chest.advanceState();
							if (chest.state.equals(WithdrawChest.SignState.READY))
								AutoSort.playersUsingChests.remove(player);
							else
								AutoSort.playersUsingChests.put(player, chest);
						} else {
							chest.initialize();
							AutoSort.playersUsingChests.remove(player);
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerScroll(PlayerItemHeldEvent event) {
		Player player = event.getPlayer();
		if (AutoSort.playersUsingChests.containsKey(player)) {
			WithdrawChest wdChest = AutoSort.playersUsingChests.get(player);
			//Check direction & Change AutoSort.scrolledLastTick
			int delta = 0;
			// Hotbar slots run 0 to 8 and the delta is the previous slot minus the new one, so
			// moving from slot 3 to 4 gives -1. The wrap from 8 to 0, or from 0 to 8, counts as a
			// single step in the same sense.
			int p = event.getPreviousSlot();
			int n = event.getNewSlot();
			if (p == 8 && n == 0) delta = -1;
			else if (p == 0 && n == 8) delta = 1;
			else delta = p-n;
			// A per-player speed scales the step, and the int cast truncates toward zero: speed
			// 2.5 turns -1 into -2, while speed 0.5 turns it into 0.
			if (AutoSort.scrollSpeeds.containsKey(player))
				delta = (int) (delta * AutoSort.scrollSpeeds.get(player));
			// The player is recorded in scrolledLastTick for use outside this handler.
			AutoSort.scrolledLastTick.add(player);
			
			if (wdChest.state.equals(WithdrawChest.SignState.MATERIAL)) {
				// The index jumps to the other end instead of carrying the remainder: with five
				// materials, index 4 plus 2 becomes 0, not 1.
				wdChest.matListIndex += delta;
				if (wdChest.matListIndex >= wdChest.matList.size()) wdChest.matListIndex = 0;
				else if (wdChest.matListIndex < 0) wdChest.matListIndex = wdChest.matList.size() - 1;
				wdChest.selectedMat = wdChest.matList.get(wdChest.matListIndex);
				wdChest.update();
			} else if (wdChest.state.equals(WithdrawChest.SignState.AMOUNT)) {
				// The amount is clamped between 1 and the count stored for the selected material,
				// so scrolling past either end stops there.
				wdChest.selectedAmount += delta;
				if (wdChest.selectedAmount > wdChest.materials.get(wdChest.selectedMat))
					wdChest.selectedAmount = wdChest.materials.get(wdChest.selectedMat);
				else if (wdChest.selectedAmount < 1) wdChest.selectedAmount = 1;
				wdChest.update();
			}
		}
	}
	
	@EventHandler
	public void onPlayerMoveFromChest(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		if (AutoSort.playersUsingChests.containsKey(player)) {
			Location pLoc = event.getTo();
			WithdrawChest chest = AutoSort.playersUsingChests.get(player);
			Location cLoc = chest.chest.getLocation();
			// A session ends once the player's new position is more than 10 blocks from the chest,
			// and the chest is reset with initialize, as on a left click.
			if (cLoc.distance(pLoc) > 10) {
				AutoSort.playersUsingChests.remove(player);
				chest.initialize();
				player.sendMessage(ChatColor.RED + "Your withdraw chest session has ended because you moved too far.");
			}
		}
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		Block against = event.getBlockAgainst();
		// Withdraw signs are operated by clicking, so a block placed against one is refused; other
		// signs are unaffected.
		if (against.getType().equals(Material.WALL_SIGN)) {
			org.bukkit.block.Sign sign = (org.bukkit.block.Sign) against.getState();
			if (sign.getLine(0).startsWith("#"))
				event.setCancelled(true);
		}
	}
	
	/**
	 * Accepts only non-empty text that parses in full as an integer within int range.
	 */
	private boolean isNumeric(String str) {
		if (str.equalsIgnoreCase(""))
			return false;
		// Commas and colons are refused before parsing, so "1,000" or "5:2" never reach the
		// formatter.
		if (str.contains(","))
			return false;
		if (str.contains(":"))
			return false;
		NumberFormat formatter = NumberFormat.getIntegerInstance();
		ParsePosition pos = new ParsePosition(0);
		// If nothing parses, num is null but pos stays at 0, which differs from the non-empty
		// length, so the && stops before num is read.
		Number num = formatter.parse(str, pos);
		// The text counts as numeric only if the parser used all of it and the number fits an int.
		// For example, "12a" stops at index 2 and is refused.
		return str.length() == pos.getIndex() && num.longValue() == num.intValue();
	}
	
	/**
	 * Same as the full form with the summary message turned on.
	 */
	private void addChestOrCreateNetwork(SignChangeEvent event, String netName, Block chest, Block sign, String mat, int priority) {
		addChestOrCreateNetwork(event, netName, chest, sign, mat, priority, true);
	}
	
	/**
	 * Adds a SortChest to an existing network when the player is owner, member or override holder,
	 * or creates a network owned by the player when they hold autosort.create. Any refusal cancels
	 * the sign change, which the furnace path checks afterwards.
	 */
	private void addChestOrCreateNetwork(SignChangeEvent event, String netName, Block chest, Block sign, String mat, int priority, boolean message) {
		Player player = event.getPlayer();
		if (AutoSort.networks.containsKey(netName)) {
			SortNetwork net = AutoSort.networks.get(netName);
			if (player.hasPermission("autosort.override") || net.owner.equalsIgnoreCase(player.getName()) || net.members.contains(player.getName())) {
				// With worldRestrict on, the sign must be in the network's recorded world,
				// compared by name ignoring case.
				if (AutoSort.worldRestrict && !net.world.equalsIgnoreCase(sign.getWorld().getName())) {
					player.sendMessage(ChatColor.RED + "You can't add to a network unless you are in the same world as it!");
					event.setCancelled(true);
				} else {
					int prox;
					if (AutoSort.proximities.containsKey(netName))
						prox = AutoSort.proximities.get(netName);
					else prox = AutoSort.defaultProx;
					Location origin = null;
					if (net.chests.size() > 0) origin = net.chests.get(0).chest.getLocation();
					Location here = chest.getLocation();
					// Same proximity rule as for drop chests: 0 allows any distance, otherwise the
					// network's first chest is the reference point.
					if (prox == 0 || (origin != null && (origin.distance(here) <= prox))) {
						SortChest sc = new SortChest(chest, sign, mat, priority);
						net.chests.add(sc);
						if (message) {
							String matStr = "";
							// Lists the parsed materials with AIR entries shown as "Misc", then
							// trims the final ", " separator.
							for (SimpleItem si : sc.matList) {
								if (si.type.equals(Material.AIR))
									matStr += "Misc, ";
								else
									matStr += si.toString() + ", ";
							}
							if (matStr.length() > 2) matStr = matStr.substring(0, matStr.length()-2);
							player.sendMessage(ChatColor.BLUE + "Sort chest with material(s) " + ChatColor.AQUA + matStr + ChatColor.BLUE + 
									" and priority " + ChatColor.AQUA + priority + ChatColor.BLUE + " added to network " + ChatColor.AQUA + netName + ChatColor.BLUE + ".");
						}
					} else {
						//Too far from the original chest
						player.sendMessage(ChatColor.RED + "You can only place chests within " + prox + " blocks of the original chest!");
						event.setCancelled(true);
					}
				}
			} else {
				player.sendMessage(ChatColor.RED + "You don't have permission to use that network!");
				event.setCancelled(true);
			}
		} else if (player.hasPermission("autosort.create")) {
			//New network.
			SortNetwork net = new SortNetwork();
			// The new network records the sign's world and the player as owner; the creation
			// message is sent even when message is false.
			net.world = sign.getWorld().getName();
			net.owner = player.getName();
			SortChest sc = new SortChest(chest, sign, mat, priority);
			net.chests.add(sc);
			AutoSort.networks.put(netName, net);
			player.sendMessage(ChatColor.BLUE + "Network " + ChatColor.AQUA + netName + ChatColor.BLUE + " created.");
			if (message) {
				String matStr = "";
				for (SimpleItem si : sc.matList) {
					if (si.type.equals(Material.AIR))
						matStr += "Misc, ";
					else
						matStr += si.toString() + ", ";
				}
				if (matStr.length() > 2) matStr = matStr.substring(0, matStr.length()-2);
				player.sendMessage(ChatColor.BLUE + "Sort chest with material(s) " + ChatColor.AQUA + matStr + ChatColor.BLUE + 
						" and priority " + ChatColor.AQUA + priority + ChatColor.BLUE + " added to network " + ChatColor.AQUA + netName + ChatColor.BLUE + ".");
			}
		} else {
			player.sendMessage(ChatColor.RED + "You don't have permission to create AutoSort networks!");
			event.setCancelled(true);
		}
	}
	
	/**
	 * Accepts "id:damage" with both parts numeric and a known id, a bare numeric id, MISC, a key
	 * of customMatGroups, or a Material name. Callers pass uppercased text, so custom group keys
	 * must be uppercase to match.
	 */
	private boolean isValid(String str) {
		if (str != null) {
			if (str.contains(":")) {
				String[] parts = str.split(":");
				// Anything other than exactly two parts, such as "1:2:3", is refused; the damage
				// part is only checked for being numeric.
				if (parts.length == 2) {
					String sid = parts[0];
					String sdam = parts[1];
					if (isNumeric(sid) && isNumeric(sdam)) {
						int id = Integer.parseInt(sid);
						Material mat = Material.getMaterial(id);
						if (mat != null) return true;
					}
				}
			} else {
				if (isNumeric(str)) {
					Material mat = Material.getMaterial(Integer.parseInt(str));
					if (mat != null) return true;
				} else {
					if (str.equalsIgnoreCase("MISC")) return true;
					if (AutoSort.customMatGroups.containsKey(str)) return true;
					Material mat = Material.getMaterial(str);
					if (mat != null) return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Maps the D: letters to faces: N gives EAST, E gives SOUTH, S gives WEST and W gives NORTH,
	 * with diagonals turned the same way (NE gives SOUTH_EAST), U gives UP and D gives DOWN. Any
	 * other text returns null, which onSignChange reports as invalid and onBlockBreak replaces
	 * with DOWN.
	 */
	private BlockFace getBlockFace(String dStr) {
		BlockFace dir = null;
		if (dStr.equalsIgnoreCase("N")) {
			dir = BlockFace.EAST;
		} else if (dStr.equalsIgnoreCase("NE")) {
			dir = BlockFace.SOUTH_EAST;
		} else if (dStr.equalsIgnoreCase("E")) {
			dir = BlockFace.SOUTH;
		} else if (dStr.equalsIgnoreCase("SE")) {
			dir = BlockFace.SOUTH_WEST;
		} else if (dStr.equalsIgnoreCase("S")) {
			dir = BlockFace.WEST;
		} else if (dStr.equalsIgnoreCase("SW")) {
			dir = BlockFace.NORTH_WEST;
		} else if (dStr.equalsIgnoreCase("W")) {
			dir = BlockFace.NORTH;
		} else if (dStr.equalsIgnoreCase("NW")) {
			dir = BlockFace.NORTH_EAST;
		} else if (dStr.equalsIgnoreCase("U")) {
			dir = BlockFace.UP;
		} else if (dStr.equalsIgnoreCase("D")) {
			dir = BlockFace.DOWN;
		}
		return dir;
	}
	
}
