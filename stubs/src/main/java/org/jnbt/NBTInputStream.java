// Stand-in for JNBT's NBTInputStream: written for these plug-ins, not the library's code.
package org.jnbt;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/** Reads big-endian NBT from a gzip stream. */
public final class NBTInputStream implements Closeable {
	/** The tag classes by NBT type id (0..11). */
	static final List<Class<? extends Tag>> TYPES = List.of(EndTag.class, ByteTag.class, ShortTag.class,
			IntTag.class, LongTag.class, FloatTag.class, DoubleTag.class, ByteArrayTag.class, StringTag.class,
			ListTag.class, CompoundTag.class, IntArrayTag.class);

	private final DataInputStream in;

	public NBTInputStream(InputStream is) throws IOException {
		in = new DataInputStream(new GZIPInputStream(is));
	}

	public Tag readTag() throws IOException {
		int type = in.readUnsignedByte();
		// JNBT rejects an end tag outside a compound or list with an IOException, but here a
		// top-level type 0 gives an EndTag; names and strings are read as modified UTF-8 through
		// readUTF, where JNBT decodes standard UTF-8.
		return readPayload(type, type == 0 ? "" : in.readUTF());
	}

	private Tag readPayload(int type, String name) throws IOException {
		switch (type) {
		case 0: return new EndTag();
		case 1: return new ByteTag(name, in.readByte());
		case 2: return new ShortTag(name, in.readShort());
		case 3: return new IntTag(name, in.readInt());
		case 4: return new LongTag(name, in.readLong());
		case 5: return new FloatTag(name, in.readFloat());
		case 6: return new DoubleTag(name, in.readDouble());
		case 7:
			byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			return new ByteArrayTag(name, bytes);
		case 8: return new StringTag(name, in.readUTF());
		case 9:
			int elementType = in.readUnsignedByte();
			int length = in.readInt();
			List<Tag> list = new ArrayList<Tag>();
			for (int i = 0; i < length; i++) {
				list.add(readPayload(elementType, ""));
			}
			return new ListTag(name, TYPES.get(elementType), list);
		case 10:
			Map<String, Tag> map = new LinkedHashMap<String, Tag>();
			for (Tag tag = readTag(); !(tag instanceof EndTag); tag = readTag()) {
				map.put(tag.getName(), tag);
			}
			return new CompoundTag(name, map);
		case 11:
			int[] ints = new int[in.readInt()];
			for (int i = 0; i < ints.length; i++) {
				ints[i] = in.readInt();
			}
			return new IntArrayTag(name, ints);
		default: throw new IOException("Invalid NBT tag type " + type);
		}
	}

	@Override
	public void close() throws IOException { in.close(); }
}
