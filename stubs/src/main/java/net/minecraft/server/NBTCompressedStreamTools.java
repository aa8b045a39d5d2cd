// Stand-in for the server internals' NBTCompressedStreamTools: reads and writes a gzip NBT compound.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jnbt.CompoundTag;
import org.jnbt.NBTInputStream;
import org.jnbt.NBTOutputStream;

public class NBTCompressedStreamTools {
	public static NBTTagCompound a(InputStream in) {
		try {
			return new NBTTagCompound(((CompoundTag) new NBTInputStream(in).readTag()).getValue());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void a(NBTTagCompound compound, OutputStream out) {
		try {
			NBTOutputStream nbt = new NBTOutputStream(out);
			nbt.writeTag(new CompoundTag("", compound.tags));
			nbt.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
