// Stand-in for JNBT's StringTag: written for these plug-ins, not the library's code.
package org.jnbt;

public final class StringTag extends Tag {
	private final String value;

	public StringTag(String name, String value) {
		super(name);
		this.value = value;
	}

	@Override
	public String getValue() { return value; }
}
