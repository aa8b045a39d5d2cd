// Stand-in for JNBT's ByteArrayTag: written for these plug-ins, not the library's code.
package org.jnbt;

public final class ByteArrayTag extends Tag {
	private final byte[] value;

	public ByteArrayTag(String name, byte[] value) {
		super(name);
		this.value = value;
	}

	@Override
	public byte[] getValue() { return value; }
}
