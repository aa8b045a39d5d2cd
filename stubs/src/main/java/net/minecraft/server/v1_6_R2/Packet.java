// Stand-in for the server internals' Packet: something the server sends a client.
package net.minecraft.server.v1_6_R2;

public abstract class Packet {
}
