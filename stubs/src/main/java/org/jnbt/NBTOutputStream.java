// Stand-in for JNBT's NBTOutputStream: written for these plug-ins, not the library's code.
package org.jnbt;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/** Writes big-endian NBT to a gzip stream. */
public final class NBTOutputStream implements Closeable {
	private final DataOutputStream out;

	public NBTOutputStream(OutputStream os) throws IOException {
		out = new DataOutputStream(new GZIPOutputStream(os));
	}

	public void writeTag(Tag tag) throws IOException {
		int type = NBTInputStream.TYPES.indexOf(tag.getClass());
		out.writeByte(type);
		// JNBT throws an IOException for a named end tag and writes names as standard UTF-8; here
		// an EndTag writes a lone 0 byte, and writeUTF writes modified UTF-8.
		if (type != 0) {
			out.writeUTF(tag.getName());
			writePayload(tag);
		}
	}

	private void writePayload(Tag tag) throws IOException {
		if (tag instanceof ByteTag t) out.writeByte(t.getValue());
		else if (tag instanceof ShortTag t) out.writeShort(t.getValue());
		else if (tag instanceof IntTag t) out.writeInt(t.getValue());
		else if (tag instanceof LongTag t) out.writeLong(t.getValue());
		else if (tag instanceof FloatTag t) out.writeFloat(t.getValue());
		else if (tag instanceof DoubleTag t) out.writeDouble(t.getValue());
		else if (tag instanceof ByteArrayTag t) {
			out.writeInt(t.getValue().length);
			out.write(t.getValue());
		} else if (tag instanceof StringTag t) out.writeUTF(t.getValue());
		else if (tag instanceof ListTag t) {
			out.writeByte(Math.max(0, NBTInputStream.TYPES.indexOf(t.getType())));
			out.writeInt(t.getValue().size());
			for (Tag element : t.getValue()) {
				writePayload(element);
			}
		} else if (tag instanceof CompoundTag t) {
			for (Tag child : t.getValue().values()) {
				writeTag(child);
			}
			out.writeByte(0);
		} else if (tag instanceof IntArrayTag t) {
			out.writeInt(t.getValue().length);
			for (int i : t.getValue()) {
				out.writeInt(i);
			}
		}
	}

	@Override
	public void close() throws IOException { out.close(); }
}
