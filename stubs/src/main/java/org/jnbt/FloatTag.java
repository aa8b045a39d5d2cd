// Stand-in for JNBT's FloatTag: written for these plug-ins, not the library's code.
package org.jnbt;

public final class FloatTag extends Tag {
	private final float value;

	public FloatTag(String name, float value) {
		super(name);
		this.value = value;
	}

	@Override
	public Float getValue() { return value; }
}
